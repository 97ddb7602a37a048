// Stand-in for SoundInstance (Minecraft 1.21.1 client): one playing of a sound.
package net.minecraft;

public interface class_1113 {
    class_2960 method_4775();

    class_3419 method_4774();

    float method_4781();

    boolean method_4785();

    static class_5819 method_43221() {
        return new class_5819() {
        };
    }

    enum class_1114 {
        field_5478, field_5476
    }
}
