/*
 * Drives one shared game with three packed tracks through the music keys. PAGE_DOWN skips, PAGE_UP
 * goes back, END pauses and resumes, and HOME stops, and each action is confirmed by its
 * action-bar text. The tests share the static game and run by @Order, so the battle test starts
 * from the stopped state the first test leaves.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class KeysJobTest {
    static Game g = new Game().pack("1", track("a"), track("b"), track("c")).start();

    @Test @Order(1)
    void keysSkipGoBackPauseAndStopWithActionBarText() {
        String first = playing(g.run("close", "join", "press PAGE_DOWN", "tick"));
        List<String> out = g.run("press PAGE_DOWN", "wait 0.1", "frame");
        String next = playing(out);
        has(out, "\"MI | Next: Song " + next + " - Artist " + next + "\"");
        // Going back must restart the very track the first skip left, whose id was kept in first.
        out = g.see("started musicinterface:music/" + first, "press PAGE_UP", "wait 0.1", "frame");
        has(out, "\"MI | Previous: Song " + first + " - Artist " + first + "\"");
        has(g.see("paused musicinterface", "press END", "wait 0.1", "frame"), "\"MI | Music paused\"");
        has(g.see("resumed musicinterface", "press END", "wait 0.1", "frame"), "\"MI | Music resumed\"");
        has(g.see("stopped musicinterface", "press HOME", "wait 0.8", "frame"), "\"MI | Music stopped\"");
    }

    @Test @Order(2)
    void keysAreIgnoredDuringABattle() {
        List<String> out = g.run("battle start", "press PAGE_DOWN", "press PAGE_UP", "press END", "wait 0.1", "frame");
        hasNo(out, "started");
        hasNo(out, "MI | Next");
    }
}
