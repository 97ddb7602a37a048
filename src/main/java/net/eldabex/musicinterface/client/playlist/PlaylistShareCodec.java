/*
 * Turns one playlist into a short text code and back: encode writes a version-1 JSON object with a
 * trimmed name of at most 48 characters and up to 256 track ids, then Base64-encodes its UTF-8
 * bytes, and decode reverses these steps. Each track id is checked on its own with
 * ServerTrackRegistry.sanitizeForSync, and ids for which it returns nothing are dropped. Both
 * directions reject codes longer than MAX_PAYLOAD_LENGTH.
 */
package net.eldabex.musicinterface.client.playlist;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.eldabex.musicinterface.net.ServerTrackRegistry;

/**
 * Copy-code representation for sharing one playlist.
 *
 * <p>The payload is a versioned JSON object encoded as URL-safe Base64
 * without padding.</p>
 */
public final class PlaylistShareCodec {

	public static final int MAX_SHARED_TRACKS = 256;
	public static final int MAX_PAYLOAD_LENGTH = 16_384;
	private static final Gson GSON = new GsonBuilder().create();

	/** A playlist extracted from a share code. */
	public record DecodedPlaylist(String name, List<String> trackIds) {
	}

	private PlaylistShareCodec() {
	}

	public static String encode(Playlist playlist) {
		if (playlist == null)
			throw new IllegalArgumentException("No playlist selected");

		SharedPlaylist shared = new SharedPlaylist();
		shared.v = 1;
		shared.name = sanitizeName(playlist.name);
		shared.tracks = new ArrayList<>();

		List<String> ids = playlist.trackIds == null ? List.of() : playlist.trackIds;
		for (String id : ids) {
			// Use the same validation as browsing/syncing.
			List<String> sanitized = ServerTrackRegistry.sanitizeForSync(List.of(id));
			if (sanitized.isEmpty())
				continue;
			shared.tracks.add(sanitized.get(0));
			// The cap counts kept ids, so skipped ones do not use up the 256 slots; encode keeps
			// duplicates, while decode drops them.
			if (shared.tracks.size() >= MAX_SHARED_TRACKS)
				break;
		}

		String json = GSON.toJson(shared);
		String payload = Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
		if (payload.length() > MAX_PAYLOAD_LENGTH)
			throw new IllegalArgumentException("Shared playlist payload is too large");
		return payload;
	}

	public static DecodedPlaylist decode(String payload) {
		// Length is checked before decoding, so an oversized paste is refused cheaply; malformed
		// Base64 makes the decoder throw IllegalArgumentException as well.
		if (payload == null || payload.isBlank() || payload.length() > MAX_PAYLOAD_LENGTH)
			throw new IllegalArgumentException("Invalid playlist share code");

		byte[] bytes = Base64.getUrlDecoder().decode(payload.trim());
		SharedPlaylist shared = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), SharedPlaylist.class);
		// Only version 1 is accepted, and JSON with no v field leaves it at 0 and is refused.
		if (shared == null || shared.v != 1)
			throw new IllegalArgumentException("Unsupported playlist share code");

		String name = sanitizeName(shared.name);
		if (name.isEmpty())
			name = "Imported Playlist";

		List<String> tracks = new ArrayList<>();
		if (shared.tracks != null) {
			for (String id : shared.tracks) {
				List<String> sanitized = ServerTrackRegistry.sanitizeForSync(List.of(id));
				if (sanitized.isEmpty() || tracks.contains(sanitized.get(0)))
					continue;
				tracks.add(sanitized.get(0));
				if (tracks.size() >= MAX_SHARED_TRACKS)
					break;
			}
		}
		return new DecodedPlaylist(name, tracks);
	}

	private static String sanitizeName(String name) {
		if (name == null)
			return "";
		String trimmed = name.trim();
		// Cuts at 48 UTF-16 chars and trims again, so a cut that lands just after a space gives
		// fewer than 48.
		return trimmed.length() <= 48 ? trimmed : trimmed.substring(0, 48).trim();
	}

	private static final class SharedPlaylist {
		/**
		 * Gson uses these field names as the JSON keys, so renaming them stops existing codes from
		 * decoding.
		 */
		int v;
		String name;
		List<String> tracks;
	}
}
