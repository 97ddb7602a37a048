/*
 * Checks that, without Cloth Config, the settings button names the config file in chat and its
 * first click copies that path.
 */
package net.eldabex.musicinterface.jobs;

import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsWithoutClothTest {
    @Test
    void settingsWithoutClothTellWhereTheConfigFileIs() {
        Game g = new Game().start();
        // The expected path is built from the game's own folder, so it matches wherever the test
        // runs.
        String path = g.dir.resolve("config/musicinterface/config.json").toString();
        List<String> out = g.see("[chat] The settings screen needs Cloth Config", "join", "press K", "click Tools", "click Settings");
        Game.has(out, "[chat] Config file: " + path);
        Game.has(out, "(click 1: copy_to_clipboard \"" + path + "\")");
        g.see("[clipboard] " + path, "chatclick 1");
    }
}
