/*
 * Keeps VanillaMusicGate in step with the target music manager and lets the gate suppress it.
 * Before and after each tick, it records whether field_5574 is still playing. At the head of a
 * tick, it stops the music when the gate asks. startPlaying is bracketed by begin/end calls and is
 * cancelled when the gate blocks it. In both blocked paths, field_5572 is raised to at least 20.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.player.VanillaMusicGate;
import net.minecraft.class_1113;
import net.minecraft.class_1142;
import net.minecraft.class_310;
import net.minecraft.class_5195;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1142.class)
public abstract class MusicManagerMixin {

    @Shadow
    @Final
    private class_310 field_5575;

    @Shadow
    private class_1113 field_5574;

    @Shadow
    private int field_5572;

    @Shadow
    public abstract void method_4859();

    @Inject(method = "tick", at = @At("HEAD"))
    private void musicinterface$stopVanillaWhenBlocked(CallbackInfo ci) {
        // Refreshing first means shouldStopVanillaNow judges this tick's playing state, not the
        // previous tick's.
        musicinterface$refreshVanillaPlayingState();

        if (!VanillaMusicGate.shouldStopVanillaNow()) {
            return;
        }

        method_4859();
        VanillaMusicGate.setVanillaPlaying(false);
        // This only ever raises the value: 5 becomes 20, and 40 stays 40.
        if (field_5572 < 20) {
            field_5572 = 20;
        }
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void musicinterface$refreshVanillaStateAfterTick(CallbackInfo ci) {
        musicinterface$refreshVanillaPlayingState();
    }

    @Inject(method = "startPlaying", at = @At("HEAD"), cancellable = true)
    private void musicinterface$cancelVanillaStartWhenBlocked(class_5195 music, CallbackInfo ci) {
        // Cancelling skips the TAIL hook below, so the blocked path calls endVanillaMusicStart
        // itself to keep every begin matched by an end.
        VanillaMusicGate.beginVanillaMusicStart();

        if (!VanillaMusicGate.shouldBlockVanillaStart()) {
            return;
        }

        VanillaMusicGate.endVanillaMusicStart();
        if (field_5572 < 20) {
            field_5572 = 20;
        }
        ci.cancel();
    }

    @Inject(method = "startPlaying", at = @At("TAIL"))
    private void musicinterface$finishVanillaStart(class_5195 music, CallbackInfo ci) {
        VanillaMusicGate.endVanillaMusicStart();
    }

    @Inject(method = "stopPlaying()V", at = @At("TAIL"))
    private void musicinterface$onStopPlaying(CallbackInfo ci) {
        VanillaMusicGate.setVanillaPlaying(false);
    }

    /**
     * A null instance counts as not playing. If the query throws, any non-null instance is assumed
     * to be playing.
     */
    private void musicinterface$refreshVanillaPlayingState() {
        boolean playing = false;
        try {
            if (field_5574 != null) {
                playing = field_5575.method_1483().method_4877(field_5574);
            }
        } catch (Throwable ignored) {
            playing = field_5574 != null;
        }
        VanillaMusicGate.setVanillaPlaying(playing);
    }
}
