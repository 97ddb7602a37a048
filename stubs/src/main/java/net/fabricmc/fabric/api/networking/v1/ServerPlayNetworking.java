// Stand-in for ServerPlayNetworking (Fabric API): server receivers and sending payloads to a player.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    /** Returns false when a receiver is already registered for the type. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!LocalConnection.C2S_CODECS.containsKey(type.comp_2242())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + type.comp_2242() + "\" for the client to server direction");
        }
        return LocalConnection.SERVER_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return LocalConnection.serverCanSend(player, type.comp_2242());
    }

    public static void send(class_3222 player, class_8710 payload) {
        LocalConnection.sendToClient(player, payload);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Only the server and player are given here, while Fabric's Context also offers a response
     * sender.
     */
    public record Context(MinecraftServer server, class_3222 player) {
    }
}
