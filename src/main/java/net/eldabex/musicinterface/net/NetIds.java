/*
 * Collects six fixed keys, each built by class_2960.method_60655 from the musicinterface namespace
 * and a path, so every part of the network code names these messages through one shared constant.
 */
package net.eldabex.musicinterface.net;

import net.minecraft.class_2960;

public final class NetIds {
    public static final class_2960 OPEN_GUI = class_2960.method_60655("musicinterface", "open_gui");
    public static final class_2960 PLAY_TRACK = class_2960.method_60655("musicinterface", "play_track");
    public static final class_2960 STOP_TRACK = class_2960.method_60655("musicinterface", "stop_track");
    public static final class_2960 SYNC_TRACK_IDS = class_2960.method_60655("musicinterface", "sync_track_ids");
    public static final class_2960 SHARE_PLAYLIST_C2S = class_2960.method_60655("musicinterface", "share_playlist_c2s");
    public static final class_2960 SHARE_PLAYLIST_S2C = class_2960.method_60655("musicinterface", "share_playlist_s2c");

    /**
     * The private constructor keeps this constants holder from being instantiated.
     */
    private NetIds() {
    }
}
