/*
 * Runs one shared game through ordered steps. Join silence is 2 s and the delay between tracks is
 * 2 s, with death stopping the music. The steps cover autoplay timing, death, failed tracks, loop
 * modes, strict exclusivity and handing music slots to vanilla. Later steps rely on settings and
 * state left by earlier ones, such as the delays set to 0 at the end of the first step.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class AutoplayJobTest {
    static Game g = new Game("worldJoinSilenceSeconds", 2, "delayMinSeconds", 2, "delayMaxSeconds", 2, "stopMusicOnDeath", true)
            .pack("1", track("a"), track("b"), track("c")).start();

    @Test @Order(1)
    void joinSilenceThenADelayFromEachStart() {
        // After joining, nothing starts by 1.7 s, and a track starts by 2.2 s. After endtrack,
        // nothing starts within 1.5 s, and a track starts by 2.1 s.
        hasNo(g.run("join", "endtrack", "wait 1.7"), "started");
        g.see("started musicinterface", "wait 0.5");
        hasNo(g.run("endtrack", "wait 1.5"), "started");
        g.see("started musicinterface", "wait 0.6");
        g.settings("min_delay_before_next_track", "0", "max_delay_before_next_track", "0");
    }

    @Test @Order(2)
    void deathStopsTheMusicUntilRespawn() {
        // Dying stops the music, nothing starts during five ticks, and music restarts within two
        // ticks of respawning.
        g.see("stopped musicinterface", "die", "wait 0.8");
        hasNo(g.run("tick 5"), "started");
        g.see("started musicinterface", "respawn", "tick 2");
    }

    @Test @Order(3)
    void failedTrackIsLeftOutForAWhile() {
        // Track m has no sound file, so playing it logs it as missing. Further skips then show it
        // dropped from autoplay for 60 seconds and never tried again.
        g.pack("2", track("m", "\"noAudio\":true"));
        g.see("missing musicinterface:music/m", "reload", "command musicgui", "click Song m", "close");
        List<String> out = g.run("wait 2", "press PAGE_DOWN", "press PAGE_DOWN", "press PAGE_DOWN");
        has(out, "removing custom track 'm' from autoplay for 60 seconds");
        hasNo(out, "missing");
    }

    @Test @Order(4)
    void loopModesRepeatThePlaylistOrTheTrack() {
        // Clicking "Loop: Off" switches to playlist looping. Since c is the last song, Next wraps
        // to a. Clicking "Loop: Playlist" then switches to track looping, and Next replays a.
        g.run("command musicgui", "click Loop: Off", "click Song c");
        g.see("started musicinterface:music/a", "click Next");
        g.see("started musicinterface:music/a", "tick 2", "click Loop: Playlist", "click Next");
        g.run("click Loop: Track", "close");
    }

    @Test @Order(5)
    void strictWaitsForOtherMusicToEnd() {
        g.settings("strict_exclusive_music", "true");
        // In strict mode another music sound stops the custom track and keeps it from restarting
        // for 1.5 s. Once that sound ends, custom music starts within 1.1 s.
        List<String> out = g.run("othermusic minecraft:music.disc.cat", "wait 1.5");
        has(out, "stopped musicinterface");
        hasNo(out, "started musicinterface");
        g.see("started musicinterface", "endtrack", "wait 1.1");
    }

    @Test @Order(6)
    void customMusicOffOrWeightedOutLeavesTheSlotsToVanilla() {
        // With custom music off, the custom track stops and vanilla game music starts. Turning
        // custom music back on with a vanilla weight of 0 leads to no start within 40 ticks.
        List<String> out = g.settings("enable_custom_music", "false", "allow_vanilla_ingame", "true");
        out.addAll(g.run("wait 2.5", "tick 40"));
        has(out, "stopped musicinterface");
        has(out, "started minecraft:music.game");
        g.settings("enable_custom_music", "true", "custom_vanilla_weight", "0");
        hasNo(g.run("tick 40"), "started");
    }
}
