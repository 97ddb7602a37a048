/*
 * Checks that on a server without the mod, sharing a playlist to the world shows a notice in the
 * action bar and sends nothing.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class SharingUnavailableJobTest {
    @Test
    void serverWithoutTheModGetsANoticeAndNothingIsShared() {
        Game g = new Game().write("config/musicinterface/playlists.json", SharingJobTest.ROAD).pack("1", track("a")).start();
        List<String> out = g.run("close", "join vanilla", "command musicgui", "click Playlists", "click Road (3)", "click Share to world",
                "wait 0.1", "frame");
        has(out, "\"MI | This server cannot relay playlists\"");
        hasNo(out, "Shared Road");
    }
}
