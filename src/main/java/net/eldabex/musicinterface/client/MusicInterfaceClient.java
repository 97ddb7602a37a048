/*
 * Holds the single client-side instance that loads the config, disabled-track and favorite stores,
 * builds the track data, player, history, playlists and scheduler, and routes user actions to them
 * with short feedback messages. initClient must run once before get() returns anything. At start,
 * init reloads track data and only logs resource warnings; the reload listener repeats the reload
 * on each resource reload and also tells the player. Playlist sharing goes through a static sender
 * callback, a 30-second cooldown, and a token map that keeps received payloads until their import
 * button is clicked. Chat feedback is skipped whenever field_1724 is null.
 */
package net.eldabex.musicinterface.client;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.cobblemon.CobblemonCompatClient;
import net.eldabex.musicinterface.client.config.ClothConfigBridge;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.gui.MusicActionBarOverlay;
import net.eldabex.musicinterface.client.gui.MusicPlayerScreen;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.eldabex.musicinterface.client.playlist.PlaylistShareCodec;
import net.minecraft.class_124;
import net.minecraft.class_156;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_310;
import net.minecraft.class_3300;
import net.minecraft.class_332;
import net.minecraft.class_4013;
import net.minecraft.class_437;

public final class MusicInterfaceClient {
    /**
     * Null until initClient runs, so every caller of get() must handle null, as
     * MusicInterfaceClientRuntime does.
     */
    private static MusicInterfaceClient INSTANCE;
    /**
     * Static so it can be set before or after initClient; it defaults to a no-op, so
     * sharePlaylistToWorld still starts the cooldown and shows the shared message when nothing is
     * sent.
     */
    private static Consumer<String> PLAYLIST_SHARE_SENDER = payload -> {};
    private static final long PLAYLIST_SHARE_COOLDOWN_MS = 30_000L;

    public static MusicInterfaceClient get() {
        return INSTANCE;
    }

    public static void initClient() {
        // Repeat calls return here; the instance is assigned before init runs, so get() already
        // returns it during init.
        if (INSTANCE != null) {
            return;
        }
        INSTANCE = new MusicInterfaceClient();
        INSTANCE.init();
    }

    public static void setPlaylistShareSender(Consumer<String> sender) {
        // Null is replaced by the no-op sender, so the accept call in sharePlaylistToWorld never
        // needs a null check.
        PLAYLIST_SHARE_SENDER = sender == null ? payload -> {} : sender;
    }

    private final class_310 mc = class_310.method_1551();
    /**
     * Maps an 8-character random token to the raw payload of a received share; entries leave only
     * through importPendingSharedPlaylist.
     */
    private final Map<String, String> pendingSharedPlaylists = new HashMap<>();
    private final MusicActionBarOverlay actionBarOverlay = new MusicActionBarOverlay();
    /**
     * Epoch millis of the last share that went through; it starts at 0, so the first share is
     * never held back by the cooldown.
     */
    private long lastPlaylistShareAtMs;

    /**
     * Field initializers run in declaration order, so config and the stores exist before the
     * player and history that take config, and the scheduler comes last because it takes six of
     * these objects.
     */
    public final MusicInterfaceConfig config = MusicInterfaceConfig.loadOrCreate();
    public final DisabledTracksStore disabledTracks = DisabledTracksStore.loadOrCreate();
    public final FavoriteTracksStore favorites = FavoriteTracksStore.loadOrCreate();

    public final MusicDataManager data = new MusicDataManager();
    public final MusicPlayer player = new MusicPlayer(config);
    public final MusicHistory history = new MusicHistory(config);
    public final PlaylistManager playlists = new PlaylistManager();
    public final MusicScheduler scheduler = new MusicScheduler(player, data, config, history, playlists, favorites);

    private MusicInterfaceClient() {
    }

    private void init() {
        MusicInterface.LOGGER.info("Initializing {} (client)", "musicinterface");
        // Loads track data once at start with the disabled-track store; warnings are only logged
        // here, not shown to the player.
        data.reload(mc.method_1478(), disabledTracks);
        reportResourceWarnings(false);
        CobblemonCompatClient.init();
    }

