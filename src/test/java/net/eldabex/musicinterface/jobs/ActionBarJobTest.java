/*
 * Drives a full game to check the action-bar message: its fade-in, its position above the hotbar
 * at 159,172, and how long texts are cut.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ActionBarJobTest {
    static final String TITLE = "A long title ".repeat(6);

    @Test
    void messagesFadeInAboveTheHotbarAndLongOnesAreCut() {
        Game g = new Game().pack("1", "{\"id\":\"a\",\"title\":\"" + TITLE + "\",\"sound\":\"musicinterface:music/a\"}").start();
        g.run("close", "join");
        // 0.05 s after HOME the message is drawn with an alpha, meaning it is still fading in. By
        // about 0.35 s it is drawn without one.
        has(g.run("press HOME", "wait 0.05", "frame"), "[hud] text \"MI | Music stopped\" at 159,172 alpha 0.");
        List<String> out = g.run("wait 0.3", "frame");
        has(out, "[hud] text \"MI | Music stopped\" at 159,172");
        hasNo(out, "alpha");
        // The next-track message is cut to 61 characters, so the full title never appears.
        String shown = ("MI | Next: " + TITLE).substring(0, 61);
        out = g.run("press PAGE_DOWN", "wait 0.3", "frame");
        has(out, "[hud] text \"" + shown);
        hasNo(out, TITLE.trim());
    }
}
