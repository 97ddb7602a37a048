// Stand-in for MusicSound (Minecraft 1.21.1 client): the music the tracker should play.
package net.minecraft;

public class class_5195 {
    private final class_2960 sound;

    public class_5195(class_2960 sound) {
        this.sound = sound;
    }

    public class_2960 method_27279() {
        return sound;
    }
}
