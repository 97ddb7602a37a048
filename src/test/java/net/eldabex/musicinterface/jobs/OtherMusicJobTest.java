/*
 * Checks that another mod's music stops the custom track, whether it is playing or paused by END.
 * The 60-second silence and delays keep new custom tracks from starting mid-test.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import org.junit.jupiter.api.Test;

class OtherMusicJobTest {
    @Test
    void otherMusicStopsThePlayingOrPausedCustomTrack() {
        Game g = new Game("worldJoinSilenceSeconds", 60, "delayMinSeconds", 60, "delayMaxSeconds", 60)
                .pack("1", track("a")).write("resourcepacks/1/assets/othermod/sounds/boss.ogg", "").start();
        hasNo(g.see("started othermod:boss", "join", "othermusic othermod:boss"), "stopped");
        g.see("stopped musicinterface:music/a", "wait 0.5");
        g.see("stopped musicinterface:music/a", "press END", "press END", "othermusic othermod:boss");
    }
}
