// Stand-in for Source (Minecraft 1.21.1 client): the audio source a playing sound runs on; pausing it pauses the sound.
package net.minecraft;

import net.minecraft.client.StubLog;

public class class_4224 {
    private final class_1113 sound;
    private boolean paused;
    public float gain;

    class_4224(class_1113 sound, float gain) {
        this.sound = sound;
        this.gain = gain;
    }

    public void method_19653() {
        if (!paused) {
            paused = true;
            StubLog.line("[sound] paused " + sound.method_4775());
        }
    }

    public void method_19654() {
        if (paused) {
            paused = false;
            StubLog.line("[sound] resumed " + sound.method_4775());
        }
    }

    public boolean isPaused() {
        return paused;
    }
}
