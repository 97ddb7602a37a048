// Stand-in for StringVisitable (Minecraft 1.21.1 client): a piece of text that can give its plain string.
package net.minecraft;

public interface class_5348 {
    String getString();
}
