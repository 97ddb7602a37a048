/*
 * Declares the mod's six custom play payloads, registers their codecs with Fabric, and handles the
 * two payload types that clients send. A client's track-id list is stored per player in
 * ServerTrackRegistry. A playlist share must pass a per-sender limiter and a decode check before
 * it is relayed to every player able to receive it. The send helpers push open-GUI, play and stop
 * commands to a single player. The disconnect hook removes the per-player state that both handlers
 * build up.
 */
package net.eldabex.musicinterface.fabric;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.playlist.PlaylistShareCodec;
import net.eldabex.musicinterface.net.NetIds;
import net.eldabex.musicinterface.net.ServerPlaylistShareLimiter;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.class_2540;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public final class FabricNetworking {
    private FabricNetworking() {}

    /**
     * Each id wraps the matching NetIds identifier. The same constant is returned by the record's
     * method_56479 and passed to registration, canSend and registerGlobalReceiver, so one object
     * ties a payload to its channel.
     */
    public static final class_8710.class_9154<OpenGuiPayload> OPEN_GUI_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.OPEN_GUI);
    public static final class_8710.class_9154<PlayTrackPayload> PLAY_TRACK_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.PLAY_TRACK);
    public static final class_8710.class_9154<StopTrackPayload> STOP_TRACK_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.STOP_TRACK);
    public static final class_8710.class_9154<SyncTrackIdsPayload> SYNC_TRACK_IDS_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.SYNC_TRACK_IDS);
    public static final class_8710.class_9154<PlaylistShareToServerPayload> SHARE_PLAYLIST_C2S_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.SHARE_PLAYLIST_C2S);
    public static final class_8710.class_9154<PlaylistShareToClientPayload> SHARE_PLAYLIST_S2C_PAYLOAD_ID =
            new class_8710.class_9154<>(NetIds.SHARE_PLAYLIST_S2C);

    /**
     * Registration is split by direction: the four types the server sends go to playS2C, and the
     * two it receives go to playC2S, matching the two receivers registered next.
     */
    public static void init() {
        PayloadTypeRegistry.playS2C().register(OPEN_GUI_PAYLOAD_ID, OpenGuiPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(PLAY_TRACK_PAYLOAD_ID, PlayTrackPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(STOP_TRACK_PAYLOAD_ID, StopTrackPayload.STREAM_CODEC);
        PayloadTypeRegistry.playS2C().register(SHARE_PLAYLIST_S2C_PAYLOAD_ID, PlaylistShareToClientPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SYNC_TRACK_IDS_PAYLOAD_ID, SyncTrackIdsPayload.STREAM_CODEC);
        PayloadTypeRegistry.playC2S().register(SHARE_PLAYLIST_C2S_PAYLOAD_ID, PlaylistShareToServerPayload.STREAM_CODEC);

        // Replaces the sender's stored track ids with the payload's list, which the decoder has
        // already capped at MAX_TRACK_IDS entries. The update is handed to the server's executor
        // rather than applied inline.
        ServerPlayNetworking.registerGlobalReceiver(SYNC_TRACK_IDS_PAYLOAD_ID, (payload, context) -> {
            context.server().execute(() -> ServerTrackRegistry.update(context.player(), payload.trackIds()));
        });
        // The steps run in a fixed order. The limiter is charged first, so a share that later
        // fails to decode still uses up the sender's allowance; then the payload is decoded; only
        // after that is it broadcast.
        ServerPlayNetworking.registerGlobalReceiver(SHARE_PLAYLIST_C2S_PAYLOAD_ID, (payload, context) -> {
            context.server().execute(() -> {
                class_3222 sender = context.player();
                if (!ServerPlaylistShareLimiter.tryConsume(sender.method_5667())) {
                    return;
                }
                // Only relay payloads that decode as a valid playlist share
                try {
                    // The decoded result is discarded because decoding serves only as a check, and
                    // the raw string is relayed unchanged. Any RuntimeException counts as invalid
                    // and is logged with the sender's name and the exception message.
                    PlaylistShareCodec.decode(payload.payload());
                } catch (RuntimeException e) {
                    MusicInterface.LOGGER.warn("Rejected invalid playlist share from {}: {}", sender.method_7334().getName(), e.getMessage());
                    return;
                }

                // One outbound payload is built and reused for every player in the server's list.
                // Players whose client has no receiver for SHARE_PLAYLIST_S2C_PAYLOAD_ID are
                // skipped rather than sent to.
                PlaylistShareToClientPayload outbound = new PlaylistShareToClientPayload(sender.method_7334().getName(), payload.payload());
                for (class_3222 target : context.server().method_3760().method_14571()) {
                    if (ServerPlayNetworking.canSend(target, SHARE_PLAYLIST_S2C_PAYLOAD_ID)) {
                        ServerPlayNetworking.send(target, outbound);
                    }
                }
            });
        });
        // Clears the player's stored track ids and share allowance, using the same keys as the two
        // receivers (the player object and its method_5667 value), so neither entry outlives the
        // connection.
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            ServerTrackRegistry.clear(handler.field_14140);
            ServerPlaylistShareLimiter.clear(handler.field_14140.method_5667());
        });
    }

    /**
     * Does nothing when the client cannot receive OPEN_GUI, and unlike the two senders below it
     * reports no result to the caller.
     */
    public static void sendOpenGui(class_3222 player) {
        if (ServerPlayNetworking.canSend(player, OPEN_GUI_PAYLOAD_ID)) {
            ServerPlayNetworking.send(player, new OpenGuiPayload());
        }
    }

    /**
     * Returns false without sending when the player's client has no receiver for this channel, so
     * callers can react. True only means the payload was passed to ServerPlayNetworking.send.
     */
    public static boolean sendPlayTrack(class_3222 player, String trackId) {
        if (!ServerPlayNetworking.canSend(player, PLAY_TRACK_PAYLOAD_ID)) {
            return false;
        }
        ServerPlayNetworking.send(player, new PlayTrackPayload(trackId));
        return true;
    }

    /**
     * Follows the same contract as sendPlayTrack. The fade flag is read on the client and passed
     * straight to scheduler.stopForced.
     */
    public static boolean sendStopTrack(class_3222 player, boolean fade) {
        if (!ServerPlayNetworking.canSend(player, STOP_TRACK_PAYLOAD_ID)) {
            return false;
        }
        ServerPlayNetworking.send(player, new StopTrackPayload(fade));
        return true;
    }

    /**
     * Has no fields, so its codec is built from a single instance and writes no data.
     */
    public record OpenGuiPayload() implements class_8710 {
        public static final class_9139<class_2540, OpenGuiPayload> STREAM_CODEC =
                class_9139.method_56431(new OpenGuiPayload());

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return OPEN_GUI_PAYLOAD_ID;
        }
    }

    /**
     * The track id is bounded by MAX_TRACK_ID_LENGTH on both encode and decode, so both sides
     * agree on the limit.
     */
    public record PlayTrackPayload(String trackId) implements class_8710 {
        public static final class_9139<class_2540, PlayTrackPayload> STREAM_CODEC =
                class_9139.method_56437(
                        (buf, payload) -> buf.method_10788(payload.trackId, ServerTrackRegistry.MAX_TRACK_ID_LENGTH),
                        buf -> new PlayTrackPayload(buf.method_10800(ServerTrackRegistry.MAX_TRACK_ID_LENGTH))
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return PLAY_TRACK_PAYLOAD_ID;
        }
    }

    /**
     * A single boolean makes up the whole wire form.
     */
    public record StopTrackPayload(boolean fade) implements class_8710 {
        public static final class_9139<class_2540, StopTrackPayload> STREAM_CODEC =
                class_9139.method_56437(
                        (buf, payload) -> buf.method_52964(payload.fade),
                        buf -> new StopTrackPayload(buf.readBoolean())
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return STOP_TRACK_PAYLOAD_ID;
        }
    }

    public record SyncTrackIdsPayload(List<String> trackIds) implements class_8710 {
        public static final class_9139<class_2540, SyncTrackIdsPayload> STREAM_CODEC = class_9139.method_56437(
                (buf, payload) -> {
                    // The list is sanitized before it is encoded, so the count written always
                    // equals the number of strings that follow, even when the caller passed an
                    // unsanitized list.
                    List<String> sanitized = ServerTrackRegistry.sanitizeForSync(payload.trackIds);
                    buf.method_10804(sanitized.size());
                    for (String id : sanitized) {
                        buf.method_10788(id, ServerTrackRegistry.MAX_TRACK_ID_LENGTH);
                    }
                },
                buf -> {
                    // The count is checked before the ArrayList is sized, so a negative or
                    // oversized value is rejected without allocating. For example, a count of
                    // MAX_TRACK_IDS + 1 throws here and no ids are read.
                    int size = buf.method_10816();
                    if (size < 0 || size > ServerTrackRegistry.MAX_TRACK_IDS) {
                        throw new IllegalArgumentException("Track sync size " + size + " exceeds limit 8192");
                    }
                    List<String> ids = new ArrayList<>(size);
                    for (int i = 0; i < size; i++) {
                        ids.add(buf.method_10800(ServerTrackRegistry.MAX_TRACK_ID_LENGTH));
                    }
                    return new SyncTrackIdsPayload(ids);
                }
        );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return SYNC_TRACK_IDS_PAYLOAD_ID;
        }
    }

    public record PlaylistShareToServerPayload(String payload) implements class_8710 {
        public static final class_9139<class_2540, PlaylistShareToServerPayload> STREAM_CODEC =
                class_9139.method_56437(
                        (buf, value) -> buf.method_10788(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_PAYLOAD_LENGTH),
                        buf -> new PlaylistShareToServerPayload(buf.method_10800(PlaylistShareCodec.MAX_PAYLOAD_LENGTH))
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return SHARE_PLAYLIST_C2S_PAYLOAD_ID;
        }
    }

    public record PlaylistShareToClientPayload(String senderName, String payload) implements class_8710 {
        public static final class_9139<class_2540, PlaylistShareToClientPayload> STREAM_CODEC =
                class_9139.method_56437(
                        (buf, value) -> {
                            // The sender name is bounded by 64 and the payload by
                            // MAX_PAYLOAD_LENGTH. The decoder reads the two fields in the order
                            // they are written here, and nulls become empty strings as in the
                            // inbound record.
                            buf.method_10788(value.senderName == null ? "" : value.senderName, 64);
                            buf.method_10788(value.payload == null ? "" : value.payload, PlaylistShareCodec.MAX_PAYLOAD_LENGTH);
                        },
                        buf -> new PlaylistShareToClientPayload(buf.method_10800(64), buf.method_10800(PlaylistShareCodec.MAX_PAYLOAD_LENGTH))
                );

        @Override
        public class_8710.class_9154<? extends class_8710> method_56479() {
            return SHARE_PLAYLIST_S2C_PAYLOAD_ID;
        }
    }
}
