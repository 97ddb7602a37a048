// Stand-in for ClientPlayNetworking (Fabric API): client receivers and sending payloads to the server.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.minecraft.class_310;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    /** Returns false when a receiver is already registered for the type. */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        if (!LocalConnection.S2C_CODECS.containsKey(type.comp_2242())) {
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \""
                    + type.comp_2242() + "\" for the server to client direction");
        }
        return LocalConnection.CLIENT_RECEIVERS.putIfAbsent(type.comp_2242(), handler) == null;
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        return LocalConnection.clientCanSend(type.comp_2242());
    }

    public static void send(class_8710 payload) {
        LocalConnection.sendToServer(payload);
    }

    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /**
     * Context carries only the client here, while Fabric's Context also gives the player and a
     * response sender.
     */
    public record Context(class_310 client) {
    }
}
