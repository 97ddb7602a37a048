/*
 * Checks that CobbleSafari music stops the custom track, hides its on-screen title, and locks keys
 * and screen controls until it ends, when the track starts again.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SafariJobTest {
    static final String BLOCKED = "[actionbar] Music controls are disabled while CobbleSafari music plays";

    @Test
    void safariMusicStopsAndLocksTheCustomMusic() {
        Game g = new Game().pack("1", track("a")).start();
        g.see("Song a", "join", "frame");
        List<String> out = g.see("stopped musicinterface:music/a", "safari on");
        has(out, "[actionbar] Custom music paused: CobbleSafari music is playing");
        hasNo(g.run("frame"), "Song a");
        // END while locked gives the blocked message instead of restarting the track.
        hasNo(g.see(BLOCKED, "press END"), "started");
        out = g.see(BLOCKED, "press K", "click Next", "frame");
        has(out, "text \"CobbleSafari music is playing\"");
        hasNo(out, "started");
        g.see("started musicinterface:music/a", "close", "safari off");
    }
}
