// Stand-in for GameOptions (Minecraft 1.21.1 client): the option the mod reads.
package net.minecraft;

public class class_315 {
    public boolean field_1842;
}
