/*
 * Limits playlist shares to one per player every SHARE_COOLDOWN_MS, keyed by UUID in a shared
 * concurrent map; tryConsume records each allowed share's time, and clear drops the entry so the
 * next share passes at once.
 */
package net.eldabex.musicinterface.net;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ServerPlaylistShareLimiter {
    public static final long SHARE_COOLDOWN_MS = 30_000L;

    private static final ConcurrentHashMap<UUID, Long> LAST_SHARE_BY_PLAYER = new ConcurrentHashMap<>();

    private ServerPlaylistShareLimiter() {
    }

    public static boolean tryConsume(UUID playerId) {
        if (playerId == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        Long last = LAST_SHARE_BY_PLAYER.get(playerId);
        // Example: a last share at 10_000 ms and a call at 35_000 ms gives 25_000 < 30_000, so it
        // is refused, and a refused call leaves the stored time unchanged.
        if (last != null && now - last < SHARE_COOLDOWN_MS) {
            return false;
        }
        LAST_SHARE_BY_PLAYER.put(playerId, now);
        return true;
    }

    public static void clear(UUID playerId) {
        if (playerId != null) {
            LAST_SHARE_BY_PLAYER.remove(playerId);
        }
    }
}
