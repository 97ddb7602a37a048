/*
 * All view state (view, mode, page, open playlist, name draft, status) lives in fields. After
 * every action the widgets are rebuilt from that state, so each handler only changes fields and
 * then calls method_41843. Track buttons go through clickTrack. It acts by the current mode or,
 * while tracks are being added, toggles playlist membership. Playback goes through MusicScheduler
 * and the MusicInterfaceClient helpers, each checked first against battle suspension. method_25394
 * draws the page label, the status line and the right panel of current, upcoming and recent
 * tracks. A tick check rebuilds the screen when the playing track changes or, in the favorites
 * view, when the favorites change.
 */
package net.eldabex.musicinterface.client.gui;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.config.DisabledTracksStore;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.pack.TemplatePackGenerator;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicPlayer;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5250;

/**
 * The music player: a tab row (all tracks, favorites, playlists, tools), a page of track buttons,
 * a control row at the bottom and the now-playing panel on the right. Every change rebuilds the
 * widgets through method_41843.
 */
public final class MusicPlayerScreen extends class_437 {
    /**
     * Drawn in the panel when a track has no cover.
     */
    private static final class_2960 FALLBACK_COVER = class_2960.method_60655("musicinterface", "textures/gui/fallback_cover.png");
    /**
     * Vertical pitch of button rows: 20 px buttons plus a 2 px gap.
     */
    private static final int ROW = 22;
    private static final int COVER_SIZE = 32;
    /**
     * How many upcoming and history titles the panel lists under each heading.
     */
    private static final int PANEL_LINES = 3;

    private enum View { ALL, FAVORITES, PLAYLISTS, PLAYLIST, TOOLS }

    /**
     * What clicking a track button does. Each view offers its own list; the first entry is the
     * default.
     */
    private enum Mode { PLAY, FAVORITE, TOGGLE, REMOVE, UP, DOWN }

    /**
     * Library views can play, favorite or enable and disable tracks; the playlist view instead
     * removes and reorders tracks within the open playlist.
     */
    private static final List<Mode> LIBRARY_MODES = List.of(Mode.PLAY, Mode.FAVORITE, Mode.TOGGLE);
    private static final List<Mode> PLAYLIST_MODES = List.of(Mode.PLAY, Mode.REMOVE, Mode.UP, Mode.DOWN);

    /**
     * The screen keeps no track data of its own; these shared services are reread on every
     * rebuild.
     */
    private final MusicDataManager data;
    private final MusicInterfaceConfig config;
    private final DisabledTracksStore disabledTracks;
    private final FavoriteTracksStore favorites;
    private final MusicPlayer player;
    private final MusicScheduler scheduler;
    private final MusicHistory history;
    private final PlaylistManager playlists;
    private final class_437 parent;

    /**
     * Top-left corner of the now-playing area; read by MusicPlayerScreenSafariMixin.
     */
    private int nowX;
    private int nowY;

    private View view = View.ALL;
    private Mode mode = Mode.PLAY;
    /**
     * Clamped by pager on every rebuild; set to 0 whenever the view or the adding state changes.
     */
    private int page;
    /**
     * Page total of the last paged list; method_25394 draws the page label only when it is above
     * 1.
     */
    private int pageCount = 1;
    /**
     * Right edge of the page label, 4 px left of the page buttons.
     */
    private int pageLabelRight;
    /**
     * Id of the open playlist in the PLAYLIST view, null in other views.
     */
    private String playlistId;
    /**
     * Only set in the PLAYLIST view. The list then shows all tracks, the mode buttons are hidden
     * and clicks toggle membership.
     */
    private boolean addingTracks;
    /**
     * Text of the name field, kept here so it survives the rebuild after each click.
     */
    private String nameDraft = "";
    /**
     * Drawn above the control row; open clears it.
     */
    private class_2561 status;
    /**
     * This and shownTrackId are snapshots taken at each rebuild; method_25393 compares against
     * them to decide when to rebuild.
     */
    private long favoritesHash;
    private String shownTrackId;

