/*
 * Builds a starter resource pack named "MusicInterface Template" under the game directory's
 * resourcepacks folder, taking that directory from class_310.method_1551().field_1697. It first
 * creates the sound and cover folders, then handles four files in turn: pack.mcmeta, sounds.json,
 * music_data.json and an example cover PNG. Each file is written only if it does not exist yet,
 * and its path relative to the pack root goes into either the created or the skipped list. The
 * three text files go through JsonFileStorage.writeAtomically, while the PNG is streamed from a
 * bundled resource. The two lists come back in a Result, whose summary() gives a one-line report.
 */
package net.eldabex.musicinterface.client.pack;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.client.util.JsonFileStorage;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Creates a resource-pack template that a tester can copy for real OGG tracks.
 *
 * <p>Generation is intentionally non-destructive: existing files are left untouched so
 * repeated runs are harmless and user changes survive.</p>
 */
public final class TemplatePackGenerator {
    /**
     * Pretty printing applies only to sounds.json and music_data.json, which are built as Gson
     * trees; pack.mcmeta is written from a hand-formatted literal.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private TemplatePackGenerator() {
    }

    /**
     * Any IOException stops generation part-way. Files written before the failure stay on disk,
     * and the created and skipped lists for that run are lost along with the Result.
     */
    public static Result generateTemplatePack() throws IOException {
        Path gameDir = class_310.method_1551().field_1697.toPath();
        Path root = gameDir.resolve("resourcepacks").resolve("MusicInterface Template");
        List<String> created = new ArrayList<>();
        List<String> skipped = new ArrayList<>();

        Path assets = root.resolve("assets").resolve("musicinterface");
        Path soundsDir = assets.resolve("sounds").resolve("custom");
        Path coversDir = assets.resolve("textures").resolve("covers");
        // createDirectories also creates the pack root and the assets folders along the way, and
        // does nothing for folders that already exist. The later writes depend on those parents
        // being present.
        Files.createDirectories(soundsDir);
        Files.createDirectories(coversDir);

        Path mcmetaPath = root.resolve("pack.mcmeta");
        if (!Files.exists(mcmetaPath)) {
            String mcmeta = "{\n"
                    + "  \"pack\": {\n"
                    + "    \"pack_format\": 34,\n"
                    + "    \"description\": \"Music Interface Template\"\n"
                    + "  }\n"
                    + "}\n";
            // The lambda writes the literal to the temporary path that writeAtomically passes in;
            // the final string argument is the label given for this write.
            JsonFileStorage.writeAtomically(mcmetaPath, temp -> Files.writeString(temp, mcmeta), "template pack metadata");
            created.add(root.relativize(mcmetaPath).toString());
        } else {
            skipped.add(root.relativize(mcmetaPath).toString());
        }

        Path soundsJson = assets.resolve("sounds.json");
        if (!Files.exists(soundsJson)) {
            JsonObject sounds = new JsonObject();
            JsonObject entry = new JsonObject();
            JsonArray arr = new JsonArray();
            JsonObject snd = new JsonObject();
            // The same key is used as the sounds.json event name and, with the namespace prefix,
            // as the sound name. It must stay in step with the "sound" value written to
            // music_data.json below.
            String key = "custom/example_track";
            snd.addProperty("name", "musicinterface:" + key);
            snd.addProperty("stream", true);
            arr.add(snd);
            entry.add("sounds", arr);
            sounds.add(key, entry);
            JsonFileStorage.writeAtomically(soundsJson, temp -> {
                try (Writer w = Files.newBufferedWriter(temp)) {
                    GSON.toJson(sounds, w);
                }
            }, "template sounds");
            created.add(root.relativize(soundsJson).toString());
        } else {
            skipped.add(root.relativize(soundsJson).toString());
        }

        Path musicDataJson = assets.resolve("music_data.json");
        if (!Files.exists(musicDataJson)) {
            JsonArray musicData = new JsonArray();
            JsonObject t = new JsonObject();
            t.addProperty("id", "example_track");
            t.addProperty("title", "Example Track");
            t.addProperty("author", "Unknown");
            t.addProperty("album", "MusicInterface Template");
            // Must equal "musicinterface:" plus the sounds.json key above, or the template entry
            // points at an event that does not exist.
            t.addProperty("sound", "musicinterface:custom/example_track");
            // Names the PNG that is copied into textures/covers further down.
            t.addProperty("cover", "musicinterface:textures/covers/example_track.png");
            t.addProperty("enabled", true);
            t.addProperty("weight", 1);
            musicData.add(t);
            JsonFileStorage.writeAtomically(musicDataJson, temp -> {
                try (Writer w = Files.newBufferedWriter(temp)) {
                    GSON.toJson(musicData, w);
                }
            }, "template music data");
            created.add(root.relativize(musicDataJson).toString());
        } else {
            skipped.add(root.relativize(musicDataJson).toString());
        }

        Path exampleCover = coversDir.resolve("example_track.png");
        if (!Files.exists(exampleCover)) {
            // Copies the bundled fallback_cover.png as the example cover. Files.copy is called
            // without options, so it throws if the target appears between the exists check and the
            // copy.
            try (InputStream in = class_310.method_1551().method_1478()
                    .getResourceOrThrow(class_2960.method_60655("musicinterface", "textures/gui/fallback_cover.png"))
                    .method_14482()) {
                Files.copy(in, exampleCover);
            }
            created.add(root.relativize(exampleCover).toString());
        } else {
            skipped.add(root.relativize(exampleCover).toString());
        }

        // List.copyOf hands back unmodifiable snapshots, so callers cannot alter the generator's
        // working lists.
        return new Result(root, List.copyOf(created), List.copyOf(skipped));
    }

    public record Result(Path root, List<String> created, List<String> skipped) {
        public String summary() {
            // For example, a first run returns "<root> (4 created, 0 skipped)", and a second run
            // with nothing deleted returns "<root> (0 created, 4 skipped)".
            return root + " (" + created.size() + " created, " + skipped.size() + " skipped)";
        }
    }
}
