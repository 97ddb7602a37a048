/*
 * Covers sanitizeAndSave and loadOrCreate on MusicInterfaceConfig. Each test gets a fresh config
 * backed by its own temp folder through class_310. Fields are set directly to out-of-range values,
 * then sanitizing is checked in place, or on reload from a hand-written file.
 */
package net.eldabex.musicinterface.client.config;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_310;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MusicInterfaceConfigTest {
    MusicInterfaceConfig c;

    @BeforeEach
    void setUp(@TempDir Path dir) {
        new class_310(dir.toFile());
        c = MusicInterfaceConfig.loadOrCreate();
    }

    @Test
    void minDelayIsFlooredBeforeMaxIsRaisedToIt() {
        c.delayMinSeconds = -5;
        c.delayMaxSeconds = -3;
        c.sanitizeAndSave();
        assertEquals(0, c.delayMinSeconds);
        assertEquals(0, c.delayMaxSeconds);
        c.delayMinSeconds = 40;
        c.delayMaxSeconds = 20;
        c.sanitizeAndSave();
        assertEquals(40, c.delayMaxSeconds);
    }

    @Test
    void clampsRanges() {
        c.customWeight = 130;
        c.crossfadeSeconds = 11;
        c.historySize = -1;
        c.worldJoinSilenceSeconds = -1;
        c.toastAnimInMs = -1;
        c.toastAnimOutMs = -1;
        c.sanitizeAndSave();
        assertArrayEquals(new int[] {100, 10, 0, 0, 0, 0}, new int[] {c.customWeight, c.crossfadeSeconds,
                c.historySize, c.worldJoinSilenceSeconds, c.toastAnimInMs, c.toastAnimOutMs});
        c.customWeight = -1;
        c.crossfadeSeconds = -1;
        c.sanitizeAndSave();
        assertEquals(0, c.customWeight);
        assertEquals(0, c.crossfadeSeconds);
    }

    @Test
    void unknownSortModesFallBackToDefaults() {
        c.playerHomeSortMode = "recent";
        c.playerFavoritesSortMode = null;
        c.sanitizeAndSave();
        assertEquals("default", c.playerHomeSortMode);
        assertEquals("recent", c.playerFavoritesSortMode);
        c.playerHomeSortMode = "alphabetical";
        c.playerFavoritesSortMode = "alphabetical";
        c.sanitizeAndSave();
        assertEquals("alphabetical", c.playerHomeSortMode);
        assertEquals("alphabetical", c.playerFavoritesSortMode);
    }

    @Test
    void loadSanitizesFileValuesAndRewritesThem() throws Exception {
        // The write needs no createDirectories because setUp's loadOrCreate already made the
        // folder.
        Files.writeString(MusicInterfaceConfig.configPath(), "{\"delayMinSeconds\":-5,\"toastPosition\":\"NOPE\"}");
        c = MusicInterfaceConfig.loadOrCreate();
        assertEquals(0, c.delayMinSeconds);
        // An unknown enum name falls back to TOP_RIGHT, and the sanitized value is written back to
        // disk in pretty-printed "key": value form.
        assertEquals(ToastPosition.TOP_RIGHT, c.toastPosition);
        assertTrue(Files.readString(MusicInterfaceConfig.configPath()).contains("\"delayMinSeconds\": 0"));
    }
}
