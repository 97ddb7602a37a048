/*
 * Draws one of two textures and runs a callback on click, with no text or background of its own.
 * The icon swaps on hover or focus and shares the same u, v offset and size. Clicks go straight to
 * onPress, and the fixed message is set in the constructor.
 */
package net.eldabex.musicinterface.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;

/**
 * Icon-only button: draws icon, or hoverIcon while hovered or focused, and runs onPress when
 * clicked. Its only use opens the music player, so that is its message; callers add the tooltip.
 */
public final class TexturedIconButton extends class_339 {
    /**
     * icon and hoverIcon are read at the same u, v offset and with the same size.
     */
    private final class_2960 icon;
    private final class_2960 hoverIcon;
    private final int u;
    private final int v;
    private final Runnable onPress;

    public TexturedIconButton(int x, int y, int width, int height, class_2960 icon, class_2960 hoverIcon, int u, int v, Runnable onPress) {
        super(x, y, width, height, class_2561.method_43471("musicinterface.tooltip.open_music_player"));
        this.icon = icon;
        this.hoverIcon = hoverIcon;
        this.u = u;
        this.v = v;
        this.onPress = onPress;
    }

    @Override
    protected void method_48579(class_332 graphics, int mouseX, int mouseY, float delta) {
        // Keyboard focus counts like hover, so the icon also switches while tabbing through
        // widgets.
        class_2960 texture = method_49606() || method_25370() ? hoverIcon : icon;
        // The texture is taken to end at the drawn region, so (u, v) plus the button size is its
        // full size; e.g. a 20x20 icon at (0, 0).
        graphics.method_25290(texture, method_46426(), method_46427(), u, v, method_25368(), method_25364(),
                u + method_25368(), v + method_25364());
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        // Runs onPress for every click the widget accepts; the click position is ignored.
        onPress.run();
    }
}
