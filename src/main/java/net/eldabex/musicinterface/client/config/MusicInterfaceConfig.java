/*
 * Holds the client's music settings as public mutable fields and persists them as pretty-printed
 * JSON at config/musicinterface/config.json under the game directory. loadOrCreate reads the file
 * through JsonFileStorage; on success it sanitizes the result and writes it back, otherwise it
 * writes a fresh config with the default field values. save writes atomically through a temporary
 * path. The DEFAULT_ constants seed the fields, back resetToDefaults and serve as the reset values
 * on the settings screen. Code that edits fields directly should finish with sanitizeAndSave so
 * the ranges and allowed strings hold in memory and on disk.
 */
package net.eldabex.musicinterface.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.util.JsonFileStorage;
import net.minecraft.class_310;

public final class MusicInterfaceConfig {
    /**
     * Gson skips static fields by default, so only the instance fields are written and the
     * DEFAULT_ constants never appear in the file.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public static final boolean DEFAULT_VANILLA_MUSIC_ENABLED = false;
    public static final boolean DEFAULT_ALLOW_MENU_MUSIC = false;
    public static final boolean DEFAULT_CUSTOM_MUSIC_ENABLED = true;
    public static final boolean DEFAULT_STRICT_EXCLUSIVE_MUSIC = false;
    public static final boolean DEFAULT_HIDE_DISABLED_TRACKS = false;
    public static final boolean DEFAULT_STOP_MUSIC_ON_DEATH = false;
    public static final boolean DEFAULT_PLAYER_LIST_MODE = false;
    public static final String DEFAULT_PLAYER_HOME_SORT_MODE = "default";
    public static final String DEFAULT_PLAYER_FAVORITES_SORT_MODE = "recent";

    public static final int DEFAULT_CUSTOM_WEIGHT = 75;
    public static final int DEFAULT_DELAY_MIN_SECONDS = 15;
    public static final int DEFAULT_DELAY_MAX_SECONDS = 90;
    public static final int DEFAULT_WORLD_JOIN_SILENCE_SECONDS = 10;
    public static final int DEFAULT_CROSSFADE_SECONDS = 4;
    public static final int DEFAULT_HISTORY_SIZE = 10;

    public static final boolean DEFAULT_TOAST_ENABLED = true;
    public static final boolean DEFAULT_TOAST_SHOW_AUTHOR = true;
    public static final boolean DEFAULT_TOAST_SHOW_ALBUM = true;
    public static final ToastAnimation DEFAULT_TOAST_ANIMATION = ToastAnimation.SLIDE;
    public static final ToastPosition DEFAULT_TOAST_POSITION = ToastPosition.TOP_RIGHT;
    public static final int DEFAULT_TOAST_ANIM_IN_MS = 250;
    public static final int DEFAULT_TOAST_ANIM_OUT_MS = 250;

    /**
     * Field initializers act as defaults for keys missing from the file. Gson builds the object
     * through the implicit no-arg constructor before filling in the keys that are present.
     */
    public boolean vanillaMusicEnabled = DEFAULT_VANILLA_MUSIC_ENABLED;
    public boolean allowMenuMusic = DEFAULT_ALLOW_MENU_MUSIC;
    public boolean customMusicEnabled = DEFAULT_CUSTOM_MUSIC_ENABLED;
    public boolean strictExclusiveMusic = DEFAULT_STRICT_EXCLUSIVE_MUSIC;
    public boolean hideDisabledTracks = DEFAULT_HIDE_DISABLED_TRACKS;
    public boolean stopMusicOnDeath = DEFAULT_STOP_MUSIC_ON_DEATH;
    public boolean playerListMode = DEFAULT_PLAYER_LIST_MODE;
    public String playerHomeSortMode = DEFAULT_PLAYER_HOME_SORT_MODE;
    public String playerFavoritesSortMode = DEFAULT_PLAYER_FAVORITES_SORT_MODE;

