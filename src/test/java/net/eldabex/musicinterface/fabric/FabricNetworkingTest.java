/*
 * Round-trips each FabricNetworking payload codec through a fresh class_2540 and checks its size
 * caps. Writes over a cap and reads over a cap must both throw IllegalArgumentException. For
 * reads, the buffer is filled directly so the oversized value reaches decode without passing
 * through encode.
 */
package net.eldabex.musicinterface.fabric;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import net.eldabex.musicinterface.fabric.FabricNetworking.*;
import net.minecraft.class_2540;
import net.minecraft.class_9139;
import org.junit.jupiter.api.Test;

class FabricNetworkingTest {
    /**
     * Encodes into a new buffer and decodes from the same one, so a value comes back equal only if
     * both directions agree.
     */
    static <T> T rt(class_9139<class_2540, T> codec, T value) {
        class_2540 buf = new class_2540();
        codec.encode(buf, value);
        return codec.decode(buf);
    }

    static <T> void writeFails(class_9139<class_2540, T> codec, T value) {
        assertThrows(IllegalArgumentException.class, () -> codec.encode(new class_2540(), value));
    }

    static <T> void readFails(class_9139<class_2540, T> codec, class_2540 buf) {
        assertThrows(IllegalArgumentException.class, () -> codec.decode(buf));
    }

    static String s(int n) {
        return "a".repeat(n);
    }

    @Test
    void playTrackIdIsCappedAt128BothWays() {
        assertEquals(s(128), rt(PlayTrackPayload.STREAM_CODEC, new PlayTrackPayload(s(128))).trackId());
        writeFails(PlayTrackPayload.STREAM_CODEC, new PlayTrackPayload(s(129)));
        // Writing the 129-character id straight into the buffer means decode, not encode, is what
        // meets it.
        readFails(PlayTrackPayload.STREAM_CODEC, new class_2540().method_10788(s(129), 200));
    }

    @Test
    void shareToServerIsCappedAt16384BothWaysAndNullIsEmpty() {
        assertEquals(s(16384), rt(PlaylistShareToServerPayload.STREAM_CODEC, new PlaylistShareToServerPayload(s(16384))).payload());
        writeFails(PlaylistShareToServerPayload.STREAM_CODEC, new PlaylistShareToServerPayload(s(16385)));
        readFails(PlaylistShareToServerPayload.STREAM_CODEC, new class_2540().method_10788(s(16385), 20000));
        // A null payload is written as the empty string.
        assertEquals("", rt(PlaylistShareToServerPayload.STREAM_CODEC, new PlaylistShareToServerPayload(null)).payload());
    }

    @Test
    void shareToClientCapsNameAt64AndPayloadAt16384() {
        PlaylistShareToClientPayload max = new PlaylistShareToClientPayload(s(64), s(16384));
        assertEquals(max, rt(PlaylistShareToClientPayload.STREAM_CODEC, max));
        writeFails(PlaylistShareToClientPayload.STREAM_CODEC, new PlaylistShareToClientPayload(s(65), ""));
        writeFails(PlaylistShareToClientPayload.STREAM_CODEC, new PlaylistShareToClientPayload("n", s(16385)));
        // The name is written first and the payload second, matching the order in which the codec
        // reads them.
        readFails(PlaylistShareToClientPayload.STREAM_CODEC, new class_2540().method_10788("n", 64).method_10788(s(16385), 20000));
    }

    @Test
    void syncRejectsCountOver8192BeforeReading() {
        // The count alone is enough: 8193 is refused before any id is read, and a count of 0 gives
        // an empty list.
        readFails(SyncTrackIdsPayload.STREAM_CODEC, new class_2540().method_10804(8193));
        assertEquals(List.of(), SyncTrackIdsPayload.STREAM_CODEC.decode(new class_2540().method_10804(0)).trackIds());
    }

    @Test
    void syncWritesSanitizedIds() {
        // Ids are trimmed, "Bad" is dropped, and the trimmed duplicate of a:b is removed.
        assertEquals(List.of("a:b"), rt(SyncTrackIdsPayload.STREAM_CODEC, new SyncTrackIdsPayload(List.of(" a:b ", "Bad", "a:b"))).trackIds());
    }
}
