/*
 * Checks the Generate template pack tool. Four files are written under
 * resourcepacks/MusicInterface Template, and the chat message offers one click that opens the
 * resource pack folder and one that copies the pack path. A second run skips every existing file.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.has;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;

class TemplatePackJobTest {
    @Test
    void generatedPackIsAnnouncedWithOpenAndCopyClicks() {
        Game g = new Game().start();
        Path packs = g.dir.resolve("resourcepacks"), root = packs.resolve("MusicInterface Template");
        List<String> out = g.see("[chat] Music Interface template pack generated",
                "join", "press K", "click Tools", "click Generate template pack");
        has(out, "[chat] 4 file(s) created, 0 skipped");
        has(out, "[actionbar] 4 file(s) created, 0 skipped");
        has(out, "(click 1: run_command \"/musicinterface_open_resourcepacks\")");
        has(out, "(click 2: copy_to_clipboard \"" + root + "\")");
        has(out, "[chat] " + root);
        // music_data.json is one of the four files and must exist on disk.
        assertTrue(Files.exists(root.resolve("assets/musicinterface/music_data.json")));
        g.see("[os] opened " + packs, "chatclick 1");
        g.see("[clipboard] " + root, "chatclick 2");
        // A second run keeps the existing files.
        g.see("[chat] 0 file(s) created, 4 skipped", "click Generate template pack");
    }
}
