/*
 * Reads every copy of the music data JSON visible through a class_3300 manager and builds the
 * track list that tracks() and byId() serve. reload must run before the accessors return anything.
 * It clears the list, the id map and the warning list, then collects the resources. Each JSON
 * array is parsed in stack order into a LinkedHashMap keyed by id, and only at the end is that map
 * copied into the list and the id map. Along the way it checks the referenced audio and cover
 * resources and records problems that resourceWarnings() returns as a copy.
 */
package net.eldabex.musicinterface.client.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/**
 * Loads music_data.json from the full client resource-pack stack.
 *
 * Entries from assets/musicinterface/music_data.json in every resource pack are merged; a track id
 * that appears again in a later resource replaces the earlier entry.
 */
public final class MusicDataManager {
    public static final class_2960 MUSIC_DATA = class_2960.method_60655("musicinterface", "music_data.json");

    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Rebuilt by each reload; its order follows the first appearance of each id in the stack.
     */
    private final List<TrackData> tracks = new ArrayList<>();
    private final Map<String, TrackData> byId = new HashMap<>();
    /**
     * Filled only by the two warnIfMissing methods; the parse and skip messages in reload go to
     * the log alone.
     */
    private final List<String> resourceWarnings = new ArrayList<>();

    /**
     * disabledTracks may be null, in which case each track keeps the enabled value from its JSON.
     */
    public void reload(class_3300 manager, DisabledTracksStore disabledTracks) {
        // Clearing first means a reload that finds no resource leaves the manager empty rather
        // than keeping the previous tracks.
        tracks.clear();
        byId.clear();
        resourceWarnings.clear();

        List<class_3298> stack = new ArrayList<>();
        try {
            // The resource stack holds this file from every pack, lowest priority first. If it
            // fails, only the single resource from method_14486 is read, so entries from other
            // packs are not merged.
            List<class_3298> resources = manager.method_14489(MUSIC_DATA);
            if (resources != null) stack.addAll(resources);
        } catch (Throwable ignored) {
            try {
                Optional<class_3298> resource = manager.method_14486(MUSIC_DATA);
                resource.ifPresent(stack::add);
            } catch (Throwable ignoredAgain) {
                // No resource API available or no resource. Keep the manager empty.
            }
        }

        if (stack.isEmpty()) {
            MusicInterface.LOGGER.debug("No music_data.json found under assets/{}, no custom music loaded.", "musicinterface");
            return;
        }

        // Keyed by id so that an entry from a later resource replaces an earlier one. A
        // LinkedHashMap keeps the position where an id first appeared even when its value is
        // replaced: if one pack lists x and y and a later pack lists x, the result is x (from the
        // later pack), then y.
        Map<String, TrackData> effectiveTracks = new LinkedHashMap<>();
        for (class_3298 resource : stack) {
            try (InputStream in = resource.method_14482(); InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonArray()) {
                    MusicInterface.LOGGER.warn("music_data.json must be a JSON array, skipping one resource.");
                    continue;
                }
                for (JsonElement el : root.getAsJsonArray()) {
                    if (!el.isJsonObject()) continue;
                    JsonObject o = el.getAsJsonObject();

                    String id = getString(o, "id");
                    // Objects without a string id, or whose id is only whitespace, are dropped
                    // without a log message.
                    if (id == null || id.isBlank()) continue;

                    if (effectiveTracks.containsKey(id)) {
                        MusicInterface.LOGGER.warn("Duplicate track id '{}' across resource packs, higher priority pack overrides it.", id);
                    }

                    // Missing or non-string fields fall back: the title falls back to the id, and
                    // the other text fields fall back to empty strings.
                    String title = optString(o, "title", id);
                    String author = optString(o, "author", "");
                    String album = optString(o, "album", "");
                    String duration = optString(o, "duration", "");

                    class_2960 sound = parseRL(getString(o, "sound"));
                    class_2960 cover = parseRL(getString(o, "cover"));

                    boolean enabled = optBool(o, "enabled", true);
                    int weight = optInt(o, "weight", 1);

                    // The stored disabled list wins over the JSON: a track marked enabled in the
                    // file is still disabled if its id is listed.
                    if (disabledTracks != null && disabledTracks.isDisabled(id)) {
                        enabled = false;
                    }

                    // A track is skipped only for a missing or unparseable sound; a bad or absent
                    // cover leaves cover null and the track is kept.
                    if (sound == null) {
                        MusicInterface.LOGGER.warn("Track '{}' has no valid 'sound' ResourceLocation, skipping.", id);
                        continue;
                    }

                    // These checks only record warnings; the track is added even when its files
                    // are absent.
                    warnIfMissingSound(manager, id, sound);
                    warnIfMissingCover(manager, id, cover);

                    // Weight is raised to at least 1, so 0 or -5 are stored as 1.
                    TrackData td = new TrackData(id, title, author, album, sound, cover, duration, enabled, Math.max(1, weight));
                    effectiveTracks.put(id, td);
                }
            } catch (Exception e) {
                MusicInterface.LOGGER.error("Failed to load one music_data.json from resource stack", e);
            }
        }

