// Stand-in for ServerPlayConnectionEvents (Fabric API): a player joined or left a server that has the mod.
package net.fabricmc.fabric.api.networking.v1;

import java.util.List;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3244;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = new Event<>(listeners -> (handler, server) -> {
        for (Join listener : List.copyOf(listeners)) {
            listener.onPlayReady(handler, server);
        }
    });
    public static final Event<Disconnect> DISCONNECT = new Event<>(listeners -> (handler, server) -> {
        for (Disconnect listener : List.copyOf(listeners)) {
            listener.onPlayDisconnect(handler, server);
        }
    });

    private ServerPlayConnectionEvents() {
    }

    public interface Join {
        /**
         * Fabric's Join also receives a PacketSender between the handler and the server, but this
         * stub drops it.
         */
        void onPlayReady(class_3244 handler, MinecraftServer server);
    }

    public interface Disconnect {
        void onPlayDisconnect(class_3244 handler, MinecraftServer server);
    }
}
