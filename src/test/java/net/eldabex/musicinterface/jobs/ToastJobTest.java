/*
 * Follows the toast for a started track on one shared game in @Order. Title, author and fallback
 * cover are drawn, and the author goes once its setting is off. Nothing is drawn during
 * CobbleSafari music, and the toast is gone after a while.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.*;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ToastJobTest {
    static Game g = new Game().pack("1", track("a")).start();

    @Test @Order(1)
    void startedTrackShowsItsTitleAndAuthor() {
        List<String> out = g.run("close", "tick 2", "frame");
        has(out, "[draw] texture musicinterface:textures/gui/fallback_cover.png");
        has(out, "[draw] text \"Song a\"");
        has(out, "[draw] text \"Artist a\"");
    }

    @Test @Order(2)
    void authorHiddenWhenItsSettingIsOff() {
        g.settings("toast_show_author", "false");
        List<String> out = g.run("frame");
        has(out, "\"Song a\"");
        hasNo(out, "Artist a");
    }

    @Test @Order(3)
    void nothingDrawnWhileCobbleSafariMusicPlays() {
        hasNo(g.run("safari on", "frame"), "Song a");
    }

    @Test @Order(4)
    void hiddenAfterItsTime() {
        has(g.run("safari off", "tick 3", "frame"), "\"Song a\"");
        // 5.1 s after the toast shows again it is expected gone, so its display lasts less than
        // that.
        hasNo(g.run("wait 5.1", "frame"), "Song a");
    }
}
