/*
 * Walks one shared game through the music player screen in @Order steps, each starting from the
 * screen state the last one left. The steps cover five ways to open it, playing a track, favorite
 * and disabled marks, a playlist, and then loop, stop and the battle lock.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlayerScreenJobTest {
    static final String OPENED = "MusicPlayerScreen opened";
    static Game g = new Game().pack("1", track("a"), track("b"), track("c")).start();

    @Test @Order(1)
    void opensByTitleButtonKeyCommandPauseButtonAndServer() {
        g.see(OPENED, "click Open the music player");
        g.see(OPENED, "close", "close", "press K");
        g.see(OPENED, "close", "command /musicgui");
        g.see(OPENED, "close", "join", "pausemenu", "click Open the music player");
        g.see(OPENED, "close", "close", "server opengui");
    }

    @Test @Order(2)
    void clickingATrackPlaysItAndListsUpcomingAndHistory() {
        // With Song b playing, its list entry carries ▶, its title is drawn at the top, c is
        // listed under Up next and b appears under Recently played.
        List<String> out = g.see("started musicinterface:music/b", "command musicgui", "click Song b", "tick 2", "widgets", "frame");
        has(out, "\"▶ Song b\"");
        has(out, "\"Song b\" at 333,30");
        has(out, "\"Up next\" at 297,92");
        has(out, "\"Song c\" at 297,102");
        has(out, "\"Recently played\" at 297,116");
        has(out, "\"Song b\" at 297,126");
    }

    @Test @Order(3)
    void favoriteAndDisabledMarksAreSaved() {
        // The Click: Favorite and Click: On/Off modes change what a track click does, so Song a
        // gets a star and Song c is disabled rather than played.
        List<String> out = g.run("command musicgui", "click Click: Favorite", "click Song a", "click Click: On/Off", "click Song c", "widgets", "click Favorites", "widgets");
        has(out, "\"★ Song a\"");
        has(out, "\"Song c (disabled)\"");
        assertTrue(g.read("config/musicinterface/favorites.json").contains("\"a\""));
        assertTrue(g.read("config/musicinterface/disabled_tracks.json").contains("\"c\""));
    }

    @Test @Order(4)
    void playlistCreatedFilledReorderedAndPlayed() {
        // type followed by two spaces enters a single blank, which must be refused as no name.
        has(g.run("command musicgui", "click Playlists", "type  ", "click Create"), "[actionbar] Enter a playlist name first");
        g.see("\"Mix (0)\"", "type Mix", "click Create", "widgets");
        // Move up mode plus a click on Song b turns the order a, b into b, a, which the regex on
        // playlists.json checks.
        g.run("click Mix (0)", "click Add tracks", "click + Song a", "click + Song b", "click Done adding", "click Click: Move up", "click Song b");
        g.see("started musicinterface:music/b", "click Play in order");
        assertTrue(g.read("config/musicinterface/playlists.json").matches("(?s).*\"b\",\\s*\"a\".*"));
    }

    @Test @Order(5)
    void controlsWorkUntilABattleRefusesThem() {
        g.see("\"Loop: Playlist\"", "command musicgui", "click Loop: Off", "widgets");
        g.see("stopped musicinterface", "click Stop", "wait 0.8");
        List<String> out = g.run("battle start", "click Next", "click Song a");
        has(out, "[actionbar] Music controls are disabled during a battle");
        hasNo(out, "started");
    }
}
