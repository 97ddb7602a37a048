/*
 * Starts a game with broken or empty store files next to valid backups, then changes favorites,
 * disabled tracks and playlists through the GUI. It checks which files were recovered, set aside
 * or rewritten, and what each .bak holds afterwards.
 */
package net.eldabex.musicinterface.jobs;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import org.junit.jupiter.api.Test;

class FilesJobTest {
    static final String C = "config/musicinterface/";

    @Test
    void storesReplaceTheirFilesKeepingABackupAndABrokenOrEmptyFileFallsBackToItsBackup() {
        // playlists.json is empty and its backup holds playlist Road. config.json is not valid
        // JSON and its backup sets historySize 3.
        Game g = new Game().pack("1", Game.track("a"), Game.track("b")).write(C + "playlists.json", "")
                .write(C + "playlists.json.bak", "[{\"id\":\"p\",\"name\":\"Road\",\"trackIds\":[\"a\"]}]")
                .write(C + "config.json", "{oops").write(C + "config.json.bak", "{\"historySize\":3}").start();
        g.run("join", "press K", "click Click: Favorite", "click Song a", "click Click: On/Off", "click Song b",
                "click Playlists", "type Mix", "click Create");
        // The broken config was moved to one config.json.<digits>.broken file with its text
        // intact, and the backup's historySize 3 was written back as config.json.
        String[] broken = new File(g.dir.toFile(), C).list((d, n) -> n.matches("config\\.json\\.\\d+\\.broken"));
        assertEquals(1, broken.length);
        assertEquals("{oops", g.read(C + broken[0]));
        assertTrue(g.read(C + "config.json").contains("\"historySize\": 3,"));
        assertTrue(g.read(C + "favorites.json").contains("\"a\":"));
        // The favorites and disabled-track backups hold an empty object and an empty array. So
        // each store had already written an empty file before the GUI changes replaced it.
        assertEquals("{}", g.read(C + "favorites.json.bak"));
        assertTrue(g.read(C + "disabled_tracks.json").contains("\"b\""));
        assertEquals("[]", g.read(C + "disabled_tracks.json.bak"));
        // The new Mix playlist was added alongside Road recovered from the backup, and the backup
        // now holds the state with Road but without Mix.
        assertTrue(g.read(C + "playlists.json").matches("(?s).*\"Road\".*\"name\": \"Mix\".*"));
        String bak = g.read(C + "playlists.json.bak");
        assertTrue(bak.contains("\"Road\"") && !bak.contains("Mix"), bak);
        assertEquals(0, new File(g.dir.toFile(), C).list((d, n) -> n.endsWith(".tmp")).length);
    }
}