        // The fields are filled only after every resource has been read, so they hold the final
        // merged result.
        tracks.addAll(effectiveTracks.values());
        byId.putAll(effectiveTracks);
    }

    /**
     * Returns a copy, so callers cannot change the manager's list.
     */
    public List<TrackData> tracks() { return List.copyOf(tracks); }

    /**
     * Returns null for an unknown id, and for every id before reload has found any tracks.
     */
    public TrackData byId(String id) { return byId.get(id); }

    public List<String> resourceWarnings() { return List.copyOf(resourceWarnings); }

    /**
     * Turns null, or any string that class_2960.method_12829 rejects with an exception, into null,
     * which reload treats as absent.
     */
    private static class_2960 parseRL(String value) {
        if (value == null) return null;
        try {
            return class_2960.method_12829(value);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Only a JSON string yields a value. Numbers, booleans, arrays, objects and JSON null all give
     * null, so "id": 5 drops the entry.
     */
    private static String getString(JsonObject o, String key) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull()) return null;
        if (!el.isJsonPrimitive()) return null;
        JsonPrimitive p = el.getAsJsonPrimitive();
        return p.isString() ? p.getAsString() : null;
    }

    private static String optString(JsonObject o, String key, String def) {
        String s = getString(o, key);
        return s == null ? def : s;
    }

    /**
     * As in getString, a value of the wrong JSON type gives the default, so "enabled": "false"
     * leaves the track enabled.
     */
    private static boolean optBool(JsonObject o, String key, boolean def) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return def;
        JsonPrimitive p = el.getAsJsonPrimitive();
        return p.isBoolean() ? p.getAsBoolean() : def;
    }

    /**
     * Any JSON number is accepted and converted with getAsInt, while a string such as "3" gives
     * the default.
     */
    private static int optInt(JsonObject o, String key, int def) {
        JsonElement el = o.get(key);
        if (el == null || el.isJsonNull() || !el.isJsonPrimitive()) return def;
        JsonPrimitive p = el.getAsJsonPrimitive();
        return p.isNumber() ? p.getAsInt() : def;
    }

    private void warnIfMissingSound(class_3300 manager, String trackId, class_2960 sound) {
        // Maps the sound id to its audio file: musicinterface:music/foo becomes
        // musicinterface:sounds/music/foo.ogg.
        class_2960 oggPath = class_2960.method_60655(sound.method_12836(), "sounds/" + sound.method_12832() + ".ogg");
        try {
            if (manager.method_14486(oggPath).isEmpty()) {
                String message = "Track '" + trackId + "' references missing audio file '" + oggPath + "'";
                resourceWarnings.add(message);
                MusicInterface.LOGGER.warn(message);
            }
        } catch (RuntimeException e) {
            String message = "Could not verify audio file for track '" + trackId + "': " + e.getMessage();
            resourceWarnings.add(message);
            MusicInterface.LOGGER.warn(message);
        }
    }

    private void warnIfMissingCover(class_3300 manager, String trackId, class_2960 cover) {
        // Covers are optional, so a null cover produces no warning.
        if (cover == null) return;
        try {
            // Unlike the sound, the cover id is looked up exactly as given, with no path prefix or
            // extension added.
            if (manager.method_14486(cover).isEmpty()) {
                String message = "Track '" + trackId + "' references missing cover '" + cover + "'";
                resourceWarnings.add(message);
                MusicInterface.LOGGER.warn(message);
            }
        } catch (RuntimeException e) {
            String message = "Could not verify cover for track '" + trackId + "': " + e.getMessage();
            resourceWarnings.add(message);
            MusicInterface.LOGGER.warn(message);
        }
    }
}
