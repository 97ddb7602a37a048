/*
 * Tests how track ids from a client are cleaned. Trimmed, invalid, too long and duplicate ids are
 * dropped in first-seen order, sanitizeForSync cuts a list to 8192 ids, and update is handed a
 * list that is too long.
 */
package net.eldabex.musicinterface.net;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.class_3222;
import org.junit.jupiter.api.Test;

class ServerTrackRegistryTest {
    final class_3222 player = new class_3222(null, new GameProfile(UUID.randomUUID(), "P"));

    static List<String> ids(int n) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) ids.add("a:" + i);
        return ids;
    }

    @Test
    void sanitizeForSyncTrimsDropsInvalidAndKeepsFirstOrder() {
        // "a:" plus 126 characters makes 128, the longest id kept; the 127 version, at 129
        // characters, is dropped.
        String max = "a:" + "x".repeat(126);
        // Of these, " b:x " trims to b:x, while null, blank and the upper-case B:x are dropped,
        // and the second b:x is a duplicate.
        List<String> in = Arrays.asList(" b:x ", null, " ", "B:x", "a:" + "x".repeat(127), max, "a:y", "b:x");
        assertEquals(List.of("b:x", max, "a:y"), ServerTrackRegistry.sanitizeForSync(in));
    }

    @Test
    void sanitizeForSyncTruncatesTo8192() {
        assertEquals(ids(8192), ServerTrackRegistry.sanitizeForSync(ids(9000)));
    }

    @Test
    void updateStoresSanitizedIds() {
        ServerTrackRegistry.update(player, List.of("b:x", " a:y ", "Bad", "b:x"));
        assertEquals(Set.of("a:y", "b:x"), ServerTrackRegistry.trackIdsFor(player));
    }

    @Test
    void updateOver8192IsRejectedAndKeepsOldSet() {
        ServerTrackRegistry.update(player, ids(8192));
        ServerTrackRegistry.update(player, ids(8193));
        assertEquals(Set.copyOf(ids(8192)), ServerTrackRegistry.trackIdsFor(player));
    }
}
