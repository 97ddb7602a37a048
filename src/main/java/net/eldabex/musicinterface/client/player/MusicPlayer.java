/*
 * Plays custom tracks and tracks the sound instances it owns: one current FadingTrackSoundInstance
 * plus a list of retiring ones that are fading out. playNow starts a track at once, crossfades
 * into it, or leaves it in pendingTrack. tick reconciles this state: it reports activation through
 * justStartedTrack, reports a start that never happened through failedTrack, drops instances that
 * are no longer active, and starts the pending track once none remain. Callers read those two
 * outcomes with the poll methods, which clear them. pause and resume act directly on the engine
 * channel reached through the mixin accessors, and starts and stops are reported to
 * VanillaMusicGate.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.mixin.SoundEngineAccessor;
import net.eldabex.musicinterface.mixin.SoundManagerAccessor;
import net.minecraft.class_1113;
import net.minecraft.class_310;
import net.minecraft.class_3419;
import net.minecraft.class_4224;
import net.minecraft.class_4235;

/**
 * Player custom del mod.
 *
 * <p>Le track custom partono con fade-in progressivo (gain interno 0 -> 1).
 * Lo stop finale fa un fade-out prima di ripristinare la musica vanilla.</p>
 *
 * <p>{@code VanillaMusicGate} impedisce al sistema vanilla di riavviare il suo
 * sound in mezzo al fade-in/stop.</p>
 */
public final class MusicPlayer {
    /**
     * EXTERNAL_INTERRUPT_FADE_OUT_MS is the fade used by interruptForExternalMusic,
     * STOP_FADE_OUT_MS is the default for stop(), and INSTANCE_START_GRACE_MS is how long a
     * not-yet-active instance still counts as alive.
     */
    private static final int EXTERNAL_INTERRUPT_FADE_OUT_MS = 250;
    private static final int STOP_FADE_OUT_MS = 700;
    private static final long INSTANCE_START_GRACE_MS = 1500L;

    /** Max musica custom agganciata dal mod: cross-fade OK, niente overlap di N track. */
    private static final int MAX_OWNED_MUSIC_INSTANCES = 2;

    private final class_310 mc = class_310.method_1551();
    private final MusicInterfaceConfig config;

    /**
     * Retiring instances have already been told to fade out and stop. They stay listed until they
     * go inactive, so ownsInstance keeps claiming them and playNow can wait for them.
     */
    private FadingTrackSoundInstance currentInstance;
    private final List<FadingTrackSoundInstance> retiringInstances = new ArrayList<>();

    /**
     * currentTrack is set and cleared together with currentInstance. justStartedTrack and
     * failedTrack are one-shot results that the poll methods return once and then clear.
     */
    private TrackData currentTrack;
    private long startedAtMs;
    private TrackData pendingTrack;
    private TrackData justStartedTrack;
    private TrackData failedTrack;
    /**
     * While paused is true, tick does not discard the current instance as inactive.
     */
    private boolean paused;

    public MusicPlayer(MusicInterfaceConfig config) {
        this.config = config;
    }

    public TrackData currentTrack() {
        return currentTrack;
    }

    public boolean isPlaying() {
        // tick() runs first, so even this query can start a pending track or set failedTrack.
        tick();
        return !paused && (isInstanceActive(currentInstance) || !retiringInstances.isEmpty());
    }

    public boolean isPaused() {
        return paused;
    }

    public boolean pause() {
        tick();
        // Only the current instance is paused; retiring instances keep fading.
        if (paused || currentTrack == null || currentInstance == null || !isInstanceActive(currentInstance)) return false;
        class_4235.class_4236 channel = channelFor(currentInstance);
        if (channel == null) return false;
        channel.method_19735(class_4224::method_19653);
        paused = true;
        return true;
    }

    public boolean resume() {
        if (!paused || currentTrack == null || currentInstance == null) return false;
        class_4235.class_4236 channel = channelFor(currentInstance);
        // Without a channel the paused sound cannot be resumed, so every owned instance is stopped
        // at once.
        if (channel == null) {
            forceStopAllNow();
            return false;
        }
        channel.method_19735(class_4224::method_19654);
        paused = false;
        return true;
    }