    public int customWeight = DEFAULT_CUSTOM_WEIGHT;
    public int delayMinSeconds = DEFAULT_DELAY_MIN_SECONDS;
    public int delayMaxSeconds = DEFAULT_DELAY_MAX_SECONDS;
    public int worldJoinSilenceSeconds = DEFAULT_WORLD_JOIN_SILENCE_SECONDS;
    public int crossfadeSeconds = DEFAULT_CROSSFADE_SECONDS;
    public int historySize = DEFAULT_HISTORY_SIZE;

    public boolean toastEnabled = DEFAULT_TOAST_ENABLED;
    public boolean toastShowAuthor = DEFAULT_TOAST_SHOW_AUTHOR;
    public boolean toastShowAlbum = DEFAULT_TOAST_SHOW_ALBUM;
    public ToastAnimation toastAnimation = DEFAULT_TOAST_ANIMATION;
    public ToastPosition toastPosition = DEFAULT_TOAST_POSITION;
    public int toastAnimInMs = DEFAULT_TOAST_ANIM_IN_MS;
    public int toastAnimOutMs = DEFAULT_TOAST_ANIM_OUT_MS;

    /**
     * Returns a config on both paths and writes it back, so a file missing some keys is rewritten
     * with every field present.
     */
    public static MusicInterfaceConfig loadOrCreate() {
        Path path = getConfigPath();
        // A failed directory creation is only logged, so loading continues, and save logs its own
        // failure if writing later fails.
        try {
            Files.createDirectories(path.getParent());
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Could not create config directory", e);
        }

        MusicInterfaceConfig loaded = JsonFileStorage.readWithRecovery(
                path,
                sourcePath -> {
                    try (Reader reader = Files.newBufferedReader(sourcePath)) {
                        MusicInterfaceConfig parsed = GSON.fromJson(reader, MusicInterfaceConfig.class);
                        // Gson returns null for an empty document. Throwing here turns that into a
                        // parse error instead of handing a null config back.
                        if (parsed == null) {
                            throw new JsonSyntaxException("null config");
                        }
                        return parsed;
                    }
                },
                "config"
        );

        // Sanitize runs before save so repaired values, such as an unknown sort mode replaced by
        // its default, are what gets written.
        if (loaded != null) {
            loaded.sanitize();
            loaded.save();
            return loaded;
        }

        // Reached when readWithRecovery yields null. The defaults are written so a file exists
        // afterwards.
        MusicInterfaceConfig cfg = new MusicInterfaceConfig();
        cfg.save();
        return cfg;
    }

    /**
     * Serializes this object into the temporary path that writeAtomically hands out. IO failures
     * are logged and not rethrown, so callers keep the in-memory values even when the file is not
     * updated.
     */
    public void save() {
        Path path = getConfigPath();
        try {
            JsonFileStorage.writeAtomically(
                    path,
                    temporaryPath -> {
                        try (Writer writer = Files.newBufferedWriter(temporaryPath)) {
                            GSON.toJson(this, writer);
                        }
                    },
                    "config"
            );
        } catch (IOException e) {
            MusicInterface.LOGGER.warn("Failed to save config: {}", path, e);
        }
    }

    public void sanitizeAndSave() {
        sanitize();
        save();
    }

