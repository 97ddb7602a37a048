// Stand-in for BattleVictoryEvent (Cobblemon): a battle was won.
package com.cobblemon.mod.common.api.events.battles;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;

public class BattleVictoryEvent {
    private final PokemonBattle battle;

    public BattleVictoryEvent(PokemonBattle battle) {
        this.battle = battle;
    }

    public PokemonBattle getBattle() {
        return battle;
    }
}
