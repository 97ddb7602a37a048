// Stand-in for PokemonBattle (Cobblemon): a battle and the actors taking part.
package com.cobblemon.mod.common.api.battles.model;

import com.cobblemon.mod.common.api.battles.model.actor.PlayerBattleActor;
import java.util.List;

public class PokemonBattle {
    private final List<PlayerBattleActor> actors;

    public PokemonBattle(PlayerBattleActor... actors) {
        this.actors = List.of(actors);
    }

    public Iterable<PlayerBattleActor> getActors() {
        return actors;
    }
}
