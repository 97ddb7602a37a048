// Stand-in for CommandRegistryAccess (Minecraft 1.21.1 client): handed to command registration; the mod's commands never read it.
package net.minecraft;

public class class_7157 {
}