    public boolean togglePause() {
        return paused ? resume() : pause();
    }

    public long startedAtMs() {
        return startedAtMs;
    }

    /**
     * Ritorna vero se l'istanza appartiene alla musica presa in carico dal mod.
     */
    public boolean ownsInstance(class_1113 instance) {
        if (instance == null) return false;
        // Uses identity comparison, not equals.
        if (currentInstance == instance) return true;
        for (FadingTrackSoundInstance retiring : retiringInstances) {
            if (retiring == instance) return true;
        }
        return false;
    }

    public TrackData pollJustStartedTrack() {
        TrackData track = justStartedTrack;
        justStartedTrack = null;
        return track;
    }

    public TrackData pollFailedTrack() {
        TrackData track = failedTrack;
        failedTrack = null;
        return track;
    }

    public void playNow(TrackData track) {
        Objects.requireNonNull(track);
        // A paused channel is resumed first, and tick() then clears dead instances before deciding
        // which start case applies.
        resumeForReplacement();
        tick();
        // If nothing is current but older tracks are still fading, the track waits in pendingTrack
        // until tick() sees the list empty.
        if (currentInstance == null) {
            pendingTrack = track;
            if (retiringInstances.isEmpty()) {
                TrackData next = pendingTrack;
                pendingTrack = null;
                startFresh(next);
            }
            return;
        }
        if (!isInstanceActive(currentInstance) && retiringInstances.isEmpty()) {
            startFresh(track);
            return;
        }

        pendingTrack = track;
        if (currentInstance != null) {
            // With a cap of 2 this is size < 1. With no retiring instance the new track starts
            // now; with one still fading it stays pending.
            boolean canCrossfadeImmediately = retiringInstances.size() < Math.max(0, MAX_OWNED_MUSIC_INSTANCES - 1);
            moveCurrentToRetiring(switchFadeMs());
            // currentTrack() returns null while the new track is pending.
            currentTrack = null;
            startedAtMs = 0L;

            // If the cap allows a crossfade, the new track starts while the
            // previous one fades out; otherwise it stays pending until tick()
            // sees no retiring instances left.
            if (canCrossfadeImmediately) {
                TrackData next = pendingTrack;
                pendingTrack = null;
                startFresh(next);
            }
        }
    }

    public void stop() {
        stop(STOP_FADE_OUT_MS);
    }

    public void stop(int fadeOutMs) {
        tick();
        // A paused instance is stopped without a fade, and a negative fade is treated as 0.
        int effectiveFadeOutMs = paused ? 0 : Math.max(0, fadeOutMs);
        paused = false;
        moveCurrentToRetiring(effectiveFadeOutMs);
        // The gate blocks vanilla music for max(1500, fade + 500) ms; with the 700 ms default that
        // is 1500 ms.
        VanillaMusicGate.onCustomTrackStopping(effectiveFadeOutMs);
        currentTrack = null;
        startedAtMs = 0L;
        pendingTrack = null;
        justStartedTrack = null;
    }

    public void forceStopAllNow() {
        try {
            if (currentInstance != null) mc.method_1483().method_4870(currentInstance);
            for (FadingTrackSoundInstance instance : retiringInstances) {
                mc.method_1483().method_4870(instance);
            }
        } catch (Throwable ignored) {
            // If stopping a single instance throws, the fallback call passes null with the same
            // class_3419.field_15253 source that startFresh uses. The finally block resets the
            // state in every case, though failedTrack is left as it was.
            mc.method_1483().method_4875(null, class_3419.field_15253);
        } finally {
            currentInstance = null;
            retiringInstances.clear();
            currentTrack = null;
            startedAtMs = 0L;
            pendingTrack = null;
            justStartedTrack = null;
            paused = false;
        }
    }

    public void interruptForExternalMusic() {
        // Short fade-out so external music can take over quickly.
        stop(EXTERNAL_INTERRUPT_FADE_OUT_MS);
    }