    /**
     * Resets every field to its DEFAULT_ constant and saves. The defaults already satisfy
     * sanitize, so that pass changes nothing.
     */
    public void resetToDefaults() {
        vanillaMusicEnabled = DEFAULT_VANILLA_MUSIC_ENABLED;
        allowMenuMusic = DEFAULT_ALLOW_MENU_MUSIC;
        customMusicEnabled = DEFAULT_CUSTOM_MUSIC_ENABLED;
        strictExclusiveMusic = DEFAULT_STRICT_EXCLUSIVE_MUSIC;
        hideDisabledTracks = DEFAULT_HIDE_DISABLED_TRACKS;
        stopMusicOnDeath = DEFAULT_STOP_MUSIC_ON_DEATH;
        playerListMode = DEFAULT_PLAYER_LIST_MODE;
        playerHomeSortMode = DEFAULT_PLAYER_HOME_SORT_MODE;
        playerFavoritesSortMode = DEFAULT_PLAYER_FAVORITES_SORT_MODE;
        customWeight = DEFAULT_CUSTOM_WEIGHT;
        delayMinSeconds = DEFAULT_DELAY_MIN_SECONDS;
        delayMaxSeconds = DEFAULT_DELAY_MAX_SECONDS;
        worldJoinSilenceSeconds = DEFAULT_WORLD_JOIN_SILENCE_SECONDS;
        crossfadeSeconds = DEFAULT_CROSSFADE_SECONDS;
        historySize = DEFAULT_HISTORY_SIZE;
        toastEnabled = DEFAULT_TOAST_ENABLED;
        toastShowAuthor = DEFAULT_TOAST_SHOW_AUTHOR;
        toastShowAlbum = DEFAULT_TOAST_SHOW_ALBUM;
        toastAnimation = DEFAULT_TOAST_ANIMATION;
        toastPosition = DEFAULT_TOAST_POSITION;
        toastAnimInMs = DEFAULT_TOAST_ANIM_IN_MS;
        toastAnimOutMs = DEFAULT_TOAST_ANIM_OUT_MS;
        sanitizeAndSave();
    }

    /**
     * Returns the complement of customWeight, clamped to 0–100: 75 gives 25, and 130 would give 0
     * rather than -30.
     */
    public int vanillaWeight() {
        return Math.max(0, Math.min(100, 100 - customWeight));
    }

    /**
     * Order matters here: delayMinSeconds is floored before delayMaxSeconds is raised to it. So
     * min -5 with max -10 becomes 0 and 0, and min 100 with max 30 becomes 100 and 100.
     */
    private void sanitize() {
        customWeight = clamp(customWeight, 0, 100);
        // A JSON null and any string outside the screen's two choices both reset to "default".
        if (
                playerHomeSortMode == null
                        || (!playerHomeSortMode.equals("default") && !playerHomeSortMode.equals("alphabetical"))
        ) {
            playerHomeSortMode = DEFAULT_PLAYER_HOME_SORT_MODE;
        }
        if (
                playerFavoritesSortMode == null
                        || (
                        !playerFavoritesSortMode.equals("recent")
                                && !playerFavoritesSortMode.equals("alphabetical")
                )
        ) {
            playerFavoritesSortMode = DEFAULT_PLAYER_FAVORITES_SORT_MODE;
        }
        delayMinSeconds = Math.max(0, delayMinSeconds);
        delayMaxSeconds = Math.max(delayMinSeconds, delayMaxSeconds);
        worldJoinSilenceSeconds = Math.max(0, worldJoinSilenceSeconds);
        crossfadeSeconds = clamp(crossfadeSeconds, 0, 10);
        historySize = Math.max(0, historySize);
        toastAnimInMs = Math.max(0, toastAnimInMs);
        toastAnimOutMs = Math.max(0, toastAnimOutMs);
        // The enum fields become null for a JSON null or a name Gson cannot map. Restoring the
        // defaults keeps the name switches on the settings screen from throwing.
        if (toastAnimation == null) {
            toastAnimation = DEFAULT_TOAST_ANIMATION;
        }
        if (toastPosition == null) {
            toastPosition = DEFAULT_TOAST_POSITION;
        }
    }

    /**
     * Assumes min <= max. For example, clamp(120, 0, 100) gives 100 and clamp(-3, 0, 10) gives 0.
     */
    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Resolves config/musicinterface/config.json under the directory taken from field_1697,
     * recomputing the path on each call.
     */
    private static Path getConfigPath() {
        Path gameDir = class_310.method_1551().field_1697.toPath();
        return gameDir.resolve("config").resolve("musicinterface").resolve("config.json");
    }

    /**
     * Public accessor for the same path, so other code does not repeat the directory layout.
     */
    public static Path configPath() {
        return getConfigPath();
    }
}
