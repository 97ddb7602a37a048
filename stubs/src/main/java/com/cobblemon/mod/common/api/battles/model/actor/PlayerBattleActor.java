// Stand-in for PlayerBattleActor (Cobblemon): a player's side in a battle, known by the player's UUID.
package com.cobblemon.mod.common.api.battles.model.actor;

import java.util.UUID;

public class PlayerBattleActor {
    private final UUID uuid;

    public PlayerBattleActor(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID getUuid() {
        return uuid;
    }
}
