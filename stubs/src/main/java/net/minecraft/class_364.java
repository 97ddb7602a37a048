// Stand-in for Element (Minecraft 1.21.1 client): something on a screen that takes mouse clicks and key presses.
package net.minecraft;

public interface class_364 {
    default boolean method_25402(double mouseX, double mouseY, int button) {
        return false;
    }

    default boolean method_25404(int keyCode, int scanCode, int modifiers) {
        return false;
    }
}