    public void tick() {
        // Activation is reported before the liveness check, so a track that activates and then
        // ends in the same tick is still announced.
        if (currentInstance != null && currentTrack != null && currentInstance.pollActivated()) {
            justStartedTrack = currentTrack;
            MusicInterface.LOGGER.debug("Playing custom track '{}' ({})", currentTrack.id(), currentInstance.soundId());
        }

        if (!paused && currentInstance != null && !isInstanceActive(currentInstance)) {
            // Only an instance that died without ever activating counts as a failed start.
            if (currentTrack != null && !currentInstance.hasActivated()) failedTrack = currentTrack;
            currentInstance = null;
            currentTrack = null;
            startedAtMs = 0L;
        }

        Iterator<FadingTrackSoundInstance> it = retiringInstances.iterator();
        while (it.hasNext()) {
            FadingTrackSoundInstance instance = it.next();
            if (!isInstanceActive(instance)) it.remove();
        }

        // A pending track starts only once no owned instance remains.
        if (currentInstance == null && retiringInstances.isEmpty() && pendingTrack != null) {
            TrackData next = pendingTrack;
            pendingTrack = null;
            startFresh(next);
        }
    }

    private int switchFadeMs() {
        // For example, crossfadeSeconds = 3 gives 3000 ms; negative values give 0.
        return Math.max(0, config.crossfadeSeconds * 1000);
    }

    private void moveCurrentToRetiring(int fadeOutMs) {
        if (currentInstance == null) return;
        try {
            // An instance is faded only if it has activated and the fade is positive; otherwise it
            // is stopped at once and not tracked. Any error falls back to a direct stop and then
            // to the source-wide call, and the finally block always clears currentInstance.
            if (fadeOutMs > 0 && currentInstance.hasActivated()) {
                currentInstance.fadeOutAndStop(fadeOutMs);
                retiringInstances.add(currentInstance);
            } else {
                mc.method_1483().method_4870(currentInstance);
            }
        } catch (Throwable ignored) {
            try {
                mc.method_1483().method_4870(currentInstance);
            } catch (Throwable ignoredAgain) {
                mc.method_1483().method_4875(null, class_3419.field_15253);
            }
        } finally {
            currentInstance = null;
        }
    }

    private void startFresh(TrackData track) {
        paused = false;
        currentTrack = track;
        startedAtMs = System.currentTimeMillis();
        // The fade-in length equals the crossfade length. A crossfade of 0 becomes the instance's
        // 1 ms minimum.
        currentInstance = new FadingTrackSoundInstance(track.sound(), class_3419.field_15253, switchFadeMs());
        // Informiamo il gate PRIMA di chiamare play, cosi' la vanilla resta fuori durante il fade-in (+margine).
        VanillaMusicGate.onCustomTrackStarted(switchFadeMs());
        mc.method_1483().method_4873(currentInstance);
    }

    private boolean isInstanceActive(FadingTrackSoundInstance instance) {
        if (instance == null) return false;
        try {
            // method_4793 is checked first, so an instance that is done counts as inactive even
            // during the grace period. Any exception also counts as inactive.
            if (instance.method_4793()) return false;
            if (mc.method_1483().method_4877(instance)) return true;
            // Right after startFresh() the sound manager may not report the instance
            // as active yet. We tolerate a grace period so a valid track is not
            // discarded; after 1.5 s without being active it is treated as failed.
            return instance.ageMs() < INSTANCE_START_GRACE_MS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Unpauses the channel so the replaced instance can be faded or stopped normally.
     */
    private void resumeForReplacement() {
        if (!paused) return;
        class_4235.class_4236 channel = channelFor(currentInstance);
        if (channel != null) channel.method_19735(class_4224::method_19654);
        paused = false;
    }

    private class_4235.class_4236 channelFor(class_1113 instance) {
        // The method looks the instance up in the engine's instance-to-channel map through the
        // mixin accessors. It returns null when the instance is null, when the map has no entry
        // for it, or when access fails, which is logged.
        if (instance == null) return null;
        try {
            SoundManagerAccessor manager = (SoundManagerAccessor) mc.method_1483();
            SoundEngineAccessor engine = (SoundEngineAccessor) manager.musicinterface$getSoundEngine();
            return engine.musicinterface$getInstanceToChannel().get(instance);
        } catch (Throwable error) {
            MusicInterface.LOGGER.warn("Could not access the owned music channel", error);
            return null;
        }
    }
}
