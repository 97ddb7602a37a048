/*
 * Keeps favorite track ids with the time each was added, loads them from the JSON file through the
 * recovering reader, and writes the whole map back atomically after each real change. Ids are
 * trimmed everywhere through sanitizeId, so lookups and stored keys agree. idsByMostRecent orders
 * ids newest first, and snapshotHash lets callers notice changes without copying the map.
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
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.util.JsonFileStorage;
import net.minecraft.class_310;

/**
 * Persists favorite track IDs in config/musicinterface/favorites.json.
 * Stored as a JSON object where the value is the epoch millisecond timestamp.
 */
public final class FavoriteTracksStore {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type TYPE = new TypeToken<Map<String, Long>>() {}.getType();

    /**
     * Keys are trimmed and never empty; values are never negative after loading.
     */
    private final Map<String, Long> favorites = new HashMap<>();

    public static FavoriteTracksStore loadOrCreate() {
        FavoriteTracksStore store = new FavoriteTracksStore();
        Path path = getPath();
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Could not create config directory", e);
        }

        Map<String, Long> loaded = JsonFileStorage.readWithRecovery(
                path,
                candidate -> {
                    try (Reader r = Files.newBufferedReader(candidate)) {
                        return GSON.fromJson(r, TYPE);
                    }
                },
                "favorites"
        );
        if (loaded != null) {
            for (Map.Entry<String, Long> entry : loaded.entrySet()) {
                String id = sanitizeId(entry.getKey());
                Long addedAt = entry.getValue();
                if (!id.isEmpty() && addedAt != null) {
                    // Negative timestamps are clamped, so -5 is stored as 0. Entries with null
                    // values are dropped. If two keys trim to the same id, whichever the HashMap
                    // iteration reaches last wins.
                    store.favorites.put(id, Math.max(0L, addedAt));
                }
            }
        } else {
            store.save();
        }
        return store;
    }

    public boolean isFavorite(String trackId) {
        String id = sanitizeId(trackId);
        // A null or blank id never counts as a favorite.
        return !id.isEmpty() && favorites.containsKey(id);
    }

    public boolean setFavorite(String trackId, boolean favorite) {
        String id = sanitizeId(trackId);
        if (id.isEmpty()) return false;

        boolean changed;
        if (favorite) {
            // Counts as a change only when the id was not already present. Re-favoriting keeps
            // the original timestamp.
            changed = favorites.putIfAbsent(id, System.currentTimeMillis()) == null;
        } else {
            // A non-null result from remove means the id was present, so only real removals
            // trigger a save.
            changed = favorites.remove(id) != null;
        }
        if (changed) save();
        return changed;
    }

    public boolean toggle(String trackId) {
        // A track that is not a favorite is added and true is returned. For a null or blank id
        // nothing is stored, yet true is still returned.
        boolean newValue = !isFavorite(trackId);
        setFavorite(trackId, newValue);
        return newValue;
    }

    public int size() {
        return favorites.size();
    }

    public Set<String> ids() {
        return Set.copyOf(favorites.keySet());
    }

    public List<String> idsByMostRecent() {
        List<Map.Entry<String, Long>> entries = new ArrayList<>(favorites.entrySet());
        // Sorts newest first and breaks ties by ascending id; {b=200, a=100, c=200} gives [b, c,
        // a].
        entries.sort(Comparator.comparingLong(Map.Entry<String, Long>::getValue).reversed()
                .thenComparing(Map.Entry::getKey));

        List<String> out = new ArrayList<>(entries.size());
        for (Map.Entry<String, Long> entry : entries) out.add(entry.getKey());
        return out;
    }

    /** Cheap change-detection snapshot. */
    public long snapshotHash() {
        // Equal contents always give equal values, while a change usually alters the hash but is
        // not guaranteed to; the int result is widened to long.
        return favorites.hashCode();
    }

    private void save() {
        Path path = getPath();
        try {
            JsonFileStorage.writeAtomically(
                    path,
                    temp -> {
                        try (Writer w = Files.newBufferedWriter(temp)) {
                            // The full map is written each time, with timestamps as numbers keyed
                            // by id.
                            GSON.toJson(favorites, TYPE, w);
                        }
                    },
                    "favorites"
            );
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Failed to save favorites file: {}", path, e);
        }
    }

    private static String sanitizeId(String trackId) {
        // Null becomes the empty string, which every caller treats as an invalid id.
        return trackId == null ? "" : trackId.trim();
    }

    private static Path getPath() {
        Path gameDir = class_310.method_1551().field_1697.toPath();
        return gameDir.resolve("config").resolve("musicinterface").resolve("favorites.json");
    }
}
