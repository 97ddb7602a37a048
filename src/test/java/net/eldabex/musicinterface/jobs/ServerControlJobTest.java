/*
 * Drives the server-side controls with no track at start; a later pack and a reload add a. The
 * 60-second delays keep automatic play from starting anything, and the one-second crossfade lets a
 * fading stop finish within the 1.5 s wait.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class ServerControlJobTest {
    @Test
    void serverPlaysStopsAndOpensTheGui() {
        Game g = new Game("worldJoinSilenceSeconds", 60, "delayMinSeconds", 60, "delayMaxSeconds", 60, "crossfadeSeconds", 1).start();
        g.pack("1", track("a"));
        // Asking for b reports Player as missing it, and a play request for b is sent yet starts
        // nothing.
        List<String> out = g.run("reload", "join", "server available", "server missing a", "server missing b", "server play b");
        has(out, "[server] available=[a]");
        has(out, "[server] missing=[]");
        has(out, "[server] missing=[Player]");
        has(out, "[server] sent=true");
        hasNo(out, "started");
        g.see("started musicinterface:music/a", "server play a");
        hasNo(g.run("server stop fade"), "stopped");
        g.see("stopped musicinterface:music/a", "wait 1.5");
        g.see("stopped musicinterface:music/a", "server play a", "server stop");
        g.see("[screen] MusicPlayerScreen opened", "server opengui");
    }
}
