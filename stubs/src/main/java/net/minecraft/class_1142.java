// Stand-in for MusicTracker (Minecraft 1.21.1 client): starts vanilla music on its own timer.
package net.minecraft;

public class class_1142 {
    private static final int DELAY_AFTER_SONG = 600;
    private final class_310 field_5575;
    private class_1113 field_5574;
    private int field_5572 = 100;

    public class_1142(class_310 client) {
        this.field_5575 = client;
    }

    public void method_18669() {
        if (field_5574 != null && !field_5575.method_1483().method_4877(field_5574)) {
            field_5574 = null;
            // The gap after a song is always 600 ticks in this stub, unlike the game, which draws
            // a random delay from the music type's range.
            field_5572 = DELAY_AFTER_SONG;
        }
        if (field_5574 == null && --field_5572 <= 0) {
            String music = field_5575.field_1687 != null ? "music.game" : "music.menu";
            method_4858(new class_5195(class_2960.method_60655("minecraft", music)));
        }
    }

    public void method_4858(class_5195 music) {
        field_5574 = new class_1109(music.method_27279(), class_3419.field_15253);
        field_5575.method_1483().method_4873(field_5574);
        field_5572 = DELAY_AFTER_SONG;
    }

    public void method_4859() {
        if (field_5574 != null) {
            field_5575.method_1483().method_4870(field_5574);
            field_5574 = null;
        }
    }
}
