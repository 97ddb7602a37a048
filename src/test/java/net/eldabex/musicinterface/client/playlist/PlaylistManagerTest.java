/*
 * Tests PlaylistManager's naming rules, track moves and persistence. Each test gets a manager over
 * an empty temp config folder. Playlists are made with createPlaylist, which returns null on
 * rejection, or with importPlaylist, which always succeeds by adjusting the name.
 */
package net.eldabex.musicinterface.client.playlist;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PlaylistManagerTest {
    PlaylistManager m;

    @BeforeEach
    void setUp(@TempDir Path dir) {
        new class_310(dir.toFile());
        m = new PlaylistManager();
    }

    @Test
    void createRejectsBlankAndNamesTakenIgnoringCase() {
        assertNotNull(m.createPlaylist("Mix"));
        // " mix " is trimmed and matches "Mix" ignoring case, so it is rejected. A blank name is
        // rejected as well.
        assertNull(m.createPlaylist(" mix "));
        assertNull(m.createPlaylist(" "));
    }

    @Test
    void renameRejectsOtherPlaylistsNameButAllowsOwnCasing() {
        Playlist a = m.createPlaylist("A");
        m.createPlaylist("B");
        // "b" is taken by another playlist, but renaming "A" to "a" changes only its own casing
        // and is allowed.
        assertFalse(m.renamePlaylist(a.id, "b"));
        assertTrue(m.renamePlaylist(a.id, "a"));
    }

    @Test
    void importNumbersTakenNames() {
        m.createPlaylist("Mix");
        // Numbering starts at (2) and keeps the imported casing. Because "mix (2)" is now taken
        // too, "MIX" gets (3).
        assertEquals("mix (2)", m.importPlaylist("mix", List.of()).name);
        assertEquals("MIX (3)", m.importPlaylist("MIX", List.of()).name);
        assertEquals("Imported Playlist", m.importPlaylist(" ", List.of()).name);
    }

    @Test
    void importDropsIdsRepeatedAfterTrimming() {
        // The trimmed copy repeats "a:1" and is dropped, keeping the first occurrence.
        assertEquals(List.of("a:1"), m.importPlaylist("P", List.of("a:1", " a:1")).trackIds);
    }

    @Test
    void moveStopsAtBothEnds() {
        Playlist p = m.importPlaylist("P", List.of("a:1", "a:2"));
        // Moving the first track up or the last one down returns false and leaves the order
        // unchanged.
        assertFalse(m.moveTrack(p.id, "a:1", -1));
        assertFalse(m.moveTrack(p.id, "a:2", 1));
        assertEquals(List.of("a:1", "a:2"), m.trackIds(p.id));
    }

    @Test
    void moveGoesOneStepWhateverTheAmount() {
        Playlist p = m.importPlaylist("P", List.of("a:1", "a:2", "a:3"));
        // An amount of 5 still moves a:1 one place, swapping it with a:2.
        assertTrue(m.moveTrack(p.id, "a:1", 5));
        assertEquals(List.of("a:2", "a:1", "a:3"), m.trackIds(p.id));
    }

    @Test
    void changesAreReloadedByANewManager() {
        Playlist p = m.createPlaylist("Mix");
        m.addTrack(p.id, "a:1");
        // A second manager reads what addTrack saved, so every change is written to disk right
        // away.
        assertEquals(List.of("a:1"), new PlaylistManager().trackIds(p.id));
    }
}
