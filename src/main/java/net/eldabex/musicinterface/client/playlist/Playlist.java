/*
 * Mutable playlist data: id, display name and the ordered ids of its tracks.
 */
package net.eldabex.musicinterface.client.playlist;

import java.util.List;

/**
 * Gson maps these public fields to the keys of playlists.json.
 */
public final class Playlist {
	public String id;
	public String name;
	public List<String> trackIds;

	public Playlist(String id, String name, List<String> trackIds) {
		this.id = id;
		this.name = name;
		this.trackIds = trackIds;
	}
}
