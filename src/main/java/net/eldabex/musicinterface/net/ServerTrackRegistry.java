/*
 * Keeps, per player UUID, the set of track ids that player reported, trimmed, validated and
 * sorted, and answers which ids are available and which players lack one. update replaces a
 * player's set and refuses oversized lists with a warning that is rate-limited per player. clear
 * removes both the set and the warning time. sanitizeForSync filters a list the same way without
 * storing it. Read methods build new collections rather than handing out the stored sets.
 */
package net.eldabex.musicinterface.net;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.eldabex.musicinterface.MusicInterface;
import net.minecraft.class_2168;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class ServerTrackRegistry {
    public static final int MAX_TRACK_IDS = 8192;
    public static final int MAX_TRACK_ID_LENGTH = 128;

    private static final long REJECT_LOG_COOLDOWN_MS = 30_000L;
    private static final ConcurrentHashMap<UUID, Set<String>> TRACK_IDS_BY_PLAYER = new ConcurrentHashMap<>();
    private static final ConcurrentHashMap<UUID, Long> LAST_REJECT_LOG_BY_PLAYER = new ConcurrentHashMap<>();

    private ServerTrackRegistry() {
    }

    /**
     * Replaces the player's set rather than merging into it. A list over MAX_TRACK_IDS is refused
     * whole and the previous set stays. A null list stores an empty set.
     */
    public static void update(class_3222 player, Collection<String> trackIds) {
        if (player == null) {
            return;
        }
        if (trackIds != null && trackIds.size() > MAX_TRACK_IDS) {
            logRejected(player, "too many track ids (" + trackIds.size() + " > " + MAX_TRACK_IDS + ")");
            return;
        }

        // The TreeSet drops duplicates and keeps ids sorted, and invalid ids are skipped silently.
        Set<String> ids = new TreeSet<>();
        if (trackIds != null) {
            for (String id : trackIds) {
                String sanitized = sanitizeTrackId(id);
                if (sanitized != null) {
                    ids.add(sanitized);
                }
            }
        }
        TRACK_IDS_BY_PLAYER.put(player.method_5667(), ids);
    }

    public static void clear(class_3222 player) {
        if (player == null) {
            return;
        }
        TRACK_IDS_BY_PLAYER.remove(player.method_5667());
        LAST_REJECT_LOG_BY_PLAYER.remove(player.method_5667());
    }

    /**
     * Unlike update, this cuts an oversized list short rather than refusing it. Input order is
     * kept, duplicates drop, and the loop stops once MAX_TRACK_IDS distinct valid ids are
     * collected. The result is an unmodifiable list.
     */
    public static List<String> sanitizeForSync(Collection<String> trackIds) {
        if (trackIds == null || trackIds.isEmpty()) {
            return List.of();
        }
        LinkedHashSet<String> ids = new LinkedHashSet<>();
        for (String id : trackIds) {
            String sanitized = sanitizeTrackId(id);
            if (sanitized == null) {
                continue;
            }
            ids.add(sanitized);
            if (ids.size() >= MAX_TRACK_IDS) {
                break;
            }
        }
        return List.copyOf(ids);
    }

    /**
     * Falls back to the union of every player's ids when the source's method_9228 entity is not a
     * class_3222, or when that player has no stored set or an empty one.
     */
    public static Set<String> availableTrackIds(class_2168 source) {
        if (source.method_9228() instanceof class_3222 player) {
            Set<String> ids = TRACK_IDS_BY_PLAYER.get(player.method_5667());
            if (ids != null && !ids.isEmpty()) {
                return new TreeSet<>(ids);
            }
        }
        return allKnownTrackIds();
    }

    public static Set<String> trackIdsFor(class_3222 player) {
        // There is no fallback here: a player with no entry gets an empty immutable set, and
        // player must not be null.
        Set<String> ids = TRACK_IDS_BY_PLAYER.get(player.method_5667());
        return ids == null ? Set.of() : new TreeSet<>(ids);
    }

    public static Set<String> allKnownTrackIds() {
        Set<String> ids = new TreeSet<>();
        for (Set<String> value : TRACK_IDS_BY_PLAYER.values()) {
            ids.addAll(value);
        }
        return ids;
    }

    /**
     * A player with no stored set counts as missing the track. The result lists the
     * method_7334().getName() values in the order the players are iterated.
     */
    public static List<String> playersMissingTrack(Collection<class_3222> players, String trackId) {
        List<String> missing = new ArrayList<>();
        for (class_3222 player : players) {
            Set<String> ids = TRACK_IDS_BY_PLAYER.get(player.method_5667());
            if (ids == null || !ids.contains(trackId)) {
                missing.add(player.method_7334().getName());
            }
        }
        return missing;
    }

    /**
     * Returns the trimmed id, or null when the id is null, blank, longer than MAX_TRACK_ID_LENGTH
     * after trimming, or refused by class_2960.method_12829.
     */
    private static String sanitizeTrackId(String id) {
        if (id == null) {
            return null;
        }
        String trimmed = id.trim();
        if (trimmed.isEmpty() || trimmed.length() > MAX_TRACK_ID_LENGTH) {
            return null;
        }
        return class_2960.method_12829(trimmed) == null ? null : trimmed;
    }

    private static void logRejected(class_3222 player, String reason) {
        long now = System.currentTimeMillis();
        Long last = LAST_REJECT_LOG_BY_PLAYER.get(player.method_5667());
        // Logs at most one warning per player every 30 seconds. Rejections suppressed in between
        // are neither counted nor reported later.
        if (last != null && now - last < REJECT_LOG_COOLDOWN_MS) {
            return;
        }
        LAST_REJECT_LOG_BY_PLAYER.put(player.method_5667(), now);
        MusicInterface.LOGGER.warn("Rejected Music Interface track sync from {}: {}.", player.method_7334().getName(), reason);
    }
}
