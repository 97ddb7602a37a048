/*
 * Keeps a newest-first, in-memory list of started tracks capped by config.historySize. push adds a
 * track and trims the list, and list returns an immutable copy.
 */
package net.eldabex.musicinterface.client.player;

import java.util.ArrayList;
import java.util.List;

import net.eldabex.musicinterface.client.config.MusicInterfaceConfig;
import net.eldabex.musicinterface.client.data.TrackData;

/**
 * Tracks started in this session, newest first, so entry 1 is the previous track. Holds at most
 * config.historySize entries.
 */
public final class MusicHistory {
    private final MusicInterfaceConfig config;
    private final List<TrackData> entries = new ArrayList<>();

    public MusicHistory(MusicInterfaceConfig config) {
        this.config = config;
    }

    public void push(TrackData track) {
        // Null tracks are ignored.
        if (track == null) return;
        entries.add(0, track);
        trimToConfig();
    }

    public List<TrackData> list() {
        return List.copyOf(entries);
    }

    public void trimToConfig() {
        // Can be called by itself, for example after historySize is lowered; a negative size
        // empties the list.
        int max = Math.max(0, config.historySize);
        while (entries.size() > max) {
            entries.remove(entries.size() - 1);
        }
    }
}
