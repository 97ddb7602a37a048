// Stand-in for Toast (Minecraft 1.21.1 client): a notification drawn in the top-right corner until it says hide.
package net.minecraft;

public interface class_368 {
    class_369 method_1986(class_332 context, class_374 manager, long startTime);

    default int method_29049() {
        return 160;
    }

    default int method_29050() {
        return 32;
    }

    enum class_369 {
        field_2210, field_2209
    }
}
