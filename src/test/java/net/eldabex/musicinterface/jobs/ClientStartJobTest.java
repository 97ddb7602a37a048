/*
 * Starts a game with customWeight at 130 and checks what startup does: it writes the config
 * clamped to 100 and creates the three store files. It also checks that the K key, resource
 * reloads and battles are hooked up.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ClientStartJobTest {
    @Test
    void startLoadsConfigStoresAndMusicAndHooksKeysReloadAndBattles() {
        Game g = new Game("customWeight", 130).pack("1", track("a")).start();
        assertTrue(g.read("config/musicinterface/config.json").contains("\"customWeight\": 100"));
        // read throws when a file is missing, so reading is enough to prove each store was
        // created.
        for (String store : new String[] {"disabled_tracks", "favorites", "playlists"}) g.read("config/musicinterface/" + store + ".json");
        has(g.run("close", "press K", "widgets"), "\"▶ Song a\"");
        g.pack("2", track("b"));
        // After reload, the newly added pack's Song b shows in the reopened player.
        g.see("\"Song b\"", "reload", "close", "command musicgui", "widgets");
        g.see("stopped musicinterface:music/a", "join", "battle start", "wait 0.8");
    }
}
