// Stand-in for KeyBinding (Minecraft 1.21.1 client): a named key that counts its presses.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_304 {
    private static final List<class_304> ALL = new ArrayList<>();
    private final String translationKey;
    private final int code;
    private int timesPressed;

    public class_304(String translationKey, int code, String category) {
        this.translationKey = translationKey;
        this.code = code;
        ALL.add(this);
    }

    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }

    public String method_1431() {
        return translationKey;
    }

    public int getCode() {
        return code;
    }

    /** Host: every binding made so far. */
    public static List<class_304> all() {
        return List.copyOf(ALL);
    }

    /** Host: a press of the key with this GLFW code, counted by every binding on it. */
    public static void press(int code) {
        // Every binding on the code counts the press, while the game maps each key to one binding.
        for (class_304 binding : ALL) {
            if (binding.code == code) {
                binding.timesPressed++;
            }
        }
    }
}
