/*
 * Adds a 20 by 20 icon button to the target screen once its own init has run, in a corner picked
 * by MenuButtonPlacement.findFreeCorner. Clicking the button opens the music player GUI through
 * the client singleton, and hovering shows a translated tooltip. Separate normal and hover
 * textures come from the musicinterface namespace.
 */
package net.eldabex.musicinterface.mixin;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.gui.MenuButtonPlacement;
import net.eldabex.musicinterface.client.gui.TexturedIconButton;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_7919;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_433.class)
public abstract class PauseScreenMixin extends class_437 {

    /**
     * Shown while the button is not hovered; OPEN_GUI_ICON_HOVER replaces it on hover.
     */
    private static final class_2960 OPEN_GUI_ICON = class_2960.method_60655(
            "musicinterface",
            "textures/gui/controls/open_gui.png"
    );

    private static final class_2960 OPEN_GUI_ICON_HOVER = class_2960.method_60655(
            "musicinterface",
            "textures/gui/controls/open_gui_hover.png"
    );

    protected PauseScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "init", at = @At("TAIL"))
    private void musicinterface$addPauseMenuButton(CallbackInfo ci) {
        // Because this runs at TAIL, every widget the original init added is already on the screen
        // when the corner is searched.
        MenuButtonPlacement.Position position = MenuButtonPlacement.findFreeCorner(this, 20, 20);

        TexturedIconButton openGuiButton = new TexturedIconButton(
                position.x(),
                position.y(),
                20,
                20,
                OPEN_GUI_ICON,
                OPEN_GUI_ICON_HOVER,
                0,
                0,
                () -> {
                    // If the client singleton is not available, clicking does nothing.
                    MusicInterfaceClient client = MusicInterfaceClient.get();
                    if (client != null) {
                        client.openGui();
                    }
                }
        );

        openGuiButton.method_47400(class_7919.method_47407(class_2561.method_43471("musicinterface.tooltip.open_music_player")));

        this.method_37063(openGuiButton);
    }
}