    public void onClientTick() {
        scheduler.tick();
        // The scheduler ticks first; the runtime tick, which handles battle resume and
        // CobbleSafari state, is passed to the client's execute rather than called inline.
        class_310.method_1551().execute(MusicInterfaceClientRuntime::clientTick);
    }

    public void onDisconnectedFromServer() {
        // Clears any battle suspension before the scheduler reacts to leaving the world, so the
        // battle state does not carry into the next world.
        MusicInterfaceClientRuntime.onBattleEnd();
        scheduler.onDisconnectedFromWorld();
    }

    public void openGui() {
        mc.method_1507(new MusicPlayerScreen(data, config, disabledTracks, favorites, player, scheduler, history, playlists));
    }

    public void openSettings(class_437 parent) {
        // A null screen falls back to chat messages that show and offer to copy the config file
        // path.
        class_437 settings = ClothConfigBridge.createScreen(parent, config, history, scheduler);
        if (settings != null) {
            mc.method_1507(settings);
            return;
        }

        showManualConfigMessage();
    }

    public void skipWithActionBar() {
        // Read before skipNow changes playback; the fade wording is used only if something was
        // playing or paused and crossfadeSeconds is above 0.
        boolean fading = (player.isPlaying() || player.isPaused()) && config.crossfadeSeconds > 0;
        TrackData next = scheduler.skipNow();
        // A null next track shows the "no next track" message instead.
        if (next != null) {
            showActionBar(trackActionBar(fading ? "musicinterface.actionbar.next_track_fade" : "musicinterface.actionbar.next_track_named", next, class_124.field_1060));
        } else {
            showActionBar(statusActionBar("musicinterface.actionbar.no_next_track", class_124.field_1061));
        }
    }

    public void previousWithActionBar() {
        List<TrackData> list = history.list();
        // Index 0 of the history is treated as the current track and index 1 as the one before it,
        // so two entries are needed; with fewer, only the "no previous track" message appears.
        if (list.size() >= 2) {
            boolean fading = (player.isPlaying() || player.isPaused()) && config.crossfadeSeconds > 0;
            TrackData previous = list.get(1);
            scheduler.playCustom(previous);
            showActionBar(trackActionBar(fading ? "musicinterface.actionbar.previous_track_fade" : "musicinterface.actionbar.previous_track_named", previous, class_124.field_1075));
        } else {
            showActionBar(statusActionBar("musicinterface.actionbar.no_previous_track", class_124.field_1061));
        }
    }

    public void showActionBar(class_2561 message) {
        actionBarOverlay.show(message);
    }

    public void stopWithActionBar() {
        // Checked before stopping so the message appears only when something was loaded, playing
        // or paused; stopAndDisableAutoplay runs either way.
        boolean hadTrack = player.currentTrack() != null || player.isPaused() || player.isPlaying();
        scheduler.stopAndDisableAutoplay();
        if (hadTrack) {
            showActionBar(statusActionBar("musicinterface.actionbar.music_stopped", class_124.field_1061));
        }
    }

    public void togglePlayPauseWithActionBar() {
        // Order matters: a paused player is resumed, otherwise a pause is tried, and only when
        // pause returns false does a random track start. A failed resume shows nothing and does
        // not fall through.
        if (player.isPaused()) {
            if (player.resume()) {
                showActionBar(statusActionBar("musicinterface.actionbar.music_resumed", class_124.field_1060));
            }
            return;
        }

        if (player.pause()) {
            showActionBar(statusActionBar("musicinterface.actionbar.music_paused", class_124.field_1054));
            return;
        }

        scheduler.playRandomNow();
    }

    public void renderActionBarOverlay(class_332 g) {
        actionBarOverlay.render(g);
    }

    public void showPlaylistShareUnavailable() {
        showActionBar(statusActionBar("musicinterface.actionbar.playlist_share_unavailable", class_124.field_1061));
    }

