package net.eldabex.musicinterface.client.player;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.minecraft.class_310;

/**
 * Gate che impedisce alla musica vanilla di partire o continuare mentre la musica
 * custom e' attiva o in transizione.
 */
public final class VanillaMusicGate {
    /**
     * Minimum time vanilla music stays blocked: 750 ms after a custom start and 1500 ms after a
     * custom stop.
     */
    private static final long START_BLOCK_FLOOR_MS = 750L;
    private static final long STOP_BLOCK_FLOOR_MS = 1500L;

    private static long blockUntilMs;
    private static long reservedCustomUntilMs;
    private static boolean vanillaPlaying;
    private static boolean externalMusicPlaying;
    private static boolean vanillaMusicStartInProgress;

    private VanillaMusicGate() {
    }

    /**
     * Clears the reservation because the reserved track has arrived. Example: a 3000 ms fade
     * blocks for 3250 ms, and a 0 ms fade blocks for 750 ms.
     */
    public static void onCustomTrackStarted(int fadeMs) {
        reservedCustomUntilMs = 0L;
        blockFor(Math.max(START_BLOCK_FLOOR_MS, fadeMs + 250L));
    }

    /**
     * Example: a 700 ms fade-out gives max(1500, 1200) = 1500 ms, and 2000 ms gives 2500 ms.
     */
    public static void onCustomTrackStopping(int fadeOutMs) {
        blockFor(Math.max(STOP_BLOCK_FLOOR_MS, fadeOutMs + 500L));
    }

    /**
     * Only extends the block: a shorter request never cuts an existing deadline. Durations of zero
     * or less are ignored.
     */
    public static void blockFor(long durationMs) {
        if (durationMs <= 0) return;
        long until = System.currentTimeMillis() + durationMs;
        if (until > blockUntilMs) blockUntilMs = until;
    }

    /**
     * Riserva il sistema MUSIC per una track custom in arrivo fino a {@code untilMs};
     * la riservazione viene azzerata quando la track custom parte.
     */
    public static void setUpcomingCustomReservationUntil(long untilMs) {
        reservedCustomUntilMs = Math.max(0L, untilMs);
    }

    public static void setVanillaPlaying(boolean value) {
        vanillaPlaying = value;
    }

    public static boolean isVanillaPlaying() {
        return vanillaPlaying;
    }

    public static void setExternalMusicPlaying(boolean value) {
        externalMusicPlaying = value;
    }

    public static boolean isExternalMusicPlaying() {
        return externalMusicPlaying;
    }

    public static void beginVanillaMusicStart() {
        vanillaMusicStartInProgress = true;
    }

    public static void endVanillaMusicStart() {
        vanillaMusicStartInProgress = false;
    }

    public static boolean isVanillaMusicStartInProgress() {
        return vanillaMusicStartInProgress;
    }

    /**
     * Checked in order: the config for the current context (in a world or in menus), then custom
     * playback, then the timed block. With no client, nothing is stopped.
     */
    public static boolean shouldStopVanillaNow() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client == null) return false;
        class_310 mc = class_310.method_1551();
        boolean inWorld = mc.field_1687 != null;
        boolean vanillaAllowedHere = inWorld ? client.config.vanillaMusicEnabled : client.config.allowMenuMusic;
        if (!vanillaAllowedHere) return true;
        if (client.player.isPlaying()) return true;
        return System.currentTimeMillis() < blockUntilMs;
    }

    /**
     * Decide se bloccare l'avvio di nuova musica vanilla. Oltre alle condizioni di
     * shouldStopVanillaNow, che riguardano la musica gia' in riproduzione, rispetta la
     * riservazione di una track custom in arrivo finche' la musica custom e' abilitata.
     */
    public static boolean shouldBlockVanillaStart() {
        if (shouldStopVanillaNow()) return true;
        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client == null) return false;
        // The reservation only matters while custom music is enabled.
        if (!client.config.customMusicEnabled) return false;
        return System.currentTimeMillis() < reservedCustomUntilMs;
    }
}
