/*
 * Extends the music player screen's battle check and its now-playing row to cover the CobbleSafari
 * lock. While the lock is on, blockControlsDuringBattle reports true and shows the blocked
 * message. renderNowPlaying draws one translated status line in place of the track details.
 * Outside the lock, both methods run unchanged.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.gui.MusicPlayerScreen;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = MusicPlayerScreen.class, remap = false)
public abstract class MusicPlayerScreenSafariMixin extends class_437 {

    @Shadow
    private int nowX;

    @Shadow
    private int nowY;

    /**
     * This constructor only satisfies the class_437 superclass that the mixin extends to reach
     * field_22793.
     */
    protected MusicPlayerScreenSafariMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "blockControlsDuringBattle", at = @At("HEAD"), cancellable = true)
    private void musicinterface$blockControlsDuringCobbleSafari(CallbackInfoReturnable<Boolean> cir) {
        if (!MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            return;
        }
        MusicInterfaceClientRuntime.showCobbleSafariControlsBlockedMessage();
        cir.setReturnValue(true);
    }

    @Inject(method = "renderNowPlaying", at = @At("HEAD"), cancellable = true)
    private void musicinterface$renderCobbleSafariStatus(class_332 graphics, TrackData track, CallbackInfo ci) {
        if (!MusicInterfaceClientRuntime.isCobbleSafariPlaybackLocked()) {
            return;
        }

        // The status line is drawn at the same nowX/nowY origin the track details would use, in
        // colour 0xFFFFFF. The method is then cancelled so the normal details are not drawn over
        // it.
        graphics.method_51433(
                this.field_22793,
                class_2561.method_43471("musicinterface.player.cobblesafari_music_active").getString(),
                this.nowX,
                this.nowY,
                0xFFFFFF,
                false
        );
        ci.cancel();
    }
}
