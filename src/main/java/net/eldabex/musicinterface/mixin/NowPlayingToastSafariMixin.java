/*
 * Short-circuits the now-playing toast's render while the CobbleSafari lock is on. The HEAD
 * injection returns the visibility constant field_2209, so nothing of the toast is drawn for that
 * call. Outside the lock, render runs as usual.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.toast.NowPlayingToast;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(NowPlayingToast.class)
public abstract class NowPlayingToastSafariMixin {

    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void musicinterface$hideToastDuringCobbleSafari(
            class_332 graphics,
            class_374 toastComponent,
            long timeSinceLastVisible,
            CallbackInfoReturnable<class_368.class_369> cir
    ) {
        if (MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            // setReturnValue cancels the call, so the original render body is skipped entirely.
            cir.setReturnValue(class_368.class_369.field_2209);
        }
    }
}
