/*
 * Builds a throwaway game folder for the job tests. The constructor writes config.json, and pack
 * and write add resource packs and files. start launches a client host over that folder, and run
 * or settings then feed it action lines and collect every output line. The host must be started
 * before anything is run, and since packs are read from disk, packs added later need a "reload"
 * action line. The static helpers search the collected output, and has and hasNo fail the test
 * with the full output in the message.
 */
package net.eldabex.musicinterface.jobs;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.client.main.Main;

/** One game for the job tests: a temp game dir, its config and packs, then the host driven by action lines. */
final class Game {
    final Path dir;
    /**
     * Null until start is called.
     */
    private Main host;

    /** A game dir whose config.json holds fast timings (no join silence, no delay, no crossfade) plus the given key/value pairs. */
    Game(Object... config) {
        try {
            dir = Files.createTempDirectory("mi-game");
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Fast timings go in first and the given pairs override them in order. An odd number of
        // arguments fails on the missing value.
        Map<String, Object> c = new LinkedHashMap<>(Map.of("worldJoinSilenceSeconds", 0, "delayMinSeconds", 0, "delayMaxSeconds", 0, "crossfadeSeconds", 0));
        for (int i = 0; i < config.length; i += 2) c.put((String) config[i], config[i + 1]);
        // Written before start, so the host loads it at launch.
        write("config/musicinterface/config.json", new Gson().toJson(c));
    }

    /** A track entry: title "Song id", author "Artist id", sound musicinterface:music/id; extra raw JSON fields
     *  (e.g. "\"weight\":3", "\"cover\":\"musicinterface:textures/c.png\"", "\"noAudio\":true", "\"noCover\":true"). */
    static String track(String id, String... extra) {
        StringBuilder s = new StringBuilder("{\"id\":\"" + id + "\",\"title\":\"Song " + id + "\",\"author\":\"Artist " + id
                + "\",\"sound\":\"musicinterface:music/" + id + "\"");
        for (String e : extra) s.append(',').append(e);
        return s.append('}').toString();
    }

    /** resourcepacks/name with pack.mcmeta, music_data.json of the entries, an empty .ogg per sound and a file per cover
     *  (left out for entries with "noAudio" / "noCover"). */
    Game pack(String name, String... tracks) {
        String root = "resourcepacks/" + name + "/";
        write(root + "pack.mcmeta", "{\"pack\":{\"pack_format\":34,\"description\":\"" + name + "\"}}");
        write(root + "assets/musicinterface/music_data.json", "[" + String.join(",", tracks) + "]");
        for (String t : tracks) {
            JsonObject o = JsonParser.parseString(t).getAsJsonObject();
            // "musicinterface:music/a" becomes assets/musicinterface/sounds/music/a.ogg. A cover
            // like "musicinterface:textures/c.png" is used as is, at
            // assets/musicinterface/textures/c.png.
            if (!o.has("noAudio")) write(root + asset(o.get("sound"), "sounds/", ".ogg"), "");
            if (o.has("cover") && !o.has("noCover")) write(root + asset(o.get("cover"), "", ""), "");
        }
        return this;
    }

    private static String asset(JsonElement id, String prefix, String suffix) {
        // The limit of 2 keeps any further colons in the path. An id without a colon fails on
        // p[1].
        String[] p = id.getAsString().split(":", 2);
        return "assets/" + p[0] + "/" + prefix + p[1] + suffix;
    }

    /** Writes a file under the game dir (parents created). */
    Game write(String path, String text) {
        try {
            Path f = dir.resolve(path);
            Files.createDirectories(f.getParent());
            Files.writeString(f, text);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return this;
    }

    String read(String path) {
        try {
            // A missing file throws UncheckedIOException, which callers use as an existence check.
            return Files.readString(dir.resolve(path));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the game (title screen open); returns this. */
    Game start() {
        host = Main.start(dir);
        return this;
    }

    /** Runs action lines; returns every output line they produced. */
    List<String> run(String... lines) {
        return host.run(lines);
    }

    /** Changes settings as a player does: music player, Tools, Settings, each entry (key of its
     *  musicinterface.settings.KEY.label) set to its value, Save & Quit, close. */
    List<String> settings(String... keyValues) {
        List<String> lines = new ArrayList<>(List.of("command musicgui", "click Tools", "click Settings"));
        // Each key is addressed by its settings label line, and the value is applied before Save &
        // Quit.
        for (int i = 0; i < keyValues.length; i += 2) lines.add("cloth musicinterface.settings." + keyValues[i] + ".label " + keyValues[i + 1]);
        lines.add("click Save & Quit");
        lines.add("close");
        return run(lines.toArray(String[]::new));
    }

    /** Runs the lines and asserts one output line contains text; returns the output. */
    List<String> see(String text, String... lines) {
        List<String> out = run(lines);
        has(out, text);
        return out;
    }

    /** The id of the last custom track the output shows starting (sound musicinterface:music/<id>), or null. */
    static String playing(List<String> out) {
        String id = null;
        // Splitting "[sound] started musicinterface:music/a" on '/' or ' ' puts the id at index 3.
        // A later start overwrites an earlier one.
        for (String l : out) if (l.startsWith("[sound] started musicinterface:music/")) id = l.split("[/ ]")[3];
        return id;
    }

    static void has(List<String> out, String text) {
        // The failure message includes every output line to show what was produced instead.
        if (out.stream().noneMatch(l -> l.contains(text))) fail("no line with '" + text + "' in:\n" + String.join("\n", out));
    }

    static void hasNo(List<String> out, String text) {
        if (out.stream().anyMatch(l -> l.contains(text))) fail("a line with '" + text + "' in:\n" + String.join("\n", out));
    }
}
