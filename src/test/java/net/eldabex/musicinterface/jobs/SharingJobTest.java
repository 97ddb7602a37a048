/*
 * Covers playlist share codes in @Order on one shared game: copying and importing a code, the
 * server's handling of invalid codes and its per-player rate limit, and sharing to the world with
 * a one-time import and a 30-second cooldown. Each import of Road takes the next free number, Road
 * (2), (3), (4), because the name is already taken.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SharingJobTest {
    static final String ROAD = "[{\"id\":\"p\",\"name\":\"Road\",\"trackIds\":[\"a\",\"b\",\"c\"]}]";
    static Game g = new Game().write("config/musicinterface/playlists.json", ROAD).pack("1", track("a"), track("b"), track("c")).start();

    /**
     * Gives the first output line containing text and throws if none does.
     */
    static String find(List<String> out, String text) {
        return out.stream().filter(l -> l.contains(text)).findFirst().orElseThrow();
    }

    @Test @Order(1)
    void copiedCodeImportsFromClipboardOrCommand() {
        List<String> out = g.run("close", "join", "command musicgui", "click Playlists", "click Road (3)", "click Copy code", "clipboard", "wait 0.1", "frame");
        has(out, "\"MI | Share code of Road copied (3 tracks)\"");
        g.see("[chat] Imported playlist Road (2) with 3 tracks", "click Back", "click Import code");
        // substring(12) drops the 12 characters of "[clipboard] " and leaves only the code.
        g.see("[chat] Imported playlist Road (3) with 3 tracks", "command /musicinterface_import_playlist " + find(out, "[clipboard] ").substring(12));
        g.see("[chat] Could not import the playlist: ", "command /musicinterface_import_playlist nope");
        assertTrue(g.read("config/musicinterface/playlists.json").contains("\"Road (3)\""));
    }

    @Test @Order(2)
    void serverDropsInvalidCodesAndRateLimitsUntilRejoin() {
        String code = Base64.getUrlEncoder().encodeToString("{\"v\":1,\"name\":\"X\",\"tracks\":[\"a\"]}".getBytes());
        // The invalid code already uses up the player's share, so the valid one sent right after
        // is refused too, until leave and join reset it.
        List<String> out = g.run("sendshare nope", "tick 2", "sendshare " + code, "tick 2");
        has(out, "Rejected invalid playlist share from Player");
        hasNo(out, "shared the playlist");
        g.see("[chat] Player shared the playlist X (1 tracks)", "leave", "join", "sendshare " + code, "tick 2");
        g.run("leave", "join");
    }

    @Test @Order(3)
    void sharedToTheWorldImportsOnceByClickThenCoolsDown() {
        List<String> out = g.see("[chat] Player shared the playlist Road (3 tracks)",
                "command musicgui", "click Playlists", "click Road (3)", "click Share to world", "tick 2");
        // The regex keeps the first run of digits in the line with the import command, and that
        // number is what the chat click is given.
        String click = "chatclick " + find(out, "\"/musicinterface_import_shared ").replaceAll("\\D*(\\d+).*", "$1");
        g.see("[chat] Imported playlist Road (4) with 3 tracks", click);
        g.see("[chat] Could not import the playlist: expired share", click);
        out = g.run("click Share to world", "tick 2", "wait 0.1", "frame");
        has(out, "\"MI | Wait 30 s before sharing again\"");
        hasNo(out, "shared the playlist");
    }
}
