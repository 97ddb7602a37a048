// Stand-in for SoundManager (Minecraft 1.21.1 client): the game's entry point for playing and stopping sounds.
package net.minecraft;

import java.util.List;

public class class_1144 {
    private final class_1140 field_5590;

    public class_1144(class_310 client) {
        this.field_5590 = new class_1140(client);
    }

    public void method_4873(class_1113 sound) {
        field_5590.play(sound);
    }

    public void method_18670(boolean paused) {
        field_5590.tick(paused);
    }

    public void method_4870(class_1113 sound) {
        field_5590.stop(sound);
    }

    public void method_4881() {
        field_5590.stopAll();
    }

    public void method_4875(class_2960 id, class_3419 category) {
        field_5590.stopSounds(id, category);
    }

    public boolean method_4877(class_1113 sound) {
        return field_5590.isPlaying(sound);
    }

    public void method_4879() {
        field_5590.pauseAll();
    }

    public void method_4880() {
        field_5590.resumeAll();
    }

    /** Host: the music streams reached their end (prints "[sound] ended <id>"). */
    public void endMusic() {
        field_5590.finish(class_3419.field_15253);
    }

    /** Host: one line per playing sound, "id (category) gain g[ paused]". */
    public List<String> describe() {
        return field_5590.describe();
    }
}
