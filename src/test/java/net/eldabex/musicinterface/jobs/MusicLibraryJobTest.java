/*
 * Checks how track lists from several packs combine. The 2_more entry for b, titled New b,
 * replaces the one from 1_base, yet b stays disabled because disabled_tracks.json names it, even
 * though the new entry says enabled. The second test adds a pack with a missing audio file and a
 * missing cover and expects each to be reported, with a count of two in chat and on the HUD.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class MusicLibraryJobTest {
    static Game g = new Game().write("config/musicinterface/disabled_tracks.json", "[\"b\"]")
            .pack("1_base", track("a"), track("b"))
            .pack("2_more", "{\"id\":\"b\",\"title\":\"New b\",\"sound\":\"musicinterface:music/b2\",\"enabled\":true}", track("c"))
            .start();

    @Test
    void packsMergeLaterOverridesAndDisabledStays() {
        List<String> w = g.run("command musicgui", "widgets", "close");
        has(w, "Song a\"");
        has(w, "Song c\"");
        has(w, "\"New b (disabled)\"");
        hasNo(w, "Song b");
    }

    @Test
    void missingAudioAndCoverAreReportedOnReload() {
        g.pack("3_bad", track("x", "\"noAudio\":true"), track("y", "\"cover\":\"musicinterface:textures/y.png\"", "\"noCover\":true"));
        List<String> out = g.run("join", "reload", "wait 0.3", "frame");
        has(out, "missing audio file 'musicinterface:sounds/music/x.ogg'");
        has(out, "missing cover 'musicinterface:textures/y.png'");
        has(out, "[chat] Music Interface found 2 problem(s)");
        has(out, "[hud] text \"MI | Resource pack incomplete: 2 issue(s)\"");
    }
}
