// Stand-in for Drawable (Minecraft 1.21.1 client): something a screen draws.
package net.minecraft;

public interface class_4068 {
    void method_25394(class_332 context, int mouseX, int mouseY, float delta);
}
