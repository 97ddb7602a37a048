// Stand-in for SynchronousResourceReloader (Minecraft 1.21.1 client): reloads its data from the resource manager.
package net.minecraft;

public interface class_4013 {
    void method_14491(class_3300 manager);
}
