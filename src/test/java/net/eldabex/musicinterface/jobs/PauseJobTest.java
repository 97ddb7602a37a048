/*
 * Checks that END pauses the custom track and a second END resumes it, then how the game's own
 * pause menu and a reload treat it.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class PauseJobTest {
    @Test
    void endPausesAndResumesTheTrackOnItsChannel() {
        Game g = new Game().pack("1", track("a")).start();
        g.see("[sound] paused musicinterface:music/a", "join", "press END");
        g.see("[sound] resumed musicinterface:music/a", "press END");
        // The game's pause menu does not silence a playing custom track.
        List<String> out = g.see("[sound] playing musicinterface:music/a (music) gain 1.00", "gamepause on", "sounds");
        // A line ending in 1.00 paused would mean the pause menu had paused the track.
        hasNo(out, "1.00 paused");
        // A track paused by the player does not survive a resource reload.
        g.see("[sound] stopped musicinterface:music/a", "gamepause off", "press END", "reload");
    }
}
