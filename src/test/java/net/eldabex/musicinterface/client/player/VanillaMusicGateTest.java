/*
 * Tests the static timing rules in VanillaMusicGate that decide when vanilla music is stopped or
 * kept from starting. The client is initialised once for the whole class, and config and gate
 * state carry over between tests. That is why each test starts by waiting until no block is
 * active, and why tests that change settings put them back at the end.
 */
package net.eldabex.musicinterface.client.player;

import static net.eldabex.musicinterface.client.player.VanillaMusicGate.*;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.minecraft.class_310;
import net.minecraft.class_638;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VanillaMusicGateTest {
    static class_310 mc;
    static MusicInterfaceConfig config;

    @BeforeAll
    static void start(@TempDir Path dir) {
        mc = new class_310(dir.toFile());
        MusicInterfaceClient.initClient();
        config = MusicInterfaceClient.get().config;
        // With menu music allowed, being outside a world does not by itself make the gate stop
        // vanilla music.
        config.allowMenuMusic = true;
    }

    @BeforeEach
    void waitForNoBlock() throws InterruptedException {
        // Clears any reservation, then waits out blocks left by the previous test, since the gate
        // keeps them in static state.
        setUpcomingCustomReservationUntil(0);
        while (shouldStopVanillaNow()) Thread.sleep(20);
    }

    static boolean stopAfter(long ms) throws InterruptedException {
        Thread.sleep(ms);
        return shouldStopVanillaNow();
    }

    @Test
    void customStartBlocksAtLeast750msAndEndsTheReservation() throws InterruptedException {
        setUpcomingCustomReservationUntil(System.currentTimeMillis() + 60_000);
        // A start with zero fade still blocks at 500 ms. By 900 ms starts are no longer blocked,
        // which shows the start also ended the 60 s reservation.
        onCustomTrackStarted(0);
        assertTrue(stopAfter(500));
        Thread.sleep(400);
        assertFalse(shouldBlockVanillaStart());
    }

    @Test
    void customStartBlocksFadePlus250() throws InterruptedException {
        // With a 1000 ms fade the block lasts at least 1250 ms, so it still holds at 1100 ms.
        onCustomTrackStarted(1000);
        assertTrue(stopAfter(1100));
    }

    @Test
    void customStopBlocks1500msEvenIfAShorterBlockFollows() throws InterruptedException {
        onCustomTrackStopping(0);
        // A stop's 1500 ms block is not shortened by a start that would block for less.
        onCustomTrackStarted(0);
        assertTrue(stopAfter(1100));
    }

    @Test
    void reservationBlocksStartsOnlyWhileCustomMusicIsOn() {
        setUpcomingCustomReservationUntil(System.currentTimeMillis() + 60_000);
        // A reservation alone blocks new vanilla starts but does not stop playing vanilla music.
        // It also has no effect while custom music is disabled.
        assertFalse(shouldStopVanillaNow());
        assertTrue(shouldBlockVanillaStart());
        config.customMusicEnabled = false;
        assertFalse(shouldBlockVanillaStart());
        config.customMusicEnabled = true;
    }

    @Test
    void menuAndWorldEachUseTheirOwnSetting() {
        // With no world (field_1687 null) allowMenuMusic decides. Once a class_638 is assigned,
        // vanillaMusicEnabled decides instead.
        config.allowMenuMusic = false;
        config.vanillaMusicEnabled = true;
        assertTrue(shouldStopVanillaNow());
        mc.field_1687 = new class_638();
        assertFalse(shouldStopVanillaNow());
        config.vanillaMusicEnabled = false;
        assertTrue(shouldStopVanillaNow());
        // Restored because mc and config are shared by later tests.
        mc.field_1687 = null;
        config.allowMenuMusic = true;
    }
}
