/*
 * Draws the mod client's action-bar overlay after the target's render method has finished its own
 * drawing for the frame.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public final class GuiMixin {

    @Inject(method = "render", at = @At("TAIL"))
    private void musicinterface$renderActionBarOverlay(class_332 g, class_9779 deltaTracker, CallbackInfo ci) {
        // When get() returns null, nothing extra is drawn for this frame.
        MusicInterfaceClient client = MusicInterfaceClient.get();
        if (client != null) {
            client.renderActionBarOverlay(g);
        }
    }
}
