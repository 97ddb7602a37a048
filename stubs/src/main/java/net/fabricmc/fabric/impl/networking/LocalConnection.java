// Stand-in for the play connection (Fabric API networking): an in-memory link between the client and the integrated server.
package net.fabricmc.fabric.impl.networking;

import java.util.HashMap;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_634;
import net.minecraft.class_8710;
import net.minecraft.class_9139;
import net.minecraft.client.StubLog;
import net.minecraft.server.MinecraftServer;

/**
 * Every payload is encoded with its registered codec into a class_2540 and decoded from those bytes
 * before the other side's receiver runs. A codec failure drops the connection, as it would in the game.
 */
public final class LocalConnection {
    public static final Map<class_2960, class_9139<? super class_2540, ?>> S2C_CODECS = new HashMap<>();
    public static final Map<class_2960, class_9139<? super class_2540, ?>> C2S_CODECS = new HashMap<>();
    public static final Map<class_2960, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER_RECEIVERS = new HashMap<>();
    public static final Map<class_2960, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT_RECEIVERS = new HashMap<>();
    private static class_310 client;
    private static MinecraftServer server;
    private static class_3244 handler;
    private static boolean serverHasMod;

    private LocalConnection() {
    }

    /** Host: the client joins the server as player; serverHasMod false stands for a server without the mod. */
    public static void open(class_310 client, MinecraftServer server, class_3222 player, boolean serverHasMod) {
        close();
        LocalConnection.client = client;
        LocalConnection.server = server;
        LocalConnection.serverHasMod = serverHasMod;
        handler = new class_3244(player);
        server.method_3760().method_14571().add(player);
        client.method_1562_set(new class_634());
        if (serverHasMod) {
            ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, server);
        }
    }

    /** Host: the client leaves; a server with the mod fires DISCONNECT. */
    public static void close() {
        if (handler == null) {
            return;
        }
        class_3244 left = handler;
        MinecraftServer from = server;
        client.method_1562_set(null);
        handler = null;
        client = null;
        server = null;
        from.method_3760().method_14571().remove(left.field_14140);
        if (serverHasMod) {
            ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(left, from);
        }
    }

    public static boolean isOpen() {
        return handler != null;
    }

    public static boolean clientCanSend(class_2960 id) {
        return handler != null && serverHasMod && SERVER_RECEIVERS.containsKey(id);
    }

    public static boolean serverCanSend(class_3222 player, class_2960 id) {
        return handler != null && serverHasMod && handler.field_14140 == player && CLIENT_RECEIVERS.containsKey(id);
    }

    @SuppressWarnings("unchecked")
    public static void sendToServer(class_8710 payload) {
        if (handler == null) {
            throw new IllegalStateException("Cannot send packets when not in game!");
        }
        class_8710 received = transfer(C2S_CODECS, payload, serverHasMod);
        ServerPlayNetworking.PlayPayloadHandler<class_8710> receiver = received == null ? null
                : (ServerPlayNetworking.PlayPayloadHandler<class_8710>) SERVER_RECEIVERS.get(received.method_56479().comp_2242());
        if (receiver != null) {
            // The receiver runs inside send, before it returns; in the game the payload is handled
            // later, on the server thread.
            receiver.receive(received, new ServerPlayNetworking.Context(server, handler.field_14140));
        }
    }

    /** A player that is not the connected one has no client: nothing is sent. */
    @SuppressWarnings("unchecked")
    public static void sendToClient(class_3222 player, class_8710 payload) {
        if (handler == null || handler.field_14140 != player) {
            return;
        }
        class_8710 received = transfer(S2C_CODECS, payload, true);
        ClientPlayNetworking.PlayPayloadHandler<class_8710> receiver = received == null ? null
                : (ClientPlayNetworking.PlayPayloadHandler<class_8710>) CLIENT_RECEIVERS.get(received.method_56479().comp_2242());
        if (receiver != null) {
            // The receiver runs inside send, before it returns; in the game the payload is handled
            // later, on the client thread.
            receiver.receive(received, new ClientPlayNetworking.Context(client));
        }
    }

    /** Encodes the payload and, when the other side reads it, decodes it from the written bytes. */
    @SuppressWarnings("unchecked")
    private static class_8710 transfer(Map<class_2960, class_9139<? super class_2540, ?>> codecs, class_8710 payload, boolean decode) {
        class_2960 id = payload.method_56479().comp_2242();
        class_9139<class_2540, class_8710> codec = (class_9139<class_2540, class_8710>) codecs.get(id);
        if (codec == null) {
            throw new IllegalArgumentException("Payload type " + id + " is not registered for this direction");
        }
        class_2540 buf = new class_2540();
        try {
            codec.encode(buf, payload);
            if (!decode) {
                return null;
            }
            class_8710 received = codec.decode(buf);
            if (buf.readableBytes() > 0) {
                throw new IllegalStateException("Packet " + id + " was larger than I expected, found " + buf.readableBytes() + " bytes extra");
            }
            return received;
        } catch (RuntimeException e) {
            StubLog.line("[net] disconnected: payload " + id + " failed: " + e.getMessage());
            close();
            return null;
        }
    }
}
