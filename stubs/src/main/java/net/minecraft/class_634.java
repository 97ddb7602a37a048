// Stand-in for ClientPlayNetworkHandler (Minecraft 1.21.1 client): present while connected; the mod only tests for it.
package net.minecraft;

public class class_634 {
}
