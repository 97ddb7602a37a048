/*
 * While the CobbleSafari playback lock is on, stops the music player from starting or resuming a
 * track. playNow is cancelled before its body runs, and resume returns false without running its
 * body.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.player.MusicPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MusicPlayer.class, remap = false)
public abstract class MusicPlayerSafariLockMixin {

    @Inject(method = "playNow", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockPlayWhileCobbleSafariMusicIsActive(TrackData track, CallbackInfo ci) {
        if (MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            ci.cancel();
        }
    }

    @Inject(method = "resume", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockResumeWhileCobbleSafariMusicIsActive(CallbackInfoReturnable<Boolean> cir) {
        if (MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            cir.setReturnValue(false);
        }
    }
}
