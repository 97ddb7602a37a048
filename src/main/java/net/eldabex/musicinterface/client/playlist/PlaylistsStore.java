/*
 * Loads and saves the playlist list as pretty-printed JSON at config/musicinterface/playlists.json
 * under the directory held in gameDir, relying on JsonFileStorage for backup recovery and atomic
 * replacement. A missing or unreadable file yields a fresh empty list that is written out at once.
 * Write failures are only logged, so save throws no IOException to its callers.
 */
package net.eldabex.musicinterface.client.playlist;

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
import java.util.List;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.util.JsonFileStorage;
import net.minecraft.class_310;

public final class PlaylistsStore {

	private static final Gson GSON = new GsonBuilder()
			.setPrettyPrinting()
			.create();

	/**
	 * Type token needed so Gson builds a List of Playlist instead of a list of generic maps.
	 */
	private static final Type LIST_TYPE = new TypeToken<List<Playlist>>() {
	}.getType();

	private PlaylistsStore() {
	}

	public static List<Playlist> loadOrCreate() {
		Path path = getPath();
		try {
			Files.createDirectories(path.getParent());
		} catch (IOException e) {
			MusicInterface.LOGGER.warn("Could not create playlists directory", e);
		}

		List<Playlist> loaded = JsonFileStorage.readWithRecovery(path, candidate -> {
			try (Reader r = Files.newBufferedReader(candidate)) {
				return GSON.fromJson(r, LIST_TYPE);
			}
		}, "playlists");
		// Null covers a missing or unreadable file and backup; an empty file counts as unreadable.
		if (loaded != null)
			return loaded;

		List<Playlist> empty = new ArrayList<>();
		// Writing the empty list right away puts a readable file at the path for the next load.
		save(empty);
		return empty;
	}

	public static void save(List<Playlist> playlists) {
		Path path = getPath();
		try {
			JsonFileStorage.writeAtomically(path, temp -> {
				try (Writer w = Files.newBufferedWriter(temp)) {
					GSON.toJson(playlists, LIST_TYPE, w);
				}
			}, "playlists");
		} catch (IOException e) {
			MusicInterface.LOGGER.warn("Failed to save playlists: {}", path, e);
		}
	}

	private static Path getPath() {
		Path gameDir = class_310.method_1551().field_1697.toPath();
		return gameDir.resolve("config").resolve("musicinterface").resolve("playlists.json");
	}
}
