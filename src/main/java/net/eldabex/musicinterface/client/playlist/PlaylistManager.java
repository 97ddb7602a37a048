/*
 * Keeps the client's playlists in memory, loaded from PlaylistsStore and repaired by sanitize in
 * the constructor, and writes the whole list back with PlaylistsStore.save after each successful
 * change. Mutators find the stored Playlist through byId, edit it in place, then persist. Names
 * are matched ignoring case: create and rename refuse a clash, while import adds a numbered
 * suffix.
 */
package net.eldabex.musicinterface.client.playlist;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

public final class PlaylistManager {

	private final List<Playlist> playlists = new ArrayList<>(PlaylistsStore.loadOrCreate());

	public PlaylistManager() {
		sanitize();
	}

	public List<Playlist> playlists() {
		List<Playlist> copy = new ArrayList<>();
		for (Playlist p : playlists)
			copy.add(new Playlist(p.id, p.name, p.trackIds));
		// Sorted by lower-cased name with Locale.ROOT, so the order does not depend on the user's
		// locale; the stored list keeps insertion order.
		copy.sort(Comparator.comparing(p -> p.name.toLowerCase(Locale.ROOT)));
		return copy;
	}

	/**
	 * Returns the stored instance itself, or null for a null or unknown id, and callers that
	 * change it directly skip persist.
	 */
	public Playlist byId(String id) {
		if (id == null)
			return null;
		for (Playlist p : playlists) {
			if (id.equals(p.id))
				return p;
		}
		return null;
	}

	public Playlist createPlaylist(String name) {
		String n = normalizeName(name);
		// Refuses a blank name or one that equals an existing name ignoring case, such as "Chill"
		// when "chill" exists; null signals the refusal.
		if (n.isEmpty() || existsName(n))
			return null;

		Playlist p = new Playlist(UUID.randomUUID().toString(), n, new ArrayList<>());
		playlists.add(p);
		persist();
		return p;
	}

	/**
	 * Creates a playlist from a share code. If the name is already taken, a
	 * numbered suffix is appended to make it unique.
	 */
	public Playlist importPlaylist(String name, List<String> trackIds) {
		// Unlike createPlaylist this never refuses: a blank name becomes "Imported Playlist", and
		// track ids are trimmed and de-duplicated before storing.
		String uniqueName = uniquePlaylistName(normalizeName(name));
		Playlist p = new Playlist(UUID.randomUUID().toString(), uniqueName, sanitizedTrackIds(trackIds));
		playlists.add(p);
		persist();
		return p;
	}

	public boolean renamePlaylist(String playlistId, String newName) {
		Playlist p = byId(playlistId);
		if (p == null)
			return false;
		String n = normalizeName(newName);
		if (n.isEmpty())
			return false;
		for (Playlist other : playlists) {
			if (other != p && other.name.equalsIgnoreCase(n))
				return false;
		}
		p.name = n;
		persist();
		return true;
	}

	public boolean deletePlaylist(String playlistId) {
		Playlist p = byId(playlistId);
		if (p == null)
			return false;
		boolean removed = playlists.remove(p);
		if (removed)
			persist();
		return removed;
	}

	public boolean addTrack(String playlistId, String trackId) {
		Playlist p = byId(playlistId);
		if (p == null || trackId == null || trackId.isBlank())
			return false;
		if (p.trackIds.contains(trackId))
			return false;
		p.trackIds.add(trackId);
		persist();
		return true;
	}

	public boolean removeTrack(String playlistId, String trackId) {
		Playlist p = byId(playlistId);
		if (p == null || trackId == null)
			return false;
		boolean removed = p.trackIds.remove(trackId);
		if (removed)
			persist();
		return removed;
	}

	/**
	 * Only the sign of direction counts. With tracks [a, b, c], moving b by +5 swaps it with c to
	 * give [a, c, b], while moving c by +1 returns false because index 3 is out of range.
	 */
	public boolean moveTrack(String playlistId, String trackId, int direction) {
		Playlist p = byId(playlistId);
		if (p == null || trackId == null || direction == 0)
			return false;
		int from = p.trackIds.indexOf(trackId);
		if (from < 0)
			return false;
		int to = from + (direction < 0 ? -1 : 1);
		if (to < 0 || to >= p.trackIds.size())
			return false;
		Collections.swap(p.trackIds, from, to);
		persist();
		return true;
	}

	public boolean containsTrack(String playlistId, String trackId) {
		Playlist p = byId(playlistId);
		return p != null && trackId != null && p.trackIds.contains(trackId);
	}

	/**
	 * Removes the track if present, otherwise tries to add it; that add does nothing for a blank
	 * id or an unknown playlist.
	 */
	public void toggleTrack(String playlistId, String trackId) {
		if (!removeTrack(playlistId, trackId))
			addTrack(playlistId, trackId);
	}

	public List<String> trackIds(String playlistId) {
		Playlist p = byId(playlistId);
		if (p == null)
			return List.of();
		return Collections.unmodifiableList(p.trackIds);
	}

	private void sanitize() {
		playlists.removeIf(Objects::isNull);
		for (Playlist p : playlists) {
			if (p.id == null || p.id.isBlank())
				p.id = UUID.randomUUID().toString();
			// Names are trimmed before the empty-name filter below, which needs a non-null name; a
			// null name becomes empty, so that playlist is dropped.
			p.name = normalizeName(p.name);
			if (p.trackIds == null)
				p.trackIds = new ArrayList<>();
			p.trackIds.removeIf(id -> id == null || id.isBlank());
		}
		playlists.removeIf(p -> p.name.isEmpty());
		persist();
	}

	private boolean existsName(String name) {
		for (Playlist p : playlists) {
			if (p.name.equalsIgnoreCase(name))
				return true;
		}
		return false;
	}

	private static String normalizeName(String name) {
		return name == null ? "" : name.trim();
	}

	private String uniquePlaylistName(String name) {
		String base = name == null || name.isBlank() ? "Imported Playlist" : name.trim();
		if (!existsName(base))
			return base;
		// Tries "Name (2)" through "Name (999)", and since existsName ignores case "mix (2)" also
		// blocks "Mix (2)"; after all 998 are taken, the first eight characters of a random UUID
		// form the suffix.
		for (int i = 2; i < 1000; i++) {
			String candidate = base + " (" + i + ")";
			if (!existsName(candidate))
				return candidate;
		}
		return base + " (" + UUID.randomUUID().toString().substring(0, 8) + ")";
	}

	private static List<String> sanitizedTrackIds(List<String> trackIds) {
		List<String> out = new ArrayList<>();
		if (trackIds == null)
			return out;
		for (String id : trackIds) {
			// Duplicates are judged on the trimmed id, so [" a", "a", null, ""] yields ["a"].
			if (id == null || id.isBlank() || out.contains(id.trim()))
				continue;
			out.add(id.trim());
		}
		return out;
	}

	private void persist() {
		PlaylistsStore.save(playlists);
	}
}
