/*
 * Builds the Cloth Config settings screen over a shared MusicInterfaceConfig and groups its fields
 * into four categories: playback, timing, library and toast. Each entry starts from the config's
 * current field value and offers the matching DEFAULT_ constant as its reset value. It writes back
 * through a save consumer only when the user saves. After the entries have written their values,
 * one saving runnable sanitizes and persists the config, then lets history and scheduler react, so
 * edits made here reach the rest of the program through that runnable. Labels, tooltips and value
 * texts are all built from keys under the musicinterface.settings prefix.
 */
package net.eldabex.musicinterface.client.config;

import me.shedaniel.clothconfig2.api.ConfigBuilder;
import me.shedaniel.clothconfig2.api.ConfigCategory;
import me.shedaniel.clothconfig2.api.ConfigEntryBuilder;

import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicScheduler;

final class MusicInterfaceClothConfigScreen {
    /**
     * Choices for the view-mode selector. The config stores this as the boolean playerListMode, so
     * only "list" carries meaning and any other value is treated as grid.
     */
    private static final String[] VIEW_MODES = new String[]{"grid", "list"};
    /**
     * These must match the values that MusicInterfaceConfig.sanitize accepts for
     * playerHomeSortMode, or a saved choice would be reset to the default on save. Each value also
     * forms a sort_mode key in sortModeName.
     */
    private static final String[] HOME_SORT_MODES = new String[]{"default", "alphabetical"};
    /**
     * Must match the values that sanitize accepts for playerFavoritesSortMode ("recent" and
     * "alphabetical"); they also form sort_mode keys in sortModeName.
     */
    private static final String[] FAVORITE_SORT_MODES = new String[]{"recent", "alphabetical"};

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private MusicInterfaceClothConfigScreen() {
    }

    /**
     * Returns a new screen on each call, with parent passed to Cloth Config as the screen to go
     * back to. The config object is edited in place, so every holder of that reference sees saved
     * values at once.
     */
    static net.minecraft.class_437 create(
            net.minecraft.class_437 parent,
            MusicInterfaceConfig config,
            MusicHistory history,
            MusicScheduler scheduler
    ) {
        // Cloth Config runs every entry's save consumer before this saving runnable, so the lambda
        // sees the values the user just entered.
        ConfigBuilder builder = ConfigBuilder.create()
                .setParentScreen(parent)
                .setTitle(net.minecraft.class_2561.method_43471("musicinterface.settings.screen.title"))
                .setDoesConfirmSave(true)
                .setSavingRunnable(() -> {
                    // Sanitizing before writing repairs combinations the widgets allow, such as a
                    // max delay below the min delay, so the file never stores them.
                    config.sanitizeAndSave();
                    // Called after sanitizeAndSave so history and scheduler react to the
                    // already-sanitized values rather than to raw widget input.
                    history.trimToConfig();
                    scheduler.onConfigChanged();
                });

        // One entry builder serves all four categories, and each start call produces an
        // independent entry.
        ConfigEntryBuilder entries = builder.entryBuilder();

        // Categories are shown in the order they are created here: playback, timing, library,
        // toast.
        addPlayback(builder.getOrCreateCategory(
                        net.minecraft.class_2561.method_43471("musicinterface.settings.category.playback")
                ),
                entries,
                config
        );
        addTiming(builder.getOrCreateCategory(
                        net.minecraft.class_2561.method_43471("musicinterface.settings.category.timing")
                ),
                entries,
                config
        );
        addLibrary(builder.getOrCreateCategory(
                        net.minecraft.class_2561.method_43471("musicinterface.settings.category.library")
                ),
                entries,
                config
        );
        addToast(builder.getOrCreateCategory(
                        net.minecraft.class_2561.method_43471("musicinterface.settings.category.toast")
                ),
                entries,
                config
        );

        return builder.build();
    }

