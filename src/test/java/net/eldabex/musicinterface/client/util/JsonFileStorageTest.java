/*
 * Covers JsonFileStorage's write-then-swap saving and its read recovery. writeAtomically hands a
 * temp path to the writer callback and keeps the previous file as .bak. readWithRecovery calls the
 * reader and falls back to .bak when the reader throws. Here the reader throws on any text not
 * starting with "ok", standing for a parse failure.
 */
package net.eldabex.musicinterface.client.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JsonFileStorageTest {
    @TempDir
    Path dir;

    Path file() {
        return dir.resolve("sub/f.json");
    }

    void write(String text) throws IOException {
        JsonFileStorage.writeAtomically(file(), t -> Files.writeString(t, text), "t");
    }

    String read() {
        return JsonFileStorage.readWithRecovery(file(), f -> {
            String s = Files.readString(f);
            if (!s.startsWith("ok")) throw new IllegalStateException("bad");
            return s;
        }, "t");
    }

    List<String> names() throws IOException {
        // Listing the folder shows leftover temp, backup and broken files, not just the target.
        try (var s = Files.list(file().getParent())) {
            return s.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    @Test
    void writeReplacesTargetAndKeepsPreviousAsBak() throws IOException {
        write("ok1");
        write("ok2");
        assertEquals("ok2", Files.readString(file()));
        // The second write moves "ok1" to f.json.bak. No temp file remains.
        assertEquals("ok1", Files.readString(dir.resolve("sub/f.json.bak")));
        assertEquals(List.of("f.json", "f.json.bak"), names());
    }

    @Test
    void failedWriteLeavesTargetAndBakUntouched() throws IOException {
        write("ok1");
        write("ok2");
        // The writer's IllegalStateException comes out as IOException. Its half-written temp file
        // is removed, and the target and .bak stay as they were.
        assertThrows(IOException.class, () -> JsonFileStorage.writeAtomically(file(), t -> {
            Files.writeString(t, "half");
            throw new IllegalStateException("boom");
        }, "t"));
        assertEquals("ok2", Files.readString(file()));
        assertEquals("ok1", Files.readString(dir.resolve("sub/f.json.bak")));
        assertEquals(List.of("f.json", "f.json.bak"), names());
    }

    @Test
    void brokenFileIsKeptAsideAndBakIsRead() throws IOException {
        write("ok1");
        write("bad");
        assertEquals("ok1", read());
        List<String> names = names();
        assertEquals(2, names.size());
        // The broken target is renamed to f.json.<digits>.broken and the .bak content is returned.
        // Only two names remain, so f.json is not recreated by the read. The broken name sorts
        // first because a digit comes before 'b'.
        assertTrue(names.get(0).matches("f\\.json\\.\\d+\\.broken"), names.get(0));
        assertEquals("bad", Files.readString(file().resolveSibling(names.get(0))));
    }

    @Test
    void unreadableFileAndBakGiveNull() throws IOException {
        write("bad1");
        write("bad2");
        // With both files failing the reader, the result is null rather than an exception.
        assertNull(read());
    }
}
