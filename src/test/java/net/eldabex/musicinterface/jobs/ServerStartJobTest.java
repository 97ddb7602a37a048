/*
 * Checks that the server receives the joined player's track list and that its play request starts
 * the named track on the client.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import org.junit.jupiter.api.Test;

class ServerStartJobTest {
    @Test
    void serverTakesTrackListsAndSendsPlayRequests() {
        Game g = new Game().pack("1", track("a"), track("b")).start();
        g.see("tracks=[a, b]", "join", "tick", "server tracks");
        g.see("started musicinterface:music/a", "server play a");
    }
}
