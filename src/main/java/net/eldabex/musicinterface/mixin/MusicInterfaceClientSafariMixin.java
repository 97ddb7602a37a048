/*
 * Runs the runtime's pre-tick update at the start of every onClientTick call. While the runtime
 * reports the CobbleSafari playback lock, it also cancels the three action-bar commands for skip,
 * previous and play/pause, and each cancelled command shows the blocked-controls message.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = MusicInterfaceClient.class, remap = false)
public abstract class MusicInterfaceClientSafariMixin {

    /**
     * At HEAD, preClientTick finishes before any of onClientTick's own work, so the rest of that
     * tick sees the updated lock state.
     */
    @Inject(method = "onClientTick", at = @At("HEAD"))
    private void musicinterface$updateCobbleSafariBeforeScheduler(CallbackInfo ci) {
        MusicInterfaceClientRuntime.preClientTick();
    }

    @Inject(method = "skipWithActionBar", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockNextDuringCobbleSafari(CallbackInfo ci) {
        if (blockPlaybackAction()) {
            ci.cancel();
        }
    }

    @Inject(method = "previousWithActionBar", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockPreviousDuringCobbleSafari(CallbackInfo ci) {
        if (blockPlaybackAction()) {
            ci.cancel();
        }
    }

    @Inject(method = "togglePlayPauseWithActionBar", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockPlayPauseDuringCobbleSafari(CallbackInfo ci) {
        if (blockPlaybackAction()) {
            ci.cancel();
        }
    }

    /**
     * Returns true only when the lock is on, and shows the message as a side effect. Callers
     * cancel on true, so the original command body never runs.
     */
    private static boolean blockPlaybackAction() {
        if (!MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            return false;
        }
        MusicInterfaceClientRuntime.showCobbleSafariControlsBlockedMessage();
        return true;
    }
}
