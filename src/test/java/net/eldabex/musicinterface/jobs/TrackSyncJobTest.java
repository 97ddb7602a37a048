/*
 * Checks that the server learns the client's valid track ids on join and after a reload that adds
 * a pack, drops them all when the player leaves, and learns them again on rejoin.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.track;

import org.junit.jupiter.api.Test;

class TrackSyncJobTest {
    @Test
    void serverLearnsTrackIdsOnJoinAndChangeAndForgetsThemOnLeave() {
        // "Bad Id" is no valid identifier, so it is not sent.
        Game g = new Game().pack("1", track("a"), "{\"id\":\"Bad Id\",\"sound\":\"musicinterface:music/a\"}").start();
        g.see("[server] tracks=[a]", "join", "server tracks");
        g.pack("2", track("b"));
        g.see("[server] tracks=[a, b]", "reload", "tick", "server tracks");
        g.see("[server] all=[]", "leave", "server all");
        g.see("[server] tracks=[a, b]", "join", "server tracks");
    }
}