    public void openResourcepacksFolder() {
        Path resourcepacks = resourcepacksFolder();
        try {
            // Creates the folder first so opening it works on a fresh game directory; any IO or
            // runtime error goes to chat with its message instead of being thrown.
            Files.createDirectories(resourcepacks);
            class_156.method_668().method_60932(resourcepacks);
            showActionBar(statusActionBar("musicinterface.actionbar.opened_resourcepacks", class_124.field_1060));
        } catch (IOException | RuntimeException e) {
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(
                        class_2561.method_43469("musicinterface.player.open_resourcepacks_failed", e.getMessage()).method_27692(class_124.field_1061),
                        false
                );
            }
        }
    }

    public void showTemplateGeneratedMessage(Path root, int created, int skipped) {
        if (mc.field_1724 == null) {
            return;
        }

        class_2561 title = class_2561.method_43471("musicinterface.player.template_generated_header").method_27692(class_124.field_1065);
        class_2561 details = class_2561.method_43469("musicinterface.player.template_generated_details", created, skipped).method_27692(class_124.field_1054);
        // The open button carries the /musicinterface_open_resourcepacks command in its click
        // event and the copy button carries root's path; each has a translated hover text.
        class_2561 open = class_2561.method_43471("musicinterface.player.open_resourcepacks_folder").method_27694(style -> style
                .method_10977(class_124.field_1060)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, "/musicinterface_open_resourcepacks"))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("musicinterface.player.open_resourcepacks_folder.hover"))));
        class_2561 copy = class_2561.method_43471("musicinterface.player.copy_resourcepacks_path").method_27694(style -> style
                .method_10977(class_124.field_1075)
                .method_10958(new class_2558(class_2558.class_2559.field_21462, root.toString()))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("musicinterface.player.copy_resourcepacks_path.hover"))));

        mc.field_1724.method_7353(title, false);
        mc.field_1724.method_7353(details, false);
        mc.field_1724.method_7353(class_2561.method_43470("  ").method_10852(open).method_10852(class_2561.method_43470("  |  ")).method_10852(copy), false);
        mc.field_1724.method_7353(class_2561.method_43470(root.toString()).method_27692(class_124.field_1080), false);
    }

    public Path resourcepacksFolder() {
        // Resolved under field_1697, so it follows the game directory the client is using.
        return mc.field_1697.toPath().resolve("resourcepacks");
    }

    public void copyPlaylistShareCode(Playlist playlist) {
        try {
            String payload = PlaylistShareCodec.encode(playlist);
            // Writes the encoded payload through field_1774; an encoding failure is caught and
            // shown as a share error.
            mc.field_1774.method_1455(payload);
            showActionBar(playlistActionBar("musicinterface.actionbar.playlist_copied_named", playlist, class_124.field_1075));
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.share_failed", e.getMessage());
        }
    }

    public void importPlaylistFromClipboard() {
        try {
            // Reading through field_1774 can throw as well, so the read is inside its own catch;
            // importPlaylistShareCode catches its own decode and import errors.
            importPlaylistShareCode(mc.field_1774.method_1460());
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.import_failed", e.getMessage());
        }
    }

    public void importPlaylistShareCode(String payload) {
        try {
            PlaylistShareCodec.DecodedPlaylist decoded = PlaylistShareCodec.decode(payload);
            // The messages use the name and count of the playlist importPlaylist returns, not the
            // decoded values.
            Playlist imported = playlists.importPlaylist(decoded.name(), decoded.trackIds());
            // With no player nothing is shown, but the playlist has already been imported.
            if (mc.field_1724 != null) {
                showActionBar(class_2561.method_43470("").method_10852(actionBarPrefix()).method_10852(
                        class_2561.method_43469(
                                "musicinterface.actionbar.playlist_imported",
                                imported.name,
                                imported.trackIds.size()
                        ).method_27692(class_124.field_1060)
                ));
                mc.field_1724.method_7353(
                        class_2561.method_43469("musicinterface.playlists.imported", imported.name, imported.trackIds.size()).method_27692(class_124.field_1060),
                        false
                );
            }
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.import_failed", e.getMessage());
        }
    }

    public void sharePlaylistToWorld(Playlist playlist) {
        try {
            long now = System.currentTimeMillis();
            // Example: last share at 10,000 ms and now 25,500 ms gives 15,500 elapsed, under
            // 30,000; remaining 14,500 ms rounds up to (14,500 + 999) / 1000 = 15 seconds, and
            // Math.max keeps it at least 1.
            if (now - lastPlaylistShareAtMs < PLAYLIST_SHARE_COOLDOWN_MS) {
                long remainingSeconds = Math.max(1L, (PLAYLIST_SHARE_COOLDOWN_MS - (now - lastPlaylistShareAtMs) + 999L) / 1000L);
                showActionBar(class_2561.method_43470("").method_10852(actionBarPrefix()).method_10852(
                        class_2561.method_43469("musicinterface.actionbar.playlist_share_cooldown", remainingSeconds).method_27692(class_124.field_1054)
                ));
                return;
            }
            String payload = PlaylistShareCodec.encode(playlist);
            PLAYLIST_SHARE_SENDER.accept(payload);
            // Set only after the sender returns without throwing, so a failed send does not start
            // the cooldown.
            lastPlaylistShareAtMs = now;
            showActionBar(playlistActionBar("musicinterface.actionbar.playlist_shared_named", playlist, class_124.field_1065));
        } catch (RuntimeException e) {
            showPlaylistError("musicinterface.playlists.share_failed", e.getMessage());
        }
    }

    public void receivePlaylistShare(String senderName, String payload) {
        // Shares that arrive with no player are dropped, not queued.
        if (mc.field_1724 == null) {
            return;
        }

        try {
            // Decoded here to validate and to show name and track count; the raw payload is what
            // gets stored and decoded again on import.
            PlaylistShareCodec.DecodedPlaylist decoded = PlaylistShareCodec.decode(payload);
            // The token goes into the import button's command text, which later leads to
            // importPendingSharedPlaylist with this key.
            String token = UUID.randomUUID().toString().substring(0, 8);
            pendingSharedPlaylists.put(token, payload);

            class_2561 importButton = class_2561.method_43471("musicinterface.playlists.shared_import").method_27694(style -> style
                    .method_10977(class_124.field_1060)
                    .method_10958(new class_2558(class_2558.class_2559.field_11750, "/musicinterface_import_shared " + token))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("musicinterface.playlists.shared_import.hover"))));
            class_2561 copyButton = class_2561.method_43471("musicinterface.playlists.shared_copy").method_27694(style -> style
                    .method_10977(class_124.field_1075)
                    .method_10958(new class_2558(class_2558.class_2559.field_21462, payload))
                    .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("musicinterface.playlists.shared_copy.hover"))));

            mc.field_1724.method_7353(
                    class_2561.method_43469("musicinterface.playlists.shared_received", senderName, decoded.name(), decoded.trackIds().size())
                            .method_27692(class_124.field_1065),
                    false
            );
            mc.field_1724.method_7353(
                    class_2561.method_43470("  ").method_10852(importButton).method_10852(class_2561.method_43470("  |  ")).method_10852(copyButton),
                    false
            );
        } catch (RuntimeException e) {
            // Invalid payloads from other players are only logged, never shown in chat.
            MusicInterface.LOGGER.warn("Ignored invalid playlist share from '{}': {}", senderName, e.getMessage());
        }
    }

    public void importPendingSharedPlaylist(String token) {
        // remove makes each token single-use; an unknown or already used token reports "expired
        // share".
        String payload = pendingSharedPlaylists.remove(token);
        if (payload == null) {
            showPlaylistError("musicinterface.playlists.import_failed", "expired share");
            return;
        }
        importPlaylistShareCode(payload);
    }

    public List<String> trackIds() {
        // Example: ids [b, a, b, ""] and a null id become [a, b].
        return data.tracks().stream()
                .map(TrackData::id)
                .filter(id -> id != null && !id.isBlank())
                .distinct()
                .sorted()
                .toList();
    }

    public class_4013 resourceReloadListener() {
        return new class_4013() {
            @Override
            public void method_14491(class_3300 resourceManager) {
                // A paused player is fully stopped before data.reload replaces the track data; a
                // playing one is left alone.
                if (player.isPaused()) {
                    player.forceStopAllNow();
                }
                data.reload(resourceManager, disabledTracks);
                // Unlike at startup, warnings from a resource reload are also shown to the player.
                reportResourceWarnings(true);
            }
        };
    }

    private void reportResourceWarnings(boolean showToPlayer) {
        int warningCount = data.resourceWarnings().size();
        // With zero warnings nothing is logged or shown.
        if (warningCount <= 0) {
            return;
        }

        MusicInterface.LOGGER.warn("Music Interface resource pack diagnostics found {} issue(s).", warningCount);
        if (showToPlayer && mc.field_1724 != null) {
            showActionBar(class_2561.method_43470("").method_10852(actionBarPrefix()).method_10852(
                    class_2561.method_43469("musicinterface.actionbar.resource_pack_incomplete", warningCount)
                            .method_27692(class_124.field_1054)
            ));
            mc.field_1724.method_7353(
                    class_2561.method_43469("musicinterface.resource_pack.incomplete", warningCount),
                    false
            );
        }
    }

    private void showPlaylistError(String key, String detail) {
        if (mc.field_1724 != null) {
            // A null detail becomes an empty string argument.
            mc.field_1724.method_7353(
                    class_2561.method_43469(key, detail == null ? "" : detail).method_27692(class_124.field_1061),
                    false
            );
        }
    }

    private void showManualConfigMessage() {
        if (mc.field_1724 == null) {
            return;
        }
        String path = MusicInterfaceConfig.configPath().toString();
        class_2561 copy = class_2561.method_43471("musicinterface.settings.manual.copy_path").method_27694(style -> style
                .method_10977(class_124.field_1075)
                .method_10958(new class_2558(class_2558.class_2559.field_21462, path))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43471("musicinterface.settings.manual.copy_path.hover"))));
        mc.field_1724.method_7353(class_2561.method_43471("musicinterface.settings.manual.requires_cloth").method_27692(class_124.field_1054), false);
        mc.field_1724.method_7353(class_2561.method_43469("musicinterface.settings.manual.path", path).method_27692(class_124.field_1080), false);
        mc.field_1724.method_7353(class_2561.method_43470("  ").method_10852(copy), false);
    }

    private class_2561 statusActionBar(String key, class_124 color) {
        // Each action bar text is the shared "MI | " prefix followed by the colored translated
        // text; the empty unstyled root keeps the prefix's formatting from carrying over to the
        // appended part.
        return class_2561.method_43470("").method_10852(actionBarPrefix()).method_10852(class_2561.method_43471(key).method_27692(color));
    }

    private class_2561 trackActionBar(String key, TrackData track, class_124 color) {
        return class_2561.method_43470("").method_10852(actionBarPrefix())
                .method_10852(class_2561.method_43469(key, trackLabel(track)).method_27692(color));
    }

    private class_2561 playlistActionBar(String key, Playlist playlist, class_124 color) {
        // A null playlist gives an empty name and a count of 0 instead of failing.
        String name = playlist == null ? "" : safeText(playlist.name);
        int count = playlist == null ? 0 : playlist.trackIds.size();
        return class_2561.method_43470("").method_10852(actionBarPrefix())
                .method_10852(class_2561.method_43469(key, class_2561.method_43470(name).method_27695(class_124.field_1065, class_124.field_1056), count).method_27692(color));
    }

    private class_2561 actionBarPrefix() {
        return class_2561.method_43470("MI").method_27695(class_124.field_1062, class_124.field_1067)
                .method_10852(class_2561.method_43470(" | ").method_27692(class_124.field_1063));
    }

    private class_2561 trackLabel(TrackData track) {
        // A null track shows the translated "none" label.
        if (track == null) {
            return class_2561.method_43471("musicinterface.common.none").method_27692(class_124.field_1080);
        }

        class_2561 label = class_2561.method_43470(safeText(track.title()))
                .method_27695(class_124.field_1065, class_124.field_1056);
        String author = safeText(track.author());
        // The author and its " - " separator are appended only when the author is non-blank, so a
        // track without one shows just its title.
        if (!author.isBlank()) {
            label = label.method_27661()
                    .method_10852(class_2561.method_43470(" - ").method_27692(class_124.field_1063))
                    .method_10852(class_2561.method_43470(author).method_27692(class_124.field_1075));
        }
        return label;
    }

    private String safeText(String value) {
        // Keeps null titles, authors and playlist names out of the text builders.
        return value == null ? "" : value;
    }
}
