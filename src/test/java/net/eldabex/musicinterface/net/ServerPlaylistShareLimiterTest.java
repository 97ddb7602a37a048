/*
 * Tests the per-player share cooldown. The limiter's state is static, so each test relies on JUnit
 * making a new instance, and with it a new random id, to keep earlier tests from affecting it.
 */
package net.eldabex.musicinterface.net;

import static org.junit.jupiter.api.Assertions.*;

import java.util.UUID;
import org.junit.jupiter.api.Test;

class ServerPlaylistShareLimiterTest {
    final UUID id = UUID.randomUUID();

    @Test
    void secondShareWithinCooldownIsRefusedPerPlayer() {
        assertTrue(ServerPlaylistShareLimiter.tryConsume(id));
        assertFalse(ServerPlaylistShareLimiter.tryConsume(id));
        assertTrue(ServerPlaylistShareLimiter.tryConsume(UUID.randomUUID()));
    }

    @Test
    void clearEndsTheCooldown() {
        ServerPlaylistShareLimiter.tryConsume(id);
        ServerPlaylistShareLimiter.clear(id);
        assertTrue(ServerPlaylistShareLimiter.tryConsume(id));
    }

    @Test
    void nullPlayerIsRefused() {
        assertFalse(ServerPlaylistShareLimiter.tryConsume(null));
    }
}
