/*
 * Decides when custom tracks start and which one plays next, driven by a per-tick call to tick().
 * tick() first polls the player for tracks that started or failed, then tracks world entry, world
 * exit, death and respawn. It then runs a chain of early returns (suspended, in-game stop, manual
 * stop, custom music disabled, paused, playing), and only after that does it start a track, once
 * nextStartAtMs has passed and that slot was reserved for custom music. Tracks come from one
 * active source (a playlist, the favorites set or a named collection), all of which share
 * activePlaylistQueue and activePlaylistIndex; with no active source they come from a weighted
 * random queue. Most state changes end with syncUpcomingCustomReservation, which publishes the
 * pending start time to VanillaMusicGate, and tracks that failed to start are held out of autoplay
 * for a cooldown.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.config.FavoriteTracksStore;
import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.MusicDataManager;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.client.playlist.Playlist;
import net.eldabex.musicinterface.client.playlist.PlaylistManager;
import net.eldabex.musicinterface.client.toast.NowPlayingToast;
import net.minecraft.class_310;

public final class MusicScheduler {
    /**
     * Sentinel kept in activePlaylistId while favorites play; activePlaylistId() hides it by
     * returning null, and activeFavorites() tests for it.
     */
    private static final String FAVORITES_SOURCE_ID = "__favorites__";
    /**
     * Any activePlaylistId starting with this prefix is routed to pickFromCollectionQueue instead
     * of being looked up in PlaylistManager.
     */
    private static final String COLLECTION_SOURCE_PREFIX = "__collection__:";
    /**
     * Retry delay when strictExclusiveMusic finds other music playing at the moment a start is
     * due; the slot stays reserved for custom music while waiting.
     */
    private static final long STRICT_VANILLA_RECHECK_MS = 1000L;
    /**
     * How long a track stays out of autoplay after the player reports a failed start; a later
     * successful start of the same id clears it early.
     */
    private static final long FAILED_TRACK_COOLDOWN_MS = 60_000L;

    /**
     * Read by pickNextTrack (TRACK repeats lastStartedTrack), by shouldLoopPlaylist (PLAYLIST
     * wraps the active queue) and by upcomingTracks.
     */
    public enum LoopMode {
        OFF,
        PLAYLIST,
        TRACK
    }

    private final class_310 mc = class_310.method_1551();
    private final Random random = new Random();

    private final MusicPlayer player;
    private final MusicDataManager data;
    private final MusicInterfaceConfig config;
    private final MusicHistory history;
    private final PlaylistManager playlists;
    private final FavoriteTracksStore favorites;

    /**
     * Blocks autoplay only while in a world; tick resets it on every tick spent outside a world.
     */
    private boolean ingameStop = false;
    private boolean suspended = false;
    /**
     * Set by stopAndDisableAutoplay and cleared by the play, skip and forced-stop methods, on
     * respawn and on disconnect; while it is true, tick never starts a track on its own.
     */
    private boolean manualStop = false;

    /**
     * Wall-clock millis after which tick may start the next track; 0 means nothing is planned, and
     * tick plans a fresh start when it next reaches its scheduling step.
     */
    private long nextStartAtMs = 0L;
    /**
     * Whether custom music won the planned slot; when false, tick lets the time pass without
     * starting anything and plans a new slot.
     */
    private boolean nextStartReservedForCustom = false;

    /**
     * Edge-detection state for tick: the join silence is applied once per world entry, wasInWorld
     * detects leaving, and wasPlayerAlive with stoppedForDeath reacts once to a death and once to
     * the following respawn.
     */
    private boolean appliedWorldJoinSilence = false;
    private boolean wasInWorld = false;
    private boolean wasPlayerAlive = true;
    private boolean stoppedForDeath = false;

    /**
     * Null means random mode; otherwise a playlist id, the favorites sentinel or a prefixed
     * collection id. All three kinds share the queue and index below, and index -1 means the next
     * pick takes position 0.
     */
    private String activePlaylistId = null;
    private boolean activePlaylistShuffle = false;
    private final List<String> activePlaylistQueue = new ArrayList<>();
    private int activePlaylistIndex = -1;
    private LoopMode loopMode = LoopMode.OFF;
    /**
     * Set in tick when the player reports a real start, not when startTrack is called; TRACK loop
     * mode repeats it.
     */
    private TrackData lastStartedTrack;
    /**
     * Weighted shuffle of every autoplay-eligible id, consumed front to back through
     * randomQueueIndex, and rebuilt once exhausted or when the eligible set changes.
     */
    private final List<String> randomQueue = new ArrayList<>();
    private int randomQueueIndex = 0;
    /**
     * Track id mapped to the millis at which its failure cooldown ends.
     */
    private final Map<String, Long> failedTrackCooldowns = new HashMap<>();

    public MusicScheduler(MusicPlayer player, MusicDataManager data, MusicInterfaceConfig config, MusicHistory history,
                          PlaylistManager playlists, FavoriteTracksStore favorites) {
        this.player = player;
        this.data = data;
        this.config = config;
        this.history = history;
        this.playlists = playlists;
        this.favorites = favorites;
    }

    public boolean ingameStop() {
        return ingameStop;
    }

    /**
     * Setting it stops the player immediately; either way the reservation is republished so the
     * gate sees autoplay paused or resumed.
     */
    public void setIngameStop(boolean value) {
        this.ingameStop = value;
        if (value) player.stop();
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * Unlike setIngameStop, this leaves current playback running and only keeps tick from starting
     * tracks.
     */
    public void setSuspended(boolean value) {
        this.suspended = value;
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    public boolean isManualStop() {
        return manualStop;
    }

    /**
     * Favorites report null here, just like random mode; prefixed collection ids are returned
     * unchanged.
     */
    public String activePlaylistId() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId) ? null : activePlaylistId;
    }

    public boolean activePlaylistShuffle() {
        return activePlaylistShuffle;
    }

    public boolean activeFavorites() {
        return FAVORITES_SOURCE_ID.equals(activePlaylistId);
    }

    public LoopMode loopMode() {
        return loopMode;
    }

    /**
     * Cycles OFF to PLAYLIST to TRACK and back to OFF, returning the new mode.
     */
    public LoopMode cycleLoopMode() {
        loopMode = switch (loopMode) {
            case OFF -> LoopMode.PLAYLIST;
            case PLAYLIST -> LoopMode.TRACK;
            case TRACK -> LoopMode.OFF;
        };
        return loopMode;
    }

    /**
     * In TRACK mode this returns at most the current track, whatever the limit. In other modes ids
     * that no longer resolve are dropped, so the list can be shorter than limit.
     */
    public List<TrackData> upcomingTracks(int limit) {
        if (limit <= 0) {
            return List.of();
        }
        List<TrackData> out = new ArrayList<>();
        if (loopMode == LoopMode.TRACK) {
            TrackData current = player.currentTrack();
            if (current != null) {
                out.add(current);
            }
            return out;
        }

        if (activePlaylistId != null) {
            List<String> previewIds = previewActiveSourceIds(limit);
            for (String id : previewIds) {
                TrackData track = data.byId(id);
                if (track != null) {
                    out.add(track);
                }
            }
            return out;
        }

        // This may rebuild and reshuffle the random queue, so the preview matches what
        // pickRandomEnabled will hand out next.
        ensureRandomQueue();
        for (int i = randomQueueIndex; i < randomQueue.size() && out.size() < limit; i++) {
            TrackData track = data.byId(randomQueue.get(i));
            if (track != null) {
                out.add(track);
            }
        }
        return out;
    }

    /**
     * Returns to random mode; loopMode, lastStartedTrack and the random queue are kept.
     */
    public void clearPlaylistSource() {
        this.activePlaylistId = null;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;
        this.activePlaylistShuffle = false;
    }

    /**
     * An unknown id leaves all state unchanged. Clearing the queue makes pickFromPlaylist rebuild
     * it from the playlist's current track list; if no track is eligible, the source stays active
     * and nothing starts.
     */
    public void playPlaylistNow(String playlistId, boolean shuffle) {
        Playlist p = playlists.byId(playlistId);
        if (p == null) return;

        this.activePlaylistId = p.id;
        this.activePlaylistShuffle = shuffle;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;

        manualStop = false;
        setIngameStop(false);

        TrackData next = pickFromActiveSource();
        if (next == null) {
            return;
        }
        startTrack(next, true);
        clearScheduledStart();
    }

    public void playFavoritesNow(List<String> orderedTrackIds, boolean shuffle) {
        activateCollection(FAVORITES_SOURCE_ID, orderedTrackIds, shuffle);
    }

    /**
     * A null or blank key maps to the "default" collection id. The start track is used only if it
     * survived filtering in activateCollection; otherwise the first pick applies.
     */
    public void playCollectionNow(String sourceKey, List<String> orderedTrackIds, boolean shuffle, TrackData startTrack) {
        String sourceId = sourceKey == null || sourceKey.isBlank()
            ? COLLECTION_SOURCE_PREFIX + "default"
            : COLLECTION_SOURCE_PREFIX + sourceKey;
        activateCollection(sourceId, orderedTrackIds, shuffle, startTrack == null ? null : startTrack.id());
    }

    /**
     * Unlike stopForced, the active source and its position are kept, so a later skipNow continues
     * from the same place in the queue.
     */
    public void stopAndDisableAutoplay() {
        manualStop = true;
        player.stop();
        clearScheduledStart();
    }

    /**
     * If no track is eligible, nothing starts, but the playlist source has already been cleared.
     */
    public void playRandomNow() {
        clearPlaylistSource();
        manualStop = false;
        setIngameStop(false);
        TrackData pick = pickRandomEnabled();
        if (pick != null) {
            startTrack(pick, true);
        }
    }

    /**
     * Returns the track handed to the player, or null. In TRACK loop mode this repeats the last
     * started track instead of advancing.
     */
    public TrackData skipNow() {
        manualStop = false;
        setIngameStop(false);
        TrackData pick = pickNextTrack();
        if (pick != null) {
            startTrack(pick, true);
            return pick;
        }
        return null;
    }

    /**
     * Availability is not checked here, so a disabled or cooling-down track still plays;
     * ingameStop is left as it was.
     */
    public void playCustom(TrackData track) {
        if (track == null) return;

        clearPlaylistSource();
        manualStop = false;
        startTrack(track, true);
        clearScheduledStart();
    }

    /**
     * The fade length is crossfadeSeconds in millis, clamped at 0 (for example 3 gives 3000).
     * Autoplay is then re-planned, so, unlike stopAndDisableAutoplay, music resumes after the
     * usual delay. Nulling lastStartedTrack keeps TRACK loop from repeating the stopped track.
     */
    public void stopForced(boolean fade) {
        clearPlaylistSource();
        manualStop = false;
        setIngameStop(false);
        player.stop(fade ? Math.max(0, config.crossfadeSeconds * 1000) : 0);
        lastStartedTrack = null;
        planNextStart(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * Resets the per-session state; loopMode, lastStartedTrack and the failure cooldowns survive.
     * Clearing the random queue forces a reshuffle on the next pick.
     */
    public void onDisconnectedFromWorld() {
        player.forceStopAllNow();
        clearScheduledStart();
        ingameStop = false;
        suspended = false;
        manualStop = false;
        stoppedForDeath = false;
        appliedWorldJoinSilence = false;
        wasInWorld = false;
        nextStartAtMs = 0L;
        nextStartReservedForCustom = false;
        clearPlaylistSource();
        randomQueue.clear();
        randomQueueIndex = 0;
    }

    public void tick() {
        player.tick();
        pruneFailedTrackCooldowns();

        // Cooldown clearing, history, lastStartedTrack and the toast all follow the player's
        // confirmation of a start, not the earlier playNow call.
        TrackData startedTrack = player.pollJustStartedTrack();
        if (startedTrack != null) {
            clearFailedTrackCooldown(startedTrack.id());
            lastStartedTrack = startedTrack;
            history.push(startedTrack);

            if (config.toastEnabled) {
                mc.method_1566().method_1999(new NowPlayingToast(startedTrack, config));
            }
        }

        TrackData failedTrack = player.pollFailedTrack();
        if (failedTrack != null) {
            markTrackFailed(failedTrack);
        }

        // On the tick the world disappears, the full disconnect reset runs.
        // appliedWorldJoinSilence is cleared both out of world and on a fresh entry, so every join
        // gets its silence again.
        boolean inWorld = mc.field_1687 != null;
        boolean leftWorldThisTick = wasInWorld && !inWorld;
        if (!inWorld) {
            if (leftWorldThisTick) {
                onDisconnectedFromWorld();
            }
            if (ingameStop) {
                ingameStop = false;
            }
            appliedWorldJoinSilence = false;
        } else if (!wasInWorld) {
            appliedWorldJoinSilence = false;
        }
        wasInWorld = inWorld;

        // Treat the tick in which the world was left as silence.
        if (leftWorldThisTick) {
            return;
        }

        // On the alive-to-dead edge, playback stops and the plan is cleared; while dead, all later
        // steps are skipped. With the option off, the flags reset so a later death is judged from
        // an alive state.
        if (config.stopMusicOnDeath && mc.field_1724 != null) {
            boolean alive = !mc.field_1724.method_29504();
            if (wasPlayerAlive && !alive) {
                if (player.isPlaying() || player.isPaused()) {
                    player.stop();
                }
                clearScheduledStart();
                stoppedForDeath = true;
                wasPlayerAlive = false;
                return;
            }
            if (!alive) {
                return;
            }
            // Requires stoppedForDeath, so the respawn path only re-plans when this code stopped
            // the music; it clears manualStop and waits a fresh delay.
            if (!wasPlayerAlive && stoppedForDeath) {
                stoppedForDeath = false;
                manualStop = false;
                planNextStart(System.currentTimeMillis(), true);
                syncUpcomingCustomReservation(System.currentTimeMillis(), true);
                wasPlayerAlive = true;
                return;
            }
            wasPlayerAlive = alive;
        } else {
            wasPlayerAlive = true;
            stoppedForDeath = false;
        }

        // While the game is paused and a track is playing, poke the sound manager.
        if (mc.method_1493() && player.isPlaying()) {
            try {
                mc.method_1483().method_4880();
            } catch (Throwable ignored) {
            }
        }

        // Stop vanilla music where it is disabled (in world or in the menus).
        if (inWorld) {
            if (!config.vanillaMusicEnabled) {
                try {
                    mc.method_1538().method_4859();
                } catch (Throwable ignored) {
                }
            }
        } else if (!config.allowMenuMusic) {
            try {
                mc.method_1538().method_4859();
            } catch (Throwable ignored) {
            }
        }

        // On the first in-world tick, the next start is set to now plus worldJoinSilenceSeconds
        // (10 gives 10000 ms) instead of the usual delay, and the reservation roll still runs.
        // Returning ends the tick there.
        if (inWorld && !appliedWorldJoinSilence) {
            appliedWorldJoinSilence = true;
            planNextStartAt(System.currentTimeMillis() + (config.worldJoinSilenceSeconds * 1000L), true);
            MusicInterface.LOGGER.debug("World join silence applied: {}s", config.worldJoinSilenceSeconds);
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        // Suppress vanilla music while a custom track is playing.
        if (player.isPlaying()) {
            try {
                mc.method_1538().method_4859();
            } catch (Throwable ignored) {
            }
        }

        // Each early return refreshes the reservation, and syncUpcomingCustomReservation publishes
        // 0 under these same conditions, so the gate drops any pending claim.
        if (suspended) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        if (inWorld && ingameStop) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        if (manualStop) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        // With custom music disabled, a paused track is stopped too and the plan is cleared, so
        // nothing is pending when it is re-enabled.
        if (!config.customMusicEnabled) {
            if (player.isPlaying() || player.isPaused()) {
                player.stop();
            }
            clearScheduledStart();
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        // During playback or a pause, the reservation sync publishes 0 because it requires the
        // player not to be playing.
        if (player.isPaused()) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }
        if (player.isPlaying()) {
            syncUpcomingCustomReservation(System.currentTimeMillis(), inWorld);
            return;
        }

        // Reached only when idle. Because the plan made at the last start is kept through
        // playback, the delay counts from that start; if the track outlasts it, the next start
        // fires as soon as the track ends.
        long now = System.currentTimeMillis();
        if (nextStartAtMs == 0L) {
            planNextStart(now, inWorld);
        }

        syncUpcomingCustomReservation(now, inWorld);

        if (now < nextStartAtMs) {
            return;
        }

        // The slot went to vanilla music: nothing starts, and a new delay and roll are planned.
        // With custom weight 1 and vanilla weight 3, custom wins about one slot in four.
        if (!nextStartReservedForCustom) {
            planNextStart(now, inWorld);
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }

        // Avoid overlapping vanilla/external music that is playing when our delay
        // expires; recheck a little later instead.
        if (config.strictExclusiveMusic && (VanillaMusicGate.isVanillaPlaying() || VanillaMusicGate.isExternalMusicPlaying())) {
            nextStartAtMs = now + STRICT_VANILLA_RECHECK_MS;
            nextStartReservedForCustom = true;
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }

        // The next start is planned even when no track was found, so an empty pool retries after a
        // delay instead of on every tick.
        TrackData pick = pickNextTrack();
        if (pick != null) {
            startTrack(pick, true);
        }
        planNextStart(now, inWorld);
        syncUpcomingCustomReservation(now, inWorld);
    }

    private void activateCollection(String sourceId, List<String> orderedTrackIds, boolean shuffle) {
        activateCollection(sourceId, orderedTrackIds, shuffle, null);
    }

    /**
     * Resets the shared queue and index before filling them, so no position carries over from a
     * previous source.
     */
    private void activateCollection(String sourceId, List<String> orderedTrackIds, boolean shuffle, String startTrackId) {
        this.activePlaylistId = sourceId;
        this.activePlaylistShuffle = shuffle;
        this.activePlaylistQueue.clear();
        this.activePlaylistIndex = -1;

        // Blank ids, ids unknown to the data manager and duplicates are dropped; the first
        // occurrence keeps its position, unless shuffle mixes the queue once here.
        for (String trackId : orderedTrackIds) {
            if (trackId == null || trackId.isBlank()) {
                continue;
            }
            if (data.byId(trackId) != null && !activePlaylistQueue.contains(trackId)) {
                activePlaylistQueue.add(trackId);
            }
        }
        if (shuffle) {
            Collections.shuffle(activePlaylistQueue, random);
        }

        manualStop = false;
        setIngameStop(false);

        // The index is set to the start track's position, in shuffled order if shuffle is on, so
        // the next pick continues right after it.
        if (startTrackId != null) {
            int startIndex = this.activePlaylistQueue.indexOf(startTrackId);
            if (startIndex >= 0) {
                TrackData startTrack = data.byId(startTrackId);
                if (startTrack != null) {
                    this.activePlaylistIndex = startIndex;
                    startTrack(startTrack, true);
                    clearScheduledStart();
                    return;
                }
            }
        }

        // If no eligible track exists, the source is dropped and random mode applies to later
        // picks, but nothing starts now.
        TrackData next = pickFromActiveSource();
        if (next == null) {
            clearPlaylistSource();
            return;
        }
        startTrack(next, true);
        clearScheduledStart();
    }

    /**
     * Clearing the plan keeps a pending autoplay slot from firing over this track, and vanilla
     * music is stopped before the new track begins.
     */
    private void startTrack(TrackData track, boolean pushHistory) {
        clearScheduledStart();
        try {
            mc.method_1538().method_4859();
        } catch (Throwable ignored) {
        }
        player.playNow(track);
    }

    /**
     * Routing depends only on the id form: the sentinel goes to favorites, the prefix to
     * collections, and anything else is looked up as a playlist.
     */
    private TrackData pickFromActiveSource() {
        if (activePlaylistId == null) return null;

        if (FAVORITES_SOURCE_ID.equals(activePlaylistId)) {
            return pickFromFavorites();
        }
        if (activePlaylistId.startsWith(COLLECTION_SOURCE_PREFIX)) {
            return pickFromCollectionQueue();
        }
        return pickFromPlaylist();
    }

    /**
     * Keeps only ids that are still favorites and still available. If none remain, the source is
     * cleared and random mode resumes.
     */
    private TrackData pickFromFavorites() {
        List<String> validIds = new ArrayList<>();
        for (String id : activePlaylistQueue) {
            TrackData track = data.byId(id);
            if (favorites.isFavorite(id) && isTrackAvailableForAutoplay(track)) {
                validIds.add(id);
            }
        }
        if (validIds.isEmpty()) {
            clearPlaylistSource();
            return null;
        }
        return pickFromOrderedIds(validIds);
    }

    /**
     * Valid ids are rebuilt from the playlist's current list on every pick, so playlist edits take
     * effect at the next track. A missing playlist clears the source; an empty valid list returns
     * null but keeps the source active.
     */
    private TrackData pickFromPlaylist() {
        Playlist p = playlists.byId(activePlaylistId);
        if (p == null) {
            clearPlaylistSource();
            return null;
        }

        List<String> validIds = new ArrayList<>();
        for (String id : p.trackIds) {
            if (isTrackAvailableForAutoplay(data.byId(id))) {
                validIds.add(id);
            }
        }
        if (validIds.isEmpty()) return null;

        if (activePlaylistShuffle) {
            // The queue is rebuilt and reshuffled only when the set of valid ids differs, with
            // order ignored; for example, adding one track restarts from a fresh shuffle at index
            // -1.
            if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }

            // At the end of the queue, PLAYLIST loop reshuffles for a new pass; otherwise the
            // source is cleared and the caller gets null.
            int nextIndex = activePlaylistIndex + 1;
            if (nextIndex >= activePlaylistQueue.size()) {
                if (!shouldLoopPlaylist()) {
                    clearPlaylistSource();
                    return null;
                }
                Collections.shuffle(activePlaylistQueue, random);
                nextIndex = 0;
            }

            activePlaylistIndex = nextIndex;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) {
                return null;
            }
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }

        // In ordered mode, any difference in order or membership resets to the first track. For
        // example, queue [a,b,c] at index 1 with c unavailable becomes [a,b] with index -1, so a
        // plays next.
        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = -1;
        }

        int nextIndex = activePlaylistIndex + 1;
        if (nextIndex >= activePlaylistQueue.size()) {
            if (!shouldLoopPlaylist()) {
                clearPlaylistSource();
                return null;
            }
            nextIndex = 0;
        }

        activePlaylistIndex = nextIndex;
        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    /**
     * Same stepping as the playlist picker, applied to a list the caller built. Because favorites
     * and collections build that list from activePlaylistQueue itself, replacing the queue here
     * drops ids that were unavailable at this pick for as long as the source stays active.
     */
    private TrackData pickFromOrderedIds(List<String> validIds) {
        if (activePlaylistShuffle) {
            if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.containsAll(validIds) || !validIds.containsAll(activePlaylistQueue)) {
                activePlaylistQueue.clear();
                activePlaylistQueue.addAll(validIds);
                Collections.shuffle(activePlaylistQueue, random);
                activePlaylistIndex = -1;
            }

            int nextIndex = activePlaylistIndex + 1;
            if (nextIndex >= activePlaylistQueue.size()) {
                if (!shouldLoopPlaylist()) {
                    clearPlaylistSource();
                    return null;
                }
                Collections.shuffle(activePlaylistQueue, random);
                nextIndex = 0;
            }

            activePlaylistIndex = nextIndex;
            if (activePlaylistIndex < 0 || activePlaylistIndex >= activePlaylistQueue.size()) {
                return null;
            }
            return data.byId(activePlaylistQueue.get(activePlaylistIndex));
        }

        if (activePlaylistQueue.isEmpty() || !activePlaylistQueue.equals(validIds)) {
            activePlaylistQueue.clear();
            activePlaylistQueue.addAll(validIds);
            activePlaylistIndex = -1;
        }

        int nextIndex = activePlaylistIndex + 1;
        if (nextIndex >= activePlaylistQueue.size()) {
            if (!shouldLoopPlaylist()) {
                clearPlaylistSource();
                return null;
            }
            nextIndex = 0;
        }

        activePlaylistIndex = nextIndex;
        return data.byId(activePlaylistQueue.get(activePlaylistIndex));
    }

    /**
     * Keeps only available ids from the queue built at activation; if none remain, the source is
     * cleared.
     */
    private TrackData pickFromCollectionQueue() {
        List<String> validIds = new ArrayList<>();
        for (String id : activePlaylistQueue) {
            TrackData track = data.byId(id);
            if (isTrackAvailableForAutoplay(track)) {
                validIds.add(id);
            }
        }
        if (validIds.isEmpty()) {
            clearPlaylistSource();
            return null;
        }
        return pickFromOrderedIds(validIds);
    }

    /**
     * In TRACK loop mode the last track is looked up again by id, so it is not repeated if it was
     * disabled, removed or is cooling down; the normal source is used instead.
     */
    private TrackData pickNextTrack() {
        if (loopMode == LoopMode.TRACK && lastStartedTrack != null) {
            TrackData liveTrack = data.byId(lastStartedTrack.id());
            if (isTrackAvailableForAutoplay(liveTrack)) {
                return liveTrack;
            }
        }

        return activePlaylistId != null
            ? pickFromActiveSource()
            : pickRandomEnabled();
    }

    private boolean shouldLoopPlaylist() {
        return loopMode == LoopMode.PLAYLIST;
    }

    /**
     * Out of world the delay is 0, so menu starts are immediate. In world it is a whole number of
     * seconds between min and max inclusive, with max raised to min; min 30 and max 60 give
     * nextInt(31), so 30000 to 60000 ms.
     */
    private long nextDelayMs(boolean inWorld) {
        if (!inWorld) return 0L;
        int min = Math.max(0, config.delayMinSeconds);
        int max = Math.max(min, config.delayMaxSeconds);
        int v = (max == min) ? min : (min + random.nextInt((max - min) + 1));
        return v * 1000L;
    }

    /**
     * Each call advances the index. Ids that no longer resolve are skipped by recursing, and null
     * is returned only when the queue is exhausted.
     */
    private TrackData pickRandomEnabled() {
        ensureRandomQueue();
        if (randomQueueIndex >= randomQueue.size()) {
            return null;
        }

        TrackData track = data.byId(randomQueue.get(randomQueueIndex));
        randomQueueIndex++;
        if (track != null) {
            return track;
        }
        return pickRandomEnabled();
    }

    /**
     * The eligible set is compared with order ignored. A change, such as a track being enabled or
     * its cooldown ending, reshuffles the whole queue and restarts from index 0, as does reaching
     * the end of the queue.
     */
    private void ensureRandomQueue() {
        List<String> validIds = new ArrayList<>();
        for (TrackData track : data.tracks()) {
            if (isTrackAvailableForAutoplay(track) && track.id() != null && !track.id().isBlank()) {
                validIds.add(track.id());
            }
        }

        if (validIds.isEmpty()) {
            randomQueue.clear();
            randomQueueIndex = 0;
            return;
        }

        if (!sameContents(randomQueue, validIds)) {
            rebuildRandomQueue(validIds);
            return;
        }

        if (randomQueueIndex >= randomQueue.size()) {
            rebuildRandomQueue(validIds);
        }
    }

    private void rebuildRandomQueue(List<String> validIds) {
        randomQueue.clear();
        randomQueue.addAll(weightedShuffle(validIds));
        randomQueueIndex = 0;
    }

    /**
     * Each id gets the key -ln(u)/weight, an exponential draw with rate equal to its weight, and
     * sorting ascending yields a weighted random order. With weights 4 and 1, the heavier track
     * comes first with probability 4/5. Clamping u avoids ln(0), and weights below 1 count as 1.
     */
    private List<String> weightedShuffle(List<String> ids) {
        List<WeightedOrderEntry> entries = new ArrayList<>(ids.size());
        for (String id : ids) {
            TrackData track = data.byId(id);
            int weight = Math.max(1, track == null ? 1 : track.weight());
            double u = Math.max(Double.MIN_VALUE, random.nextDouble());
            entries.add(new WeightedOrderEntry(id, -Math.log(u) / weight));
        }

        entries.sort(Comparator.comparingDouble(WeightedOrderEntry::key));

        List<String> ordered = new ArrayList<>(entries.size());
        for (WeightedOrderEntry entry : entries) {
            ordered.add(entry.id());
        }
        return ordered;
    }

    private record WeightedOrderEntry(String id, double key) {
    }

    /**
     * In shuffle mode the stored queue after the index is read, without wrapping, since the next
     * pass is reshuffled only when it is picked. In ordered mode the valid ids are recomputed and
     * walked from index+1, wrapping only under PLAYLIST loop and for at most one lap.
     */
    private List<String> previewActiveSourceIds(int limit) {
        List<String> out = new ArrayList<>();
        if (activePlaylistId == null || limit <= 0) {
            return out;
        }

        if (activePlaylistShuffle) {
            for (int i = activePlaylistIndex + 1; i < activePlaylistQueue.size() && out.size() < limit; i++) {
                out.add(activePlaylistQueue.get(i));
            }
            return out;
        }

        List<String> validIds = activeSourceValidIds();
        if (validIds.isEmpty()) {
            return out;
        }

        // An index of -1 makes the first offset land on position 0; with 3 ids, index 2 and loop
        // on, the preview is positions 0, 1 and 2.
        int start = Math.max(-1, activePlaylistIndex);
        for (int offset = 1; offset <= validIds.size() && out.size() < limit; offset++) {
            int next = start + offset;
            if (next >= validIds.size()) {
                if (!shouldLoopPlaylist()) {
                    break;
                }
                next = next % validIds.size();
            }
            out.add(validIds.get(next));
        }
        return out;
    }

    /**
     * Applies the same filters as the pick methods but reads state without changing it, so
     * previews leave the queue and index untouched.
     */
    private List<String> activeSourceValidIds() {
        if (activePlaylistId == null) {
            return List.of();
        }

        if (FAVORITES_SOURCE_ID.equals(activePlaylistId) || activePlaylistId.startsWith(COLLECTION_SOURCE_PREFIX)) {
            List<String> validIds = new ArrayList<>();
            for (String id : activePlaylistQueue) {
                TrackData track = data.byId(id);
                if (!isTrackAvailableForAutoplay(track) || (FAVORITES_SOURCE_ID.equals(activePlaylistId) && !favorites.isFavorite(id))) {
                    continue;
                }
                validIds.add(id);
            }
            return validIds;
        }

        Playlist playlist = playlists.byId(activePlaylistId);
        if (playlist == null) {
            return List.of();
        }

        List<String> validIds = new ArrayList<>();
        for (String id : playlist.trackIds) {
            if (isTrackAvailableForAutoplay(data.byId(id))) {
                validIds.add(id);
            }
        }
        return validIds;
    }

    /**
     * Equal size plus mutual containment, with order ignored.
     */
    private boolean sameContents(List<String> first, List<String> second) {
        return first.size() == second.size() && first.containsAll(second) && second.containsAll(first);
    }

    /**
     * Does nothing while suspended. A past or unset start is replaced with a fresh delay, while a
     * future start is kept.
     */
    public void resumeScheduler() {
        if (suspended) return;
        if (nextStartAtMs == 0L || nextStartAtMs < System.currentTimeMillis()) {
            planNextStart(System.currentTimeMillis(), mc.field_1687 != null);
        }
        syncUpcomingCustomReservation(System.currentTimeMillis(), mc.field_1687 != null);
    }

    /**
     * Disabling custom music stops only a playing track here, not a paused one. Otherwise, unless
     * autoplay is blocked, the remaining wait is discarded and re-rolled with the new settings.
     */
    public void onConfigChanged() {
        long now = System.currentTimeMillis();
        boolean inWorld = mc.field_1687 != null;

        pruneFailedTrackCooldowns();

        if (!config.customMusicEnabled) {
            if (player.isPlaying()) {
                player.stop();
            }
            clearScheduledStart();
            return;
        }

        if (manualStop || suspended || (mc.field_1687 != null && ingameStop)) {
            syncUpcomingCustomReservation(now, inWorld);
            return;
        }

        // Re-plan the next start with the updated settings, keeping the active source.
        planNextStart(now, inWorld);
        syncUpcomingCustomReservation(now, inWorld);
    }

    /**
     * Also withdraws any reservation already published to the gate.
     */
    private void clearScheduledStart() {
        nextStartAtMs = 0L;
        nextStartReservedForCustom = false;
        VanillaMusicGate.setUpcomingCustomReservationUntil(0L);
    }

    private void planNextStart(long now, boolean inWorld) {
        planNextStartAt(now + nextDelayMs(inWorld), inWorld);
    }

    /**
     * The custom-or-vanilla roll happens once per planned slot, here, not when the slot comes due.
     */
    private void planNextStartAt(long startAtMs, boolean inWorld) {
        nextStartAtMs = startAtMs;
        nextStartReservedForCustom = shouldReserveCustomNext(inWorld);
    }

    /**
     * Where vanilla music is disabled, custom music takes every slot. Otherwise roll is uniform in
     * [0, c+v) and custom wins when roll < c; c=3 and v=1 give 75%, and both at 0 gives
     * nextInt(1), which is 0, so vanilla wins.
     */
    private boolean shouldReserveCustomNext(boolean inWorld) {
        boolean vanillaEnabledHere = inWorld ? config.vanillaMusicEnabled : config.allowMenuMusic;
        if (!vanillaEnabledHere) {
            return true;
        }

        int c = Math.max(0, config.customWeight);
        int v = Math.max(0, config.vanillaWeight());
        int roll = random.nextInt(Math.max(1, c + v));
        return roll < c;
    }

    /**
     * Publishes nextStartAtMs only while every condition holds, and 0 otherwise, so the gate never
     * sees a claim once autoplay is blocked, playing or overdue.
     */
    private void syncUpcomingCustomReservation(long now, boolean inWorld) {
        boolean reserve = config.customMusicEnabled
            && !player.isPlaying()
            && !manualStop
            && !suspended
            && !(inWorld && ingameStop)
            && nextStartReservedForCustom
            && nextStartAtMs > now;
        VanillaMusicGate.setUpcomingCustomReservationUntil(reserve ? nextStartAtMs : 0L);
    }

    /**
     * Blank ids are ignored; a repeat failure restarts the cooldown from now.
     */
    private void markTrackFailed(TrackData track) {
        if (track == null || track.id() == null || track.id().isBlank()) {
            return;
        }

        long until = System.currentTimeMillis() + FAILED_TRACK_COOLDOWN_MS;
        failedTrackCooldowns.put(track.id(), until);
        MusicInterface.LOGGER.warn(
            "Temporarily removing custom track '{}' from autoplay for {} seconds after a startup failure.",
            track.id(),
            FAILED_TRACK_COOLDOWN_MS / 1000L
        );
    }

    private void clearFailedTrackCooldown(String trackId) {
        if (trackId == null || trackId.isBlank()) {
            return;
        }
        failedTrackCooldowns.remove(trackId);
    }

    /**
     * Removes expired entries and entries whose track no longer exists, so the map stays bounded
     * by the current track set.
     */
    private void pruneFailedTrackCooldowns() {
        long now = System.currentTimeMillis();
        failedTrackCooldowns.entrySet().removeIf(entry ->
            entry.getValue() <= now || data.byId(entry.getKey()) == null
        );
    }

    /**
     * A cooldown whose expiry equals the current millis already counts as over.
     */
    private boolean isTrackAvailableForAutoplay(TrackData track) {
        if (track == null || !track.enabled() || track.id() == null || track.id().isBlank()) {
            return false;
        }
        Long blockedUntil = failedTrackCooldowns.get(track.id());
        return blockedUntil == null || blockedUntil <= System.currentTimeMillis();
    }
}
