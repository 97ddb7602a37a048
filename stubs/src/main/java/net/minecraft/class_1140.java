// Stand-in for SoundEngine (Minecraft 1.21.1 client): gives a sound a channel when its .ogg is in a pack, ticks tickable sounds, stops them.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import net.minecraft.client.StubLog;

public class class_1140 {
    private final Map<class_1113, class_4235.class_4236> field_18951 = new LinkedHashMap<>();
    private final List<class_1117> tickables = new ArrayList<>();
    private final class_310 client;

    class_1140(class_310 client) {
        this.client = client;
    }

    void play(class_1113 sound) {
        class_2960 id = sound.method_4775();
        // Only the sound's own volume counts here, clamped to 0–1, while the game also scales it
        // by the category and master volume settings.
        float gain = Math.max(0.0F, Math.min(1.0F, sound.method_4781()));
        if (field_18951.containsKey(sound) || (gain <= 0.0F && !sound.method_4785())) {
            return;
        }
        class_2960 ogg = class_2960.method_60655(id.method_12836(), "sounds/" + id.method_12832() + ".ogg");
        if (!"minecraft".equals(id.method_12836()) && client.method_1478().method_14486(ogg).isEmpty()) {
            StubLog.line("[sound] missing " + id);
            return;
        }
        field_18951.put(sound, new class_4235.class_4236(new class_4224(sound, gain)));
        if (sound instanceof class_1117 tickable) {
            tickables.add(tickable);
        }
        StubLog.line("[sound] started " + id + " (" + sound.method_4774() + ") gain " + format(gain));
    }

    void tick(boolean paused) {
        if (paused) {
            return;
        }
        for (class_1117 sound : new ArrayList<>(tickables)) {
            sound.method_16896();
            class_4235.class_4236 channel = field_18951.get(sound);
            if (sound.method_4793()) {
                stop(sound);
            } else if (channel != null) {
                // Only gain is refreshed each tick, while the game also updates pitch and
                // position.
                channel.source().gain = Math.max(0.0F, Math.min(1.0F, sound.method_4781()));
            }
        }
    }

    void stop(class_1113 sound) {
        tickables.remove(sound);
        if (field_18951.remove(sound) != null) {
            StubLog.line("[sound] stopped " + sound.method_4775());
        }
    }

    void stopAll() {
        for (class_1113 sound : new ArrayList<>(field_18951.keySet())) {
            stop(sound);
        }
        tickables.clear();
    }

    void stopSounds(class_2960 id, class_3419 category) {
        for (class_1113 sound : new ArrayList<>(field_18951.keySet())) {
            if ((id == null || id.equals(sound.method_4775())) && (category == null || category == sound.method_4774())) {
                stop(sound);
            }
        }
    }

    /** Ends every sound of the category as a finished stream does: no stop call, the channel is just gone. */
    void finish(class_3419 category) {
        for (class_1113 sound : new ArrayList<>(field_18951.keySet())) {
            if (sound.method_4774() == category) {
                field_18951.remove(sound);
                tickables.remove(sound);
                StubLog.line("[sound] ended " + sound.method_4775());
            }
        }
    }

    boolean isPlaying(class_1113 sound) {
        return field_18951.containsKey(sound);
    }

    void pauseAll() {
        field_18951.values().forEach(channel -> channel.method_19735(class_4224::method_19653));
    }

    void resumeAll() {
        field_18951.values().forEach(channel -> channel.method_19735(class_4224::method_19654));
    }

    List<String> describe() {
        List<String> lines = new ArrayList<>();
        field_18951.forEach((sound, channel) -> lines.add(sound.method_4775() + " (" + sound.method_4774() + ") gain "
                + format(channel.source().gain) + (channel.source().isPaused() ? " paused" : "")));
        return lines;
    }

    private static String format(float gain) {
        return String.format(Locale.ROOT, "%.2f", gain);
    }
}
