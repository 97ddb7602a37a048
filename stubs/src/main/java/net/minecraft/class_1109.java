// Stand-in for PositionedSoundInstance (Minecraft 1.21.1 client): a plain, non-ticking sound.
package net.minecraft;

public class class_1109 extends class_1102 {
    public class_1109(class_2960 id, class_3419 category) {
        super(class_3414.method_47908(id), category, class_1113.method_43221());
    }
}
