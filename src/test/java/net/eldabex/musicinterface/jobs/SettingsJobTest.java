/*
 * Sets the Cloth settings to out-of-range values and checks what is saved and how playback reacts.
 * A minimum of 1 with a maximum of 0 is saved as a maximum of 1. A history size of 1 leaves
 * PAGE_UP with no previous track, and the next start is replanned from a minute to within 1.5 s.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsJobTest {
    @Test
    void clothScreenSavesSanitizedValuesTrimsHistoryAndReplans() {
        Game g = new Game("delayMinSeconds", 60, "delayMaxSeconds", 60).pack("1", track("a"), track("b")).start();
        // Two tracks in the history; the next start is planned a minute after the second one ends.
        g.run("join", "press PAGE_DOWN", "tick", "endtrack", "press K", "click Tools", "click Settings");
        String s = "cloth musicinterface.settings.";
        List<String> out = g.run(s + "min_delay_before_next_track.label 1", s + "max_delay_before_next_track.label 0",
                s + "history_size.label 1", "click Save & Quit", "close", "press PAGE_UP");
        hasNo(out, "started");
        g.see("started musicinterface", "wait 1.5");
        g.see("No previous track", "frame");
        String c = g.read("config/musicinterface/config.json");
        assertTrue(c.contains("\"delayMaxSeconds\": 1,") && c.contains("\"historySize\": 1,"), c);
    }
}
