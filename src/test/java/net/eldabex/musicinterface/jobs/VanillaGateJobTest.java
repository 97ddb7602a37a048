/*
 * One game walks through each rule for vanilla music in turn. The custom weight of 100 keeps
 * vanilla music out after the join silence, and setting custom_vanilla_weight to 0 lets it start.
 * Turning allow_vanilla_ingame off stops it, and turning it on again restarts it. A custom track
 * started with END stops it and keeps it away for 700 ticks.
 */
package net.eldabex.musicinterface.jobs;

import static net.eldabex.musicinterface.jobs.Game.*;

import java.util.List;
import org.junit.jupiter.api.Test;

class VanillaGateJobTest {
    static final String VANILLA = "minecraft:music.game";

    @Test
    void vanillaMusicGivesWayToReservedOrPlayingCustomMusicAndToTheConfig() {
        Game g = new Game("worldJoinSilenceSeconds", 60, "delayMinSeconds", 60, "delayMaxSeconds", 60,
                "vanillaMusicEnabled", true, "customWeight", 100).start();
        // The slot after the join silence is reserved for custom music.
        hasNo(g.run("join", "tick 120"), VANILLA);
        g.settings("custom_vanilla_weight", "0");
        g.see("started " + VANILLA, "tick 30");
        g.settings("allow_vanilla_ingame", "false");
        g.see("stopped " + VANILLA, "tick");
        g.settings("allow_vanilla_ingame", "true");
        g.see("started " + VANILLA, "tick 620");
        g.pack("1", track("a"));
        List<String> out = g.see("stopped " + VANILLA, "reload", "press END");
        has(out, "started musicinterface:music/a");
        hasNo(g.run("tick 700"), VANILLA);
    }
}
