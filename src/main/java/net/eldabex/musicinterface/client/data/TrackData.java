package net.eldabex.musicinterface.client.data;

import net.minecraft.class_2960;

/**
 * One entry of music_data.json, as MusicDataManager builds it. cover may be null.
 */
public record TrackData(
        String id,
        String title,
        String author,
        String album,
        class_2960 sound,
        class_2960 cover,
        String duration,
        boolean enabled,
        int weight
) {
}
