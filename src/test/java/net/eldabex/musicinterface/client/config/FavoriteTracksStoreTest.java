/*
 * Checks how the favorites store reads and writes favorites.json under the config folder that the
 * temporary class_310 points at. One test feeds it a hand-written file and the other writes
 * through setFavorite. Both read the result back with a fresh loadOrCreate, so they test the
 * persisted order and not in-memory state.
 */
package net.eldabex.musicinterface.client.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.class_310;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FavoriteTracksStoreTest {
    @Test
    void loadedFavoritesAreNewestFirstThenById(@TempDir Path dir) throws Exception {
        new class_310(dir.toFile());
        Path file = dir.resolve("config/musicinterface/favorites.json");
        Files.createDirectories(file.getParent());
        // Null values and the blank key are left out and " d " comes back trimmed. The order is
        // time descending with ties broken by id: b at 9, then a and c at 5. The test expects d
        // ahead of e even though its stored time is lower.
        Files.writeString(file, "{\"c\":5,\" d \":-3,\"e\":0,\"b\":9,\"a\":5,\"f\":null,\" \":7}");
        assertEquals(List.of("b", "a", "c", "d", "e"), FavoriteTracksStore.loadOrCreate().idsByMostRecent());
    }

    @Test
    void newFavoriteIsSavedAsNewest(@TempDir Path dir) throws Exception {
        new class_310(dir.toFile());
        FavoriteTracksStore s = FavoriteTracksStore.loadOrCreate();
        s.setFavorite("b", true);
        // The pause keeps the two timestamps apart, so "a" is strictly newer and lands first.
        Thread.sleep(5);
        s.setFavorite("a", true);
        assertEquals(List.of("a", "b"), FavoriteTracksStore.loadOrCreate().idsByMostRecent());
    }
}
