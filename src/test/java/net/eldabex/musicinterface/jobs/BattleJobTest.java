/*
 * Checks that a battle start stops the playing track and blocks skipping from starting another,
 * and that a victory brings the track back within about a second.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import org.junit.jupiter.api.Test;

class BattleJobTest {
    @Test
    void battleStopsTheTrackAndMusicComesBackAfterIt() {
        Game g = new Game().pack("1", track("a")).start();
        g.see("stopped musicinterface:music/a", "join", "battle start", "wait 1");
        hasNo(g.run("press PAGE_DOWN", "tick 20"), "started");
        g.see("started musicinterface:music/a", "battle victory", "wait 1");
    }
}
