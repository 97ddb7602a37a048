// Stand-in for OrderedText (Minecraft 1.21.1 client): text laid out for drawing, holding its plain string.
package net.minecraft;

public interface class_5481 {
    String getString();
}
