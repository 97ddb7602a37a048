// Stand-in for ServerPlayerEntity (Minecraft 1.21.1 integrated server): a player on the server, with its profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1297 {
    private final GameProfile profile;

    public class_3222(MinecraftServer server, GameProfile profile) {
        super(profile.getId());
        this.profile = profile;
    }

    public GameProfile method_7334() {
        return profile;
    }
}
