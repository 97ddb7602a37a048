/*
 * Checks the share-code format of PlaylistShareCodec: encode turns a playlist into a code, and
 * decode returns name and track ids or throws IllegalArgumentException. Many tests build codes by
 * hand with code() so decode can be fed JSON that encode would never produce. This covers caps on
 * track count, name length and payload size, version checks, and id cleanup.
 */
package net.eldabex.musicinterface.client.playlist;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

class PlaylistShareCodecTest {
    /**
     * URL-safe Base64 without padding over the raw UTF-8 JSON, used to craft inputs directly.
     */
    static String code(String json) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
    }

    static List<String> ids(int n, String prefix) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < n; i++) ids.add(prefix + i);
        return ids;
    }

    @Test
    void roundTripKeepsNameAndValidIdsInOrder() {
        // The name is trimmed, "Bad Id" is dropped, the remaining ids keep their order, and the
        // playlist's own id "x" is not part of the result.
        String c = PlaylistShareCodec.encode(new Playlist("x", " Mix ", List.of("b:2", "Bad Id", "a:1")));
        assertEquals(new PlaylistShareCodec.DecodedPlaylist("Mix", List.of("b:2", "a:1")), PlaylistShareCodec.decode(c));
    }

    @Test
    void rejectsOtherVersion() {
        // Only version 1 is accepted.
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.decode(code("{\"v\":2,\"name\":\"n\"}")));
    }

    @Test
    void rejectsBadBase64AndBlank() {
        // "*" is outside the URL-safe alphabet.
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.decode("a*b"));
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.decode("  "));
    }

    @Test
    void rejectsCodeOverPayloadLimitBeforeDecoding() {
        // The JSON is 12,317 bytes, about 16,423 code characters. The code is refused by its
        // length before it is decoded.
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.decode(code("{\"v\":1,\"pad\":\"" + "p".repeat(12_300) + "\"}")));
    }

    @Test
    void encodeCapsTracksAt256() {
        // Encoding 300 ids gives the same code as their first 256.
        String c = PlaylistShareCodec.encode(new Playlist("x", "n", ids(300, "a:")));
        assertEquals(PlaylistShareCodec.encode(new Playlist("x", "n", ids(256, "a:"))), c);
    }

    @Test
    void decodeCapsTracksAt256() {
        String c = code("{\"v\":1,\"tracks\":[\"a:" + String.join("\",\"a:", ids(300, "")) + "\"]}");
        assertEquals(ids(256, "a:"), PlaylistShareCodec.decode(c).trackIds());
    }

    @Test
    void encodeRejectsPayloadOverLimit() {
        // Each id is over 100 characters, so 200 of them push the payload past the limit, and
        // encode throws instead of cutting.
        Playlist p = new Playlist("x", "n", ids(200, "a:" + "p".repeat(100)));
        assertThrows(IllegalArgumentException.class, () -> PlaylistShareCodec.encode(p));
    }

    @Test
    void decodeDropsIdsThatRepeatAfterTrimming() {
        // " a:1 " repeats a:1 after trimming, and "A:1" is dropped too.
        assertEquals(List.of("a:1"), PlaylistShareCodec.decode(code("{\"v\":1,\"tracks\":[\"a:1\",\" a:1 \",\"A:1\"]}")).trackIds());
    }

    @Test
    void decodeCutsNameTo48() {
        // 47 a's plus " bbb" is 51 characters. Cutting to 48 leaves the 47 a's and a space, which
        // is then trimmed off.
        assertEquals("a".repeat(47), PlaylistShareCodec.decode(code("{\"v\":1,\"name\":\"" + "a".repeat(47) + " bbb\"}")).name());
    }

    @Test
    void decodeNamesBlankImportedPlaylist() {
        // A blank name decodes to the default "Imported Playlist".
        assertEquals("Imported Playlist", PlaylistShareCodec.decode(code("{\"v\":1,\"name\":\"  \"}")).name());
    }
}