    /**
     * Fills the playback category with four toggles and the custom/vanilla weight slider, each
     * bound to one config field through its save consumer.
     */
    private static void addPlayback(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            MusicInterfaceConfig config
    ) {
        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471(
                "musicinterface.settings.category.playback.tooltip"
        )});

        category.addEntry(entries.startBooleanToggle(
                        label("enable_custom_music"),
                        config.customMusicEnabled
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_CUSTOM_MUSIC_ENABLED)
                .setTooltip(tooltip("enable_custom_music"))
                .setSaveConsumer(value -> config.customMusicEnabled = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("allow_vanilla_ingame"),
                        config.vanillaMusicEnabled
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_VANILLA_MUSIC_ENABLED)
                .setTooltip(tooltip("allow_vanilla_ingame"))
                .setSaveConsumer(value -> config.vanillaMusicEnabled = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("allow_vanilla_menu"),
                        config.allowMenuMusic
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_ALLOW_MENU_MUSIC)
                .setTooltip(tooltip("allow_vanilla_menu"))
                .setSaveConsumer(value -> config.allowMenuMusic = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("strict_exclusive_music"),
                        config.strictExclusiveMusic
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_STRICT_EXCLUSIVE_MUSIC)
                .setTooltip(tooltip("strict_exclusive_music"))
                .setSaveConsumer(value -> config.strictExclusiveMusic = value)
                .build());

        // The slider limits customWeight to 0–100, the same range sanitize enforces. The value
        // text shows both shares: at 75 it passes 75 and 25. Math.max keeps the second share from
        // going negative.
        category.addEntry(entries.startIntSlider(
                        label("custom_vanilla_weight"),
                        config.customWeight,
                        0,
                        100
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_CUSTOM_WEIGHT)
                .setTextGetter(weight -> net.minecraft.class_2561.method_43469(
                        "musicinterface.settings.weight_value",
                        weight,
                        Math.max(0, 100 - weight)
                ))
                .setTooltip(tooltip("custom_vanilla_weight"))
                .setSaveConsumer(value -> config.customWeight = value)
                .build());
    }

    /**
     * The crossfade and world-join sliders are bounded by the widget. The two delay fields only
     * have a floor of 0.
     */
    private static void addTiming(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            MusicInterfaceConfig config
    ) {
        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471(
                "musicinterface.settings.category.timing.tooltip"
        )});

        category.addEntry(entries.startIntSlider(
                        label("crossfade_duration"),
                        config.crossfadeSeconds,
                        0,
                        10
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_CROSSFADE_SECONDS)
                .setTextGetter(MusicInterfaceClothConfigScreen::seconds)
                .setTooltip(tooltip("crossfade_duration"))
                .setSaveConsumer(value -> config.crossfadeSeconds = value)
                .build());

        // The min and max delay fields are not checked against each other here. Sanitize later
        // raises max to min, so min 100 with max 30 is saved as 100 and 100.
        category.addEntry(entries.startIntField(
                        label("min_delay_before_next_track"),
                        config.delayMinSeconds
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_DELAY_MIN_SECONDS)
                .setMin(0)
                .setTooltip(tooltip("min_delay_before_next_track"))
                .setSaveConsumer(value -> config.delayMinSeconds = value)
                .build());

        category.addEntry(entries.startIntField(
                        label("max_delay_before_next_track"),
                        config.delayMaxSeconds
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_DELAY_MAX_SECONDS)
                .setMin(0)
                .setTooltip(tooltip("max_delay_before_next_track"))
                .setSaveConsumer(value -> config.delayMaxSeconds = value)
                .build());

        // World-join silence is 0 to 120 seconds on this slider, while sanitize only enforces the
        // lower bound of 0.
        category.addEntry(entries.startIntSlider(
                        label("world_join_silence"),
                        config.worldJoinSilenceSeconds,
                        0,
                        120
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_WORLD_JOIN_SILENCE_SECONDS)
                .setTextGetter(MusicInterfaceClothConfigScreen::seconds)
                .setTooltip(tooltip("world_join_silence"))
                .setSaveConsumer(value -> config.worldJoinSilenceSeconds = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("stop_music_on_death"),
                        config.stopMusicOnDeath
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_STOP_MUSIC_ON_DEATH)
                .setTooltip(tooltip("stop_music_on_death"))
                .setSaveConsumer(value -> config.stopMusicOnDeath = value)
                .build());
    }

    /**
     * Library category: visibility of disabled tracks, history length, the player's view mode and
     * the two sort orders.
     */
    private static void addLibrary(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            MusicInterfaceConfig config
    ) {
        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471(
                "musicinterface.settings.category.library.tooltip"
        )});

        category.addEntry(entries.startBooleanToggle(
                        label("hide_disabled_tracks"),
                        config.hideDisabledTracks
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_HIDE_DISABLED_TRACKS)
                .setTooltip(tooltip("hide_disabled_tracks"))
                .setSaveConsumer(value -> config.hideDisabledTracks = value)
                .build());

        // The field accepts 0 to 500, while sanitize only floors historySize at 0. The new size
        // reaches history through trimToConfig in the saving runnable.
        category.addEntry(entries.startIntField(
                        label("history_size"),
                        config.historySize
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_HISTORY_SIZE)
                .setMin(0)
                .setMax(500)
                .setTooltip(tooltip("history_size"))
                .setSaveConsumer(value -> config.historySize = value)
                .build());

        // The boolean playerListMode is shown as a two-choice selector: true maps to "list" and
        // false to "grid". On save, only the exact string "list" sets it back to true.
        category.addEntry(entries.startSelector(
                        label("player_view_mode"),
                        VIEW_MODES,
                        config.playerListMode ? "list" : "grid"
                ).setDefaultValue("grid")
                .setNameProvider(MusicInterfaceClothConfigScreen::viewModeName)
                .setTooltip(tooltip("player_view_mode"))
                .setSaveConsumer(value -> config.playerListMode = "list".equals(value))
                .build());

        // The starting value must be one of HOME_SORT_MODES. Sanitize guarantees that for loaded
        // configs by resetting unknown strings to "default".
        category.addEntry(entries.startSelector(
                        label("home_sort_mode"),
                        HOME_SORT_MODES,
                        config.playerHomeSortMode
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_PLAYER_HOME_SORT_MODE)
                .setNameProvider(MusicInterfaceClothConfigScreen::sortModeName)
                .setTooltip(tooltip("home_sort_mode"))
                .setSaveConsumer(value -> config.playerHomeSortMode = value)
                .build());

        // Same pattern as the home sort; sanitize keeps playerFavoritesSortMode within
        // FAVORITE_SORT_MODES, falling back to "recent".
        category.addEntry(entries.startSelector(
                        label("favorites_sort_mode"),
                        FAVORITE_SORT_MODES,
                        config.playerFavoritesSortMode
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_PLAYER_FAVORITES_SORT_MODE)
                .setNameProvider(MusicInterfaceClothConfigScreen::sortModeName)
                .setTooltip(tooltip("favorites_sort_mode"))
                .setSaveConsumer(value -> config.playerFavoritesSortMode = value)
                .build());
    }

    /**
     * Toast category: on/off, which details to show, corner, animation style and the in/out
     * animation durations.
     */
    private static void addToast(
            ConfigCategory category,
            ConfigEntryBuilder entries,
            MusicInterfaceConfig config
    ) {
        category.setDescription(new net.minecraft.class_2561[]{net.minecraft.class_2561.method_43471(
                "musicinterface.settings.category.toast.tooltip"
        )});

        category.addEntry(entries.startBooleanToggle(
                        label("toast_enabled"),
                        config.toastEnabled
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_ENABLED)
                .setTooltip(tooltip("toast_enabled"))
                .setSaveConsumer(value -> config.toastEnabled = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("toast_show_author"),
                        config.toastShowAuthor
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_SHOW_AUTHOR)
                .setTooltip(tooltip("toast_show_author"))
                .setSaveConsumer(value -> config.toastShowAuthor = value)
                .build());

        category.addEntry(entries.startBooleanToggle(
                        label("toast_show_album"),
                        config.toastShowAlbum
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_SHOW_ALBUM)
                .setTooltip(tooltip("toast_show_album"))
                .setSaveConsumer(value -> config.toastShowAlbum = value)
                .build());

        // The selector is built for ToastPosition.class, so the name provider can always cast the
        // value it receives to ToastPosition.
        category.addEntry(entries.startEnumSelector(
                        label("toast_position"),
                        ToastPosition.class,
                        config.toastPosition
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_POSITION)
                .setEnumNameProvider(value -> positionName((ToastPosition) value))
                .setTooltip(tooltip("toast_position"))
                .setSaveConsumer(value -> config.toastPosition = value)
                .build());

        category.addEntry(entries.startEnumSelector(
                        label("toast_animation"),
                        ToastAnimation.class,
                        config.toastAnimation
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_ANIMATION)
                .setEnumNameProvider(value -> animationName((ToastAnimation) value))
                .setTooltip(tooltip("toast_animation"))
                .setSaveConsumer(value -> config.toastAnimation = value)
                .build());

        // The in and out durations share a 0–2000 ms slider range. Sanitize only enforces their
        // lower bound of 0.
        category.addEntry(entries.startIntSlider(
                        label("toast_in"),
                        config.toastAnimInMs,
                        0,
                        2000
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_ANIM_IN_MS)
                .setTextGetter(MusicInterfaceClothConfigScreen::milliseconds)
                .setTooltip(tooltip("toast_in"))
                .setSaveConsumer(value -> config.toastAnimInMs = value)
                .build());

        category.addEntry(entries.startIntSlider(
                        label("toast_out"),
                        config.toastAnimOutMs,
                        0,
                        2000
                ).setDefaultValue(MusicInterfaceConfig.DEFAULT_TOAST_ANIM_OUT_MS)
                .setTextGetter(MusicInterfaceClothConfigScreen::milliseconds)
                .setTooltip(tooltip("toast_out"))
                .setSaveConsumer(value -> config.toastAnimOutMs = value)
                .build());
    }

    /**
     * Label and tooltip keys join the settings prefix, the entry key and a suffix. For example,
     * "history_size" gives musicinterface.settings.history_size.label.
     */
    private static net.minecraft.class_2561 label(String key) {
        return net.minecraft.class_2561.method_43471("musicinterface.settings." + key + ".label");
    }

    private static net.minecraft.class_2561 tooltip(String key) {
        return net.minecraft.class_2561.method_43471("musicinterface.settings." + key + ".tooltip");
    }

    /**
     * Slider value texts use a fixed key and pass the number as an argument to method_43469,
     * unlike label and tooltip, which build the key from the entry name.
     */
    private static net.minecraft.class_2561 seconds(int seconds) {
        return net.minecraft.class_2561.method_43469("musicinterface.settings.seconds_value", seconds);
    }

    private static net.minecraft.class_2561 milliseconds(int milliseconds) {
        return net.minecraft.class_2561.method_43469(
                "musicinterface.settings.milliseconds_value",
                milliseconds
        );
    }

    /**
     * Any value other than "list", including null, falls back to the grid key. This mirrors how
     * the save consumer maps the selection to playerListMode.
     */
    private static net.minecraft.class_2561 viewModeName(String value) {
        String suffix = "list".equals(value) ? "list" : "grid";
        return net.minecraft.class_2561.method_43471("musicinterface.settings.player_view_mode." + suffix);
    }

    /**
     * Builds the key straight from the value with no fallback, so it relies on the value being an
     * entry of one of the sort-mode arrays. For example, "alphabetical" gives
     * musicinterface.settings.sort_mode.alphabetical, which both sort selectors share.
     */
    private static net.minecraft.class_2561 sortModeName(String value) {
        return net.minecraft.class_2561.method_43471("musicinterface.settings.sort_mode." + value);
    }

    /**
     * As a switch expression over an enum, this must cover every ToastAnimation constant to
     * compile, so a new constant needs a case here. NONE is shown with the classic key. A null
     * argument throws NullPointerException, which sanitize prevents by replacing a null field with
     * the default.
     */
    private static net.minecraft.class_2561 animationName(ToastAnimation animation) {
        return switch (animation) {
            case SLIDE -> net.minecraft.class_2561.method_43471(
                    "musicinterface.settings.toast_animation.slide"
            );
            case FADE -> net.minecraft.class_2561.method_43471(
                    "musicinterface.settings.toast_animation.fade"
            );
            case NONE -> net.minecraft.class_2561.method_43471(
                    "musicinterface.settings.toast_animation.classic"
            );
        };
    }

    /**
     * Like animationName, this must name every ToastPosition constant, and it throws on null,
     * which sanitize rules out.
     */
    private static net.minecraft.class_2561 positionName(ToastPosition position) {
        return switch (position) {
            case TOP_RIGHT -> net.minecraft.class_2561.method_43471(
                    "musicinterface.settings.toast_position.top_right"
            );
            case BOTTOM_RIGHT -> net.minecraft.class_2561.method_43471(
                    "musicinterface.settings.toast_position.bottom_right"
            );
        };
    }
}
