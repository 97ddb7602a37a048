// Stand-in for ServerCommandSource (Minecraft 1.21.1 integrated server): who runs a server command.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final class_1297 entity;

    /** entity is null for the server console. */
    public class_2168(MinecraftServer server, class_1297 entity) {
        this.entity = entity;
    }

    public class_1297 method_9228() {
        return entity;
    }
}
