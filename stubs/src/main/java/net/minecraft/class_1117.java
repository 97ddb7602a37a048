// Stand-in for TickableSoundInstance (Minecraft 1.21.1 client): a sound ticked by the engine until it says it is done.
package net.minecraft;

public interface class_1117 extends class_1113 {
    boolean method_4793();

    void method_16896();
}