    public MusicPlayerScreen(MusicDataManager data, MusicInterfaceConfig config, DisabledTracksStore disabledTracks,
                             FavoriteTracksStore favorites, MusicPlayer player, MusicScheduler scheduler,
                             MusicHistory history, PlaylistManager playlists) {
        super(text("musicinterface.player.title"));
        this.data = data;
        this.config = config;
        this.disabledTracks = disabledTracks;
        this.favorites = favorites;
        this.player = player;
        this.scheduler = scheduler;
        this.history = history;
        this.playlists = playlists;
        // Built before the client switches screens, so the open screen is the one to return to.
        class_437 previous = class_310.method_1551().field_1755;
        // Opening a player over another player keeps no parent, so closing clears the screen
        // instead of returning to the older player.
        this.parent = previous instanceof MusicPlayerScreen ? null : previous;
    }

    @Override
    protected void method_25426() {
        // Puts the right panel 130 px from the screen's right edge; contentRight and trim derive
        // the widths of both areas from nowX.
        nowX = field_22789 - 130;
        nowY = 30;
        // Snapshots are taken at each rebuild, so the next tick rebuilds only after a later
        // change.
        favoritesHash = favorites.snapshotHash();
        shownTrackId = trackId(player.currentTrack());
        // Reset before the view is built and raised only by pager, so a view without a paged list
        // never shows a stale page label.
        pageCount = 1;

        View[] tabs = {View.ALL, View.FAVORITES, View.PLAYLISTS, View.TOOLS};
        String[] tabKeys = {"all", "favorites", "playlists", "tools"};
        for (int i = 0; i < tabs.length; i++) {
            View tab = tabs[i];
            // Tabs are 64 px wide with a 2 px gap, so tab i starts at 4 + i * 66.
            class_4185 button = button(text("musicinterface.player.tab." + tabKeys[i]), 4 + i * 66, 4, 64, () -> open(tab, null));
            // The tab of the shown view is disabled to mark it; a single playlist counts as the
            // playlists tab.
            button.field_22763 = tab != (view == View.PLAYLIST ? View.PLAYLISTS : view);
        }

        switch (view) {
            case ALL -> initTracks(28, allTracks(), LIBRARY_MODES);
            case FAVORITES -> {
                // These two buttons take the row at 28, so the favorites mode row and list start
                // one row lower, at 50.
                button(text("musicinterface.player.play_favorites"), 4, 28, 90, () -> playFavorites(false));
                button(text("musicinterface.player.shuffle_favorites"), 96, 28, 100, () -> playFavorites(true));
                initTracks(50, favoriteTracks(), LIBRARY_MODES);
            }
            case PLAYLISTS -> initPlaylists();
            case PLAYLIST -> initPlaylist();
            case TOOLS -> initTools();
        }
        // The control row is added last, at the bottom of every view.
        initControls();
    }

    private void initTracks(int top, List<TrackData> tracks, List<Mode> modes) {
        // While tracks are being added the mode is ignored, so its buttons are left out; the list
        // still starts one row below top.
        if (!addingTracks) {
            // Four playlist modes at 54 px end at 4 + 3 * 56 + 54 = 226 px. Three library modes at
            // 64 px end at 4 + 2 * 66 + 64 = 200 px.
            int width = modes.size() > 3 ? 54 : 64;
            for (int i = 0; i < modes.size(); i++) {
                Mode m = modes.get(i);
                class_4185 button = button(text("musicinterface.player.mode." + m.name().toLowerCase(Locale.ROOT)),
                        4 + i * (width + 2), top, width, () -> {
                            mode = m;
                            method_41843();
                        });
                button.field_22763 = mode != m;
            }
        }

        // List mode uses a single wide column, which trackLabel fills with the author too.
        int columns = config.playerListMode ? 1 : 3;
        int listTop = top + ROW;
        // Counts the rows that fit above the 42 px kept for the status line and controls, at least
        // one. For example, height 240 and top 28 give (240 - 42 - 50) / 22 = 6 rows, so 18 tracks
        // a page in three columns.
        int rows = Math.max(1, (field_22790 - 42 - listTop) / ROW);
        // The pager sits on the mode row and returns the index of the first track on the page.
        int first = pager(top, tracks.size(), columns * rows);
        // Splits the area left of the panel into equal columns with 2 px gaps. For example, width
        // 427 gives contentRight 291 and (291 - 4 - 4) / 3 = 94 px a column.
        int columnWidth = (contentRight() - 4 - (columns - 1) * 2) / columns;
        // Ids of the whole list, not only this page, so playing a track continues through the
        // entire view.
        List<String> ids = tracks.stream().map(TrackData::id).toList();
        for (int i = first; i < Math.min(tracks.size(), first + columns * rows); i++) {
            TrackData track = tracks.get(i);
            int slot = i - first;
            // Slots fill left to right, then down; slot 4 in three columns lands in column 1 of
            // row 1.
            button(trackLabel(track), 4 + (slot % columns) * (columnWidth + 2), listTop + (slot / columns) * ROW, columnWidth,
                    () -> clickTrack(track, ids));
        }
    }

