// Stand-in for ClientPlayerEntity (Minecraft 1.21.1 client): the local player, who receives chat and action-bar messages.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.minecraft.client.StubLog;

public class class_746 {
    private final GameProfile profile;
    private boolean dead;

    public class_746(GameProfile profile) {
        this.profile = profile;
    }

    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) {
            StubLog.line("[actionbar] " + message.getString());
            class_310.method_1551().field_1705.method_1758(message);
        } else {
            StubLog.chat(message);
        }
    }

    public UUID method_5667() {
        return profile.getId();
    }

    /**
     * Reads the flag setDead sets, where the game tests for health at or below zero.
     */
    public boolean method_29504() {
        return dead;
    }

    /** Host: the player dies (true) or respawns (false). */
    public void setDead(boolean dead) {
        this.dead = dead;
    }

    public GameProfile method_7334() {
        return profile;
    }
}
