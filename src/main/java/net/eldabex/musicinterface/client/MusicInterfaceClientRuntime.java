/*
 * Tracks two reasons to hold back autoplay, a running battle and CobbleSafari music, and keeps the
 * scheduler's suspended flag equal to their OR through refreshSchedulerSuspension. onBattleStart
 * stops a playing track and remembers that; onBattleEnd only records the time, and clientTick
 * resumes the scheduler once 3 seconds have passed and nothing else suspends playback. While
 * CobbleSafari music is active, each state update stops any track the player holds; when it ends,
 * the scheduler resumes unless a battle still suspends it. All state is static.
 */
package net.eldabex.musicinterface.client;

import net.eldabex.musicinterface.client.cobblesafari.CobbleSafariCompatClient;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * Lifecycle runtime for music client autoplay.
 *
 * It owns battle suspension plus CobbleSafari music ownership.
 */
public class MusicInterfaceClientRuntime {
    /**
     * Example: a battle ending at 1,000 ms allows the resume from 4,000 ms on.
     */
    private static final long BATTLE_RESUME_DELAY_MS = 3_000L;

    private static boolean suspendedByBattle = false;
    private static boolean suspendedByCobbleSafari = false;
    /**
     * Whether to resume after the current or pending battle; cleared once clientTick handles the
     * resume.
     */
    private static boolean trackWasPlaying = false;
    /**
     * 0 means no resume is pending; otherwise it is the epoch millis of the last battle end.
     */
    private static long battleEndTime = 0L;

    public static boolean isBattleSuspended() {
        return suspendedByBattle;
    }

    public static boolean isCobbleSafariSuspended() {
        return suspendedByCobbleSafari;
    }

    public static boolean isPlaybackSuspended() {
        return suspendedByBattle || suspendedByCobbleSafari;
    }

    public static boolean isCobbleSafariPlaybackLocked() {
        // Also true before updateCobbleSafariState has set the flag, so callers can block controls
        // as soon as CobbleSafari music is active.
        return suspendedByCobbleSafari || CobbleSafariCompatClient.isMusicActive();
    }

    public static void onBattleStart() {
        if (suspendedByBattle) {
            return;
        }

        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client == null) {
            return;
        }

        MusicPlayer player = client.player;
        // Captured only on the first start. Repeated starts return early and keep that value; a
        // resume still pending from an earlier battle stays remembered.
        trackWasPlaying = player.isPlaying() || (battleEndTime != 0L && trackWasPlaying);

        if (trackWasPlaying) {
            player.stop();
        }

        suspendedByBattle = true;
        // Clearing it moves any resume still pending from an earlier battle to this battle's end.
        battleEndTime = 0L;
        refreshSchedulerSuspension(client.scheduler);
    }

    public static void onBattleEnd() {
        if (!suspendedByBattle) {
            return;
        }

        // The scheduler is unsuspended at once, but resuming playback waits for clientTick to see
        // the delay pass.
        battleEndTime = System.currentTimeMillis();
        suspendedByBattle = false;

        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client != null) {
            refreshSchedulerSuspension(client.scheduler);
        }
    }

    public static void preClientTick() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client != null) {
            updateCobbleSafariState(client);
        }
    }

    public static void clientTick() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client == null) {
            return;
        }

        updateCobbleSafariState(client);

        long now = System.currentTimeMillis();

        if (battleEndTime == 0L) {
            return;
        }

        if ((now - battleEndTime) < BATTLE_RESUME_DELAY_MS) {
            return;
        }

        // While CobbleSafari still suspends playback, battleEndTime stays set, so the resume is
        // retried on later ticks.
        if (isPlaybackSuspended()) {
            return;
        }

        battleEndTime = 0L;

        // A manual stop made during the delay wins over the automatic resume.
        if (trackWasPlaying && !client.scheduler.isManualStop()) {
            client.scheduler.resumeScheduler();
        }

        trackWasPlaying = false;
    }

    public static void showCobbleSafariControlsBlockedMessage() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            minecraft.field_1724.method_7353(
                    class_2561.method_43471("musicinterface.player.controls_disabled_cobblesafari"),
                    true
            );
        }
    }

    private static void updateCobbleSafariState(MusicInterfaceClient client) {
        boolean safariMusicActive = CobbleSafariCompatClient.isMusicActive();

        if (safariMusicActive) {
            boolean justActivated = !suspendedByCobbleSafari;
            if (justActivated) {
                suspendedByCobbleSafari = true;
                refreshSchedulerSuspension(client.scheduler);
            }

            MusicPlayer player = client.player;
            if (player.currentTrack() != null || player.isPlaying() || player.isPaused()) {
                // Stops with no fade and then force-stops, so nothing keeps sounding while
                // CobbleSafari music plays.
                player.stop(0);
                player.forceStopAllNow();
            }

            // Always consume the just-started track while CobbleSafari owns music.
            player.pollJustStartedTrack();

            if (justActivated) {
                showCobbleSafariPausedMessage();
            }
            return;
        }

        if (!suspendedByCobbleSafari) {
            return;
        }

        suspendedByCobbleSafari = false;
        refreshSchedulerSuspension(client.scheduler);

        // Resumes only if no battle still suspends playback; a pending battle resume is left to
        // clientTick.
        if (!isPlaybackSuspended()) {
            client.scheduler.resumeScheduler();
        }
    }

    private static void showCobbleSafariPausedMessage() {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 != null) {
            minecraft.field_1724.method_7353(
                    class_2561.method_43471("musicinterface.cobblesafari.paused_for_music"),
                    true
            );
        }
    }

    private static void refreshSchedulerSuspension(MusicScheduler scheduler) {
        scheduler.setSuspended(isPlaybackSuspended());
    }
}
