/*
 * Holds the set of disabled track ids in memory and mirrors it to
 * config/musicinterface/disabled_tracks.json under the game directory. loadOrCreate reads the file
 * through the recovering JSON reader, trims each id and drops blank or null entries, and writes a
 * fresh file when nothing could be loaded. Every setDisabled call rewrites the whole set through
 * an atomic write.
 */
package net.eldabex.musicinterface.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.util.JsonFileStorage;
import net.minecraft.class_310;

public final class DisabledTracksStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type TYPE = new TypeToken<Set<String>>() {}.getType();

    /**
     * Only loadOrCreate and setDisabled change this set, and each change through setDisabled is
     * followed by a save.
     */
    private final Set<String> disabled = new HashSet<>();

    public static DisabledTracksStore loadOrCreate() {
        DisabledTracksStore store = new DisabledTracksStore();
        Path path = getPath();
        try {
            // The directory is created before reading so that a later save has somewhere to write;
            // a failure here is only logged.
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Could not create config directory", e);
        }

        Set<String> loaded = JsonFileStorage.readWithRecovery(
                path,
                candidate -> {
                    try (Reader r = Files.newBufferedReader(candidate)) {
                        return GSON.fromJson(r, TYPE);
                    }
                },
                "disabled tracks"
        );
        // A null result means nothing was loaded; an empty file counts as unreadable.
        if (loaded != null) {
            // For a file containing [" a ", "", null], only "a" ends up in the set.
            for (String id : loaded) {
                if (id != null && !id.isBlank()) {
                    store.disabled.add(id.trim());
                }
            }
        } else {
            // Writes the current empty set so that a readable file exists on the next launch.
            store.save();
        }
        return store;
    }

    public boolean isDisabled(String id) {
        // Lookups are exact matches: loaded ids are trimmed, so callers must pass trimmed ids to
        // find them.
        return disabled.contains(id);
    }

    public void setDisabled(String id, boolean value) {
        if (value) disabled.add(id);
        else disabled.remove(id);
        // The file is rewritten even when the set did not change.
        save();
    }

    public Set<String> view() {
        // Returns an unmodifiable copy, so callers cannot change the store without going through
        // setDisabled.
        return Set.copyOf(disabled);
    }

    private void save() {
        Path path = getPath();
        try {
            JsonFileStorage.writeAtomically(
                    path,
                    temp -> {
                        try (Writer w = Files.newBufferedWriter(temp)) {
                            GSON.toJson(disabled, TYPE, w);
                        }
                    },
                    "disabled tracks"
            );
        } catch (IOException e) {
            // A failed write is only logged; the in-memory set keeps the change.
            MusicInterface.LOGGER.warn("Failed to save disabled tracks file: {}", path, e);
        }
    }

    private static Path getPath() {
        // Reads the run directory from the Minecraft client instance, so the client must already
        // exist when this is called.
        Path gameDir = class_310.method_1551().field_1697.toPath();
        return gameDir.resolve("config").resolve("musicinterface").resolve("disabled_tracks.json");
    }
}
