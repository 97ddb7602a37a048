// Stand-in for Random (Minecraft 1.21.1 client): the random source a sound instance is made with; no caller draws from it.
package net.minecraft;

public interface class_5819 {
}
