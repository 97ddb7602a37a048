/*
 * Plays preloaded playlists and favorites in one shared game and then edits playlists, with steps
 * in @Order. played runs the steps and returns the ids of the tracks that start, in order, so the
 * tests compare ordered lists for plain play and sets for shuffle.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.*;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class PlaylistsJobTest {
    static final String C = "config/musicinterface/";
    /**
     * favorites.json gives c the value 2 and a the value 1, and the favorites test expects c
     * first, so the larger value is the newer favorite.
     */
    static Game g = new Game().write(C + "playlists.json", "[{\"id\":\"p\",\"name\":\"Road\",\"trackIds\":[\"a\",\"b\",\"c\"]}]")
            .write(C + "favorites.json", "{\"c\":2,\"a\":1}").pack("1", track("a"), track("b"), track("c")).start();

    static List<String> played(String... lines) {
        List<String> ids = new ArrayList<>();
        // playing is handed a one-line list, so each start line yields its own id.
        for (String line : g.run(lines)) if (line.startsWith("[sound] started")) ids.add(playing(List.of(line)));
        return ids;
    }

    @Test @Order(1)
    void playlistPlaysInOrderOrShuffledThenEnds() {
        g.run("close", "join", "command musicgui", "click Playlists", "click Road (3)");
        assertEquals(List.of("a", "b", "c"), played("click Play in order", "click Next", "click Next", "click Next"));
        assertEquals(Set.of("a", "b", "c"), new HashSet<>(played("click Shuffle", "click Next", "click Next", "click Next")));
    }

    @Test @Order(2)
    void favoritesPlayNewestFirstOrShuffled() {
        g.run("command musicgui", "click Favorites");
        assertEquals(List.of("c", "a"), played("click Play favorites", "click Next", "click Next"));
        assertEquals(Set.of("a", "c"), new HashSet<>(played("click Shuffle favorites", "click Next", "click Next")));
        Set<String> firsts = new HashSet<>();
        // Twenty shuffles must start with a sometimes and with c sometimes, so the first track is
        // not fixed.
        for (int i = 0; i < 20; i++) firsts.add(played("click Shuffle favorites").get(0));
        assertEquals(Set.of("a", "c"), firsts);
    }

    @Test @Order(3)
    void renameRemoveAndDelete() {
        g.run("command musicgui", "click Playlists");
        // road differs from Road only in case and is still refused as a duplicate.
        g.see("[actionbar] A playlist with that name already exists", "type road", "click Create");
        g.see("[actionbar] Renamed the playlist to Trip", "click Road (3)", "type Trip", "click Rename");
        g.see("\"Trip (2)\"", "click Click: Remove", "click Song b", "click Back", "widgets");
        assertTrue(g.read(C + "playlists.json").matches("(?s).*\"Trip\".*\"a\",\\s*\"c\".*"));
        g.see("\"No playlists yet\"", "click Trip (2)", "click Delete", "frame");
        assertEquals("[]", g.read(C + "playlists.json"));
    }
}
