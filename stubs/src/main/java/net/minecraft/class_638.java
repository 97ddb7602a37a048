// Stand-in for ClientWorld (Minecraft 1.21.1 client): present while the client is in a world; the mod only tests for it.
package net.minecraft;

public class class_638 {
}