    private void initPlaylists() {
        nameField(4, 28, 100);
        button(text("musicinterface.playlists.create"), 106, 28, 56, () -> {
            // A null result means the name was refused; showNameError uses nameDraft to tell a
            // blank name from a taken one.
            Playlist created = playlists.createPlaylist(nameDraft);
            if (created == null) {
                showNameError();
                return;
            }
            showStatus(text("musicinterface.playlists.created", created.name).method_27692(class_124.field_1060));
            // Cleared so the field comes back empty after the rebuild.
            nameDraft = "";
            method_41843();
        });
        button(text("musicinterface.playlists.import"), 164, 28, 64, () -> {
            // The rebuild shows any playlist the import added.
            MusicInterfaceClient.get().importPlaylistFromClipboard();
            method_41843();
        });

        List<Playlist> all = playlists.playlists();
        // Playlist buttons start at 50, below the name row, in two columns per page.
        int rows = Math.max(1, (field_22790 - 42 - 50) / ROW);
        int first = pager(28, all.size(), rows * 2);
        int columnWidth = (contentRight() - 6) / 2;
        for (int i = first; i < Math.min(all.size(), first + rows * 2); i++) {
            Playlist playlist = all.get(i);
            int slot = i - first;
            // Each button shows the playlist name and its track count.
            button(text("musicinterface.playlists.entry", playlist.name, playlist.trackIds.size()),
                    4 + (slot % 2) * (columnWidth + 2), 50 + (slot / 2) * ROW, columnWidth, () -> open(View.PLAYLIST, playlist));
        }
    }

    private void initPlaylist() {
        Playlist playlist = playlists.byId(playlistId);
        if (playlist == null) {
            // Deleted meanwhile (or renamed away by an import); fall back to the list.
            view = View.PLAYLISTS;
            initPlaylists();
            return;
        }
        button(text("musicinterface.playlists.back"), 4, 28, 40, () -> open(View.PLAYLISTS, null));
        button(text("musicinterface.playlists.play"), 46, 28, 70, () -> {
            // A refused play shows the battle message and leaves the screen as it is.
            if (!blockControlsDuringBattle()) {
                scheduler.playPlaylistNow(playlistId, false);
                method_41843();
            }
        });
        button(text("musicinterface.playlists.shuffle"), 118, 28, 50, () -> {
            if (!blockControlsDuringBattle()) {
                scheduler.playPlaylistNow(playlistId, true);
                method_41843();
            }
        });
        // The same button enters and leaves adding mode, and its label says which.
        button(text(addingTracks ? "musicinterface.playlists.done_adding" : "musicinterface.playlists.add_tracks"), 170, 28, 70, () -> {
            addingTracks = !addingTracks;
            // The list switches between the playlist and all tracks, so the old page number no
            // longer applies.
            page = 0;
            method_41843();
        });

        nameField(4, 50, 80);
        button(text("musicinterface.playlists.rename"), 86, 50, 44, () -> {
            // On failure nothing is rebuilt, so the field keeps the rejected name for editing.
            if (playlists.renamePlaylist(playlistId, nameDraft)) {
                showStatus(text("musicinterface.playlists.renamed", nameDraft.trim()).method_27692(class_124.field_1060));
                method_41843();
            } else {
                showNameError();
            }
        });
        button(text("musicinterface.playlists.delete"), 132, 50, 44, () -> {
            playlists.deletePlaylist(playlistId);
            open(View.PLAYLISTS, null);
            // Set after open, which clears the status; playlist is the object captured at this
            // rebuild, so its name is still available after deletion.
            showStatus(text("musicinterface.playlists.deleted", playlist.name).method_27692(class_124.field_1054));
        });
        button(text("musicinterface.playlists.copy_code"), 178, 50, 56, () -> MusicInterfaceClient.get().copyPlaylistShareCode(playlist));
        button(text("musicinterface.playlists.share"), 236, 50, 54, () -> MusicInterfaceClient.get().sharePlaylistToWorld(playlist));

        List<TrackData> tracks = new ArrayList<>();
        if (addingTracks) {
            // While adding, every track shown in the library is listed so that any of them can be
            // toggled in or out.
            tracks.addAll(allTracks());
        } else {
            for (String id : playlist.trackIds) {
                TrackData track = data.byId(id);
                // Skips ids with no loaded track and, when hidden, disabled ones; the playlist
                // itself is left unchanged.
                if (track != null && (track.enabled() || !config.hideDisabledTracks)) {
                    tracks.add(track);
                }
            }
        }
        // This list starts at 72, below two header rows.
        initTracks(72, tracks, PLAYLIST_MODES);
    }

