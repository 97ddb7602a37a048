/*
 * Custom-track sound instance whose gain, field_5442, is recomputed on every method_16896 call.
 * The value comes from a smoothstep curve that runs from a start gain to a target gain over a
 * wall-clock duration. A new instance fades from 0 to 1; fadeOutAndStop retargets it to 0 and
 * makes it call method_24876 once the fade is complete. Each call also retries method_4877 until
 * it reports true; that result is kept in activated, which MusicPlayer reads through pollActivated
 * and hasActivated. An instance that never activates stops itself after START_TIMEOUT_MS.
 */
package net.eldabex.musicinterface.client.player;

import net.eldabex.musicinterface.MusicInterface;
import net.minecraft.class_1101;
import net.minecraft.class_1113;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;

/**
 * Sound instance that gradually changes its own gain instead of being stopped immediately.
 */
final class FadingTrackSoundInstance extends class_1101 {
    /**
     * Measured from construction through ageMs(), not from the latest fade.
     */
    private static final long START_TIMEOUT_MS = 2000L;
    private final class_310 mc = class_310.method_1551();
    private final class_2960 soundId;
    /**
     * Also read by MusicPlayer, through ageMs(), for its own start grace period.
     */
    private final long createdAtMs;

    /**
     * The gain moves from fadeStartGain to targetGain over fadeDurationMs, counted from
     * fadeStartAtMs; beginFadeTo resets all four fields together.
     */
    private float fadeStartGain;
    private float targetGain;
    private long fadeStartAtMs;
    private long fadeDurationMs;
    private boolean stopWhenSilent;

    /**
     * activated is only assigned while it is false, so once set it stays true. activationReported
     * lets pollActivated report that change a single time.
     */
    private boolean activated;
    private boolean activationReported;

    FadingTrackSoundInstance(class_2960 soundId, class_3419 source, int fadeInMs) {
        super(class_3414.method_47908(soundId), source, class_1113.method_43221());
        this.soundId = soundId;
        this.createdAtMs = System.currentTimeMillis();
        this.field_18936 = true;
        this.field_5440 = class_1113.class_1114.field_5478;
        this.field_5446 = false;
        this.field_5451 = 0;
        this.field_5441 = 1.0F;
        this.field_5442 = 0.0001F;
        this.field_5439 = 0.0;
        this.field_5450 = 0.0;
        this.field_5449 = 0.0;
        this.fadeStartGain = 0.0F;
        this.targetGain = 1.0F;
        this.fadeStartAtMs = System.currentTimeMillis();
        // A fade-in of 0 or less becomes 1 ms, so the gain reaches its target one millisecond
        // after construction.
        this.fadeDurationMs = Math.max(1L, fadeInMs);
        this.stopWhenSilent = false;
    }

    @Override
    public boolean method_4785() {
        // The instance starts nearly silent and fades in, so it must be allowed to start silent.
        return true;
    }

    void fadeOutAndStop(int fadeOutMs) {
        this.stopWhenSilent = true;
        // The fade starts from the current gain, so a fade-out requested halfway through a fade-in
        // continues from that level instead of jumping.
        beginFadeTo(0.0F, fadeOutMs);
    }

    @Override
    public void method_16896() {
        long now = System.currentTimeMillis();
        long elapsed = now - fadeStartAtMs;

        if (!activated) {
            try {
                // A throw here leaves activated false; the check is retried on the next call and
                // the start timeout below still applies.
                activated = mc.method_1483().method_4877(this);
            } catch (Throwable ignored) {
                // Do not crash due to a temporary audio state.
            }
        }

        // Example: a 2000 ms fade with 500 ms elapsed gives progress 0.25, smoothstep 0.15625, and
        // a gain of about 0.156 when fading from 0 to 1.
        float progress = fadeDurationMs <= 0L ? 1.0F : clamp((float) elapsed / fadeDurationMs);
        float eased = smoothstep(progress);
        float gain = lerp(fadeStartGain, targetGain, eased);
        this.field_5442 = clamp(gain);

        // The instance stops only when the fade has fully finished, stopping was requested and the
        // target is silent. Returning here skips the timeout check.
        if (progress >= 1.0F && stopWhenSilent && targetGain <= 0.0001F) {
            method_24876();
            return;
        }

        // Give up on a track that never obtained a sound handle.
        if (!activated && ageMs() >= START_TIMEOUT_MS) {
            MusicInterface.LOGGER.warn("Stopping custom track '{}' after {} ms without a sound handle. The sound is missing or the music pool is saturated.", soundId, START_TIMEOUT_MS);
            method_24876();
        }
    }

    /**
     * Returns true exactly once, on the first call after activation; MusicPlayer.tick uses it to
     * report each track start a single time.
     */
    boolean pollActivated() {
        if (activated && !activationReported) {
            activationReported = true;
            return true;
        }
        return false;
    }

    boolean hasActivated() {
        return activated;
    }

    class_2960 soundId() {
        return soundId;
    }

    private void beginFadeTo(float newTargetGain, int durationMs) {
        this.fadeStartGain = this.field_5442;
        this.targetGain = clamp(newTargetGain);
        this.fadeStartAtMs = System.currentTimeMillis();
        this.fadeDurationMs = Math.max(1L, durationMs);
    }

    private static float smoothstep(float t) {
        float v = clamp(t);
        // Computes 3v² − 2v³, which equals 0 at v = 0 and 1 at v = 1 and is flat at both ends, so
        // the gain eases in and out.
        return v * v * (3.0F - 2.0F * v);
    }

    private static float lerp(float a, float b, float t) {
        return a + (b - a) * t;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    long ageMs() {
        return System.currentTimeMillis() - createdAtMs;
    }
}
