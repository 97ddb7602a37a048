// Stand-in for RenderTickCounter (Minecraft 1.21.1 client): passed to the HUD's render; nothing reads it.
package net.minecraft;

public class class_9779 {
}