    private void initTools() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        button(text("musicinterface.player.settings"), 4, 28, 180, () -> client.openSettings(this));
        button(text("musicinterface.player.generate_template"), 4, 50, 180, () -> {
            try {
                // Creation and skip counts go both to the client message and to the status line;
                // an IOException only sets a red status.
                TemplatePackGenerator.Result result = TemplatePackGenerator.generateTemplatePack();
                client.showTemplateGeneratedMessage(result.root(), result.created().size(), result.skipped().size());
                showStatus(text("musicinterface.player.template_generated_details", result.created().size(), result.skipped().size())
                        .method_27692(class_124.field_1060));
            } catch (IOException e) {
                // String.valueOf turns a missing message into the text null instead of failing.
                showStatus(text("musicinterface.player.template_failed", String.valueOf(e.getMessage())).method_27692(class_124.field_1061));
            }
        });
        button(text("musicinterface.player.open_resourcepacks"), 4, 72, 180, client::openResourcepacksFolder);
    }

    private void initControls() {
        MusicInterfaceClient client = MusicInterfaceClient.get();
        // The control row is 24 px above the bottom, below the status line at height - 36.
        int y = field_22790 - 24;
        button(text("musicinterface.player.previous"), 4, y, 52, () -> control(client::previousWithActionBar));
        button(text("musicinterface.player.play_pause"), 58, y, 64, () -> control(client::togglePlayPauseWithActionBar));
        button(text("musicinterface.player.next"), 124, y, 52, () -> control(client::skipWithActionBar));
        button(text("musicinterface.player.stop"), 178, y, 52, () -> control(client::stopWithActionBar));
        // The label names the current loop mode, and the rebuild after cycleLoopMode shows the new
        // one.
        button(text("musicinterface.player.loop", text("musicinterface.player.loop." + scheduler.loopMode().name().toLowerCase(Locale.ROOT))),
                232, y, 84, () -> control(scheduler::cycleLoopMode));
        // The in-world stop only means something inside a world, so the toggle is shown only there.
        if (class_310.method_1551().field_1687 != null) {
            // on is true while world music plays; passing it to setIngameStop flips the setting.
            // The button fills the rest of the row.
            boolean on = !scheduler.ingameStop();
            button(text("musicinterface.player.world_music", text(on ? "musicinterface.common.on" : "musicinterface.common.off")),
                    318, y, field_22789 - 322, () -> control(() -> scheduler.setIngameStop(on)));
        }
    }

    /**
     * Shared wrapper for the control row. It checks battle suspension, runs the action, then
     * rebuilds so labels such as loop and world music follow.
     */
    private void control(Runnable action) {
        if (blockControlsDuringBattle()) {
            return;
        }
        action.run();
        method_41843();
    }

    /**
     * Asked before every control. True means the control must not run; the player has been told
     * why.
     */
    boolean blockControlsDuringBattle() {
        if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
            return false;
        }
        showStatus(text("musicinterface.player.controls_disabled_battle").method_27692(class_124.field_1061));
        return true;
    }

    /**
     * viewIds is the whole shown list; PLAY hands it to the scheduler as the collection under
     * viewKey, starting at the clicked track.
     */
    private void clickTrack(TrackData track, List<String> viewIds) {
        // Adding mode overrides the selected mode: the click toggles membership in the open
        // playlist.
        if (addingTracks) {
            playlists.toggleTrack(playlistId, track.id());
        } else {
            switch (mode) {
                case PLAY -> {
                    if (blockControlsDuringBattle()) {
                        return;
                    }
                    scheduler.playCollectionNow(viewKey(), viewIds, false, track);
                }
                case FAVORITE -> favorites.toggle(track.id());
                // Passing enabled() as the disabled flag flips the state, so an enabled track
                // becomes disabled and the reverse.
                case TOGGLE -> {
                    // enabled() is fixed when the data loads, so it is reloaded with the new state.
                    disabledTracks.setDisabled(track.id(), track.enabled());
                    data.reload(class_310.method_1551().method_1478(), disabledTracks);
                }
                case REMOVE -> playlists.toggleTrack(playlistId, track.id());
                case UP -> playlists.moveTrack(playlistId, track.id(), -1);
                case DOWN -> playlists.moveTrack(playlistId, track.id(), 1);
            }
        }
        // Every handled click rebuilds so labels show the new favorite, enabled or membership
        // state; a blocked PLAY returns before this.
        method_41843();
    }

    private void playFavorites(boolean shuffle) {
        if (blockControlsDuringBattle()) {
            return;
        }
        // Plays favorites in the order shown, so the sort setting decides the order when there is
        // no shuffle.
        scheduler.playFavoritesNow(favoriteTracks().stream().map(TrackData::id).toList(), shuffle);
        method_41843();
    }

    /**
     * Switching views resets per-view state. nameDraft takes the playlist's name, so the rename
     * field starts filled.
     */
    private void open(View target, Playlist playlist) {
        view = target;
        playlistId = playlist == null ? null : playlist.id;
        nameDraft = playlist == null ? "" : playlist.name;
        mode = Mode.PLAY;
        addingTracks = false;
        page = 0;
        // A message belongs to the view it came from.
        status = null;
        method_41843();
    }

    /**
     * Groups a played list for playCollectionNow: each playlist gets its own key, and every other
     * view counts as all.
     */
    private String viewKey() {
        return switch (view) {
            case FAVORITES -> "favorites";
            case PLAYLIST -> "playlist:" + playlistId;
            default -> "all";
        };
    }

    private List<TrackData> allTracks() {
        // Copied so filtering and sorting leave data.tracks() untouched; without alphabetical
        // sorting the data order is kept.
        List<TrackData> tracks = new ArrayList<>(data.tracks());
        if (config.hideDisabledTracks) {
            tracks.removeIf(track -> !track.enabled());
        }
        if ("alphabetical".equals(config.playerHomeSortMode)) {
            tracks.sort(byTitle());
        }
        return tracks;
    }

    private List<TrackData> favoriteTracks() {
        List<TrackData> tracks = new ArrayList<>();
        // Most recent favorite first unless the sort is alphabetical; ids with no loaded track are
        // dropped.
        for (String id : favorites.idsByMostRecent()) {
            TrackData track = data.byId(id);
            if (track != null && (track.enabled() || !config.hideDisabledTracks)) {
                tracks.add(track);
            }
        }
        if ("alphabetical".equals(config.playerFavoritesSortMode)) {
            tracks.sort(byTitle());
        }
        return tracks;
    }

    private static Comparator<TrackData> byTitle() {
        // Case-insensitive, and a null title sorts as empty; List.sort is stable, so equal titles
        // keep their earlier order.
        return Comparator.comparing(track -> safe(track.title()).toLowerCase(Locale.ROOT));
    }

    private class_2561 trackLabel(TrackData track) {
        String base = safe(track.title());
        // Only the single-column list mode has room for the author.
        if (config.playerListMode && !safe(track.author()).isBlank()) {
            base += " - " + track.author();
        }
        class_5250 label = class_2561.method_43470(base);
        if (addingTracks) {
            // In adding mode the label marks only membership, without the favorite, disabled or
            // playing markers.
            return text(playlists.containsTrack(playlistId, track.id()) ? "musicinterface.player.track.in_playlist" : "musicinterface.player.track.not_in_playlist", label);
        }
        // Markers nest: disabled wraps favorite, and playing wraps both.
        if (favorites.isFavorite(track.id())) {
            label = text("musicinterface.player.track.favorite", label);
        }
        if (!track.enabled()) {
            label = text("musicinterface.player.track.disabled", label);
        }
        if (track.id().equals(trackId(player.currentTrack()))) {
            label = text("musicinterface.player.track.playing", label);
        }
        return label;
    }

    /**
     * Adds the page buttons at the right end of a header row, clamps the page and returns the index
     * of its first entry.
     */
    private int pager(int y, int count, int pageSize) {
        // Ceiling division, at least 1. For example, 40 entries at 18 a page give (40 + 17) / 18 =
        // 3 pages; 0 entries still give one empty page.
        pageCount = Math.max(1, (count + pageSize - 1) / pageSize);
        // Clamped because the list may have shrunk since the page was chosen, for example after a
        // removal.
        page = Math.max(0, Math.min(page, pageCount - 1));
        if (pageCount > 1) {
            // Two 18 px buttons with a 2 px gap fill the last 38 px before contentRight.
            int x = contentRight() - 38;
            pageLabelRight = x - 4;
            // Each page button is disabled at its end of the range; the clamp above covers the
            // page anyway on the next rebuild.
            button(text("musicinterface.player.page_previous"), x, y, 18, () -> turnPage(-1)).field_22763 = page > 0;
            button(text("musicinterface.player.page_next"), x + 20, y, 18, () -> turnPage(1)).field_22763 = page < pageCount - 1;
        }
        return page * pageSize;
    }

    private void turnPage(int delta) {
        page += delta;
        method_41843();
    }

    private void nameField(int x, int y, int width) {
        class_342 field = new class_342(field_22793, x, y, width, 20, text("musicinterface.playlists.name"));
        field.method_47404(text("musicinterface.playlists.name"));
        field.method_1852(nameDraft);
        // Every edit updates nameDraft, which create and rename read when clicked.
        field.method_1863(value -> nameDraft = value);
        method_37063(field);
    }

    private void showNameError() {
        // A blank or whitespace-only name gets the blank message; any other refusal is reported as
        // a taken name.
        boolean blank = nameDraft.trim().isEmpty();
        showStatus(text(blank ? "musicinterface.playlists.name_blank" : "musicinterface.playlists.name_taken").method_27692(class_124.field_1061));
    }

    /**
     * Every message goes to the status line of this screen and, inside a world, to the action bar.
     */
    private void showStatus(class_2561 message) {
        status = message;
        class_310 mc = class_310.method_1551();
        // Without a player, outside a world, only the status line shows the message.
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(message, true);
        }
    }

    @Override
    public void method_25393() {
        super.method_25393();
        // Rebuilt when favorites change elsewhere or another track starts, so labels follow.
        boolean favoritesChanged = view == View.FAVORITES && favorites.snapshotHash() != favoritesHash;
        // The playing track is checked in every view, since labels and the panel mark it.
        // Favorites are checked only in the favorites view, whose list depends on them.
        if (favoritesChanged || !Objects.equals(trackId(player.currentTrack()), shownTrackId)) {
            method_41843();
        }
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        super.method_25394(graphics, mouseX, mouseY, delta);
        if (pageCount > 1) {
            String label = text("musicinterface.player.page", page + 1, pageCount).getString();
            // The label sits 6 px below its pager row: 50 + 6 in favorites, 72 + 6 in a playlist,
            // 28 + 6 elsewhere.
            int headerY = view == View.FAVORITES ? 56 : view == View.PLAYLIST ? 78 : 34;
            // Right-aligned by subtracting the label width from pageLabelRight.
            graphics.method_51433(field_22793, label, pageLabelRight - field_22793.method_1727(label), headerY, 0xFFFFFF, false);
        }
        if (view == View.PLAYLISTS && playlists.playlists().isEmpty()) {
            graphics.method_51439(field_22793, text("musicinterface.playlists.empty"), 4, 56, 0xAAAAAA, false);
        }
        if (status != null) {
            graphics.method_51439(field_22793, status, 4, field_22790 - 36, 0xFFFFFF, false);
        }

        renderNowPlaying(graphics, player.currentTrack());

        // Upcoming starts 62 px below the panel top, under the time line drawn at nowY + 36.
        int y = nowY + 62;
        graphics.method_51439(field_22793, text("musicinterface.player.upcoming"), nowX, y, 0xFFFF55, false);
        // Each upcoming or history title goes 10 px below the one before, trimmed to the panel
        // width.
        for (TrackData track : scheduler.upcomingTracks(PANEL_LINES)) {
            y += 10;
            graphics.method_51433(field_22793, trim(safe(track.title())), nowX, y, 0xAAAAAA, false);
        }
        y += 14;
        graphics.method_51439(field_22793, text("musicinterface.player.history"), nowX, y, 0xFFFF55, false);
        // Newest first, with at most PANEL_LINES shown.
        List<TrackData> played = history.list();
        for (int i = 0; i < Math.min(PANEL_LINES, played.size()); i++) {
            y += 10;
            graphics.method_51433(field_22793, trim(safe(played.get(i).title())), nowX, y, 0xAAAAAA, false);
        }
    }

    /**
     * Draws the current track at nowX, nowY: cover, title, author, album, then the time since it
     * started against its duration, and whether it is paused.
     */
    void renderNowPlaying(class_332 graphics, TrackData track) {
        if (track == null) {
            graphics.method_51439(field_22793, text("musicinterface.common.none"), nowX, nowY, 0xAAAAAA, false);
            return;
        }
        // The cover is drawn from the whole texture, which is taken to be COVER_SIZE square.
        graphics.method_25290(track.cover() != null ? track.cover() : FALLBACK_COVER, nowX, nowY, 0.0F, 0.0F,
                COVER_SIZE, COVER_SIZE, COVER_SIZE, COVER_SIZE);
        int textX = nowX + COVER_SIZE + 4;
        // Text runs from the cover to 4 px before the screen's right edge.
        int textWidth = field_22789 - 4 - textX;
        String[] lines = {track.title(), track.author(), track.album()};
        int[] colors = {0xFFAA00, 0x55FFFF, 0xAAAAAA};
        int y = nowY;
        for (int i = 0; i < lines.length; i++) {
            // Blank lines are skipped and later lines move up, so a missing author or album leaves
            // no gap.
            if (!safe(lines[i]).isBlank()) {
                graphics.method_51433(field_22793, trim(lines[i], textWidth), textX, y, colors[i], false);
                y += 11;
            }
        }

        // Wall-clock seconds since startedAtMs, clamped at 0; for example, 125 s is shown as 2:05.
        long seconds = Math.max(0L, (System.currentTimeMillis() - player.startedAtMs()) / 1000L);
        String elapsed = seconds / 60 + ":" + String.format(Locale.ROOT, "%02d", seconds % 60);
        // Without a duration only the elapsed time is shown; otherwise both go into the time text.
        class_2561 time = safe(track.duration()).isBlank()
                ? class_2561.method_43470(elapsed)
                : text("musicinterface.player.time", elapsed, track.duration());
        if (player.isPaused()) {
            time = text("musicinterface.player.paused", time);
        }
        graphics.method_51439(field_22793, time, nowX, nowY + COVER_SIZE + 4, 0xFFFFFF, false);
    }

    @Override
    public void method_25419() {
        // Returns to parent, which is null when this screen was opened over another player.
        field_22787.method_1507(parent);
    }

    private class_4185 button(class_2561 message, int x, int y, int width, Runnable action) {
        // Returns the added button so that callers can disable it through field_22763.
        return method_37063(class_4185.method_46430(message, button -> action.run()).method_46434(x, y, width, 20).method_46431());
    }

    private int contentRight() {
        // Leaves a 6 px gap between the content area and the panel.
        return nowX - 6;
    }

    private String trim(String value) {
        // Trims to the panel width; it cuts the text with no ellipsis.
        return trim(value, field_22789 - 4 - nowX);
    }

    private String trim(String value, int width) {
        return field_22793.method_1714(class_2561.method_43470(value), width).getString();
    }

    private static String trackId(TrackData track) {
        return track == null ? null : track.id();
    }

    private static String safe(String value) {
        return value == null ? "" : value;
    }

    private static class_5250 text(String key, Object... args) {
        return class_2561.method_43469(key, args);
    }
}
