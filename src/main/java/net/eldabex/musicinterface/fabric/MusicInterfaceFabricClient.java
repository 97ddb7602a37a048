/*
 * Sets up the client side: the playlist-share sender, a resource reload hook, five key bindings,
 * four client commands, and receivers for the four payload types the server sends. A per-tick
 * handler drains key presses and keeps the server's copy of the local track ids current. It
 * detects disconnects by comparing this tick's connection state with the previous tick's. The
 * three static fields carry that sync state between ticks and are changed only by the tick
 * callback.
 */
package net.eldabex.musicinterface.fabric;

import com.mojang.brigadier.arguments.StringArgumentType;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.eldabex.musicinterface.client.MusicInterfaceClient;
import net.eldabex.musicinterface.client.MusicInterfaceClientRuntime;
import net.eldabex.musicinterface.client.data.TrackData;
import net.eldabex.musicinterface.net.ServerTrackRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_3264;
import net.minecraft.class_3300;
import org.lwjgl.glfw.GLFW;

public final class MusicInterfaceFabricClient implements ClientModInitializer {
    private static final String KEY_CATEGORY = "key.categories.musicinterface";

    /**
     * Starts true so the first connected tick sends the list even when it is empty, and therefore
     * equal to lastSentTrackIds. It is set back to true after each disconnect.
     */
    private static boolean pendingTrackSync = true;
    /**
     * Holds the connection state seen on the previous tick, used to detect the change from
     * connected to disconnected.
     */
    private static boolean hadConnection = false;
    /**
     * Holds the sanitized list last sent, compared each tick against a freshly sanitized list so
     * that only a real change triggers a resend.
     */
    private static List<String> lastSentTrackIds = List.of();

    @Override
    public void onInitializeClient() {
        MusicInterfaceClient.initClient();
        MusicInterfaceClient.setPlaylistShareSender(payload -> {
            // canSend is false when the server has not registered the share channel. In that case
            // the user is told that sharing is unavailable.
            if (ClientPlayNetworking.canSend(FabricNetworking.SHARE_PLAYLIST_C2S_PAYLOAD_ID)) {
                ClientPlayNetworking.send(new FabricNetworking.PlaylistShareToServerPayload(payload));
            } else {
                MusicInterfaceClient.get().showPlaylistShareUnavailable();
                // Thrown so the share is neither reported as done nor starts the cooldown.
                throw new IllegalStateException("server cannot relay playlists");
            }
        });

        ResourceManagerHelper.get(class_3264.field_14188)
                .registerReloadListener(new SimpleSynchronousResourceReloadListener() {

                    // Reuses the OPEN_GUI payload identifier as this listener's Fabric id. The
                    // reload itself is delegated to MusicInterfaceClient's own listener, fetched
                    // through get() on each reload.
                    @Override
                    public class_2960 getFabricId() {
                        return FabricNetworking.OPEN_GUI_PAYLOAD_ID.comp_2242();
                    }

                    @Override
                    public void method_14491(class_3300 manager) {
                        MusicInterfaceClient.get()
                                .resourceReloadListener()
                                .method_14491(manager);
                    }
                });

        // The default keys are K, Page Down, Page Up, Home and End, all grouped under
        // KEY_CATEGORY.
        class_304 openGuiKey = new class_304(
                "key.musicinterface.open_gui",
                GLFW.GLFW_KEY_K,
                KEY_CATEGORY
        );

        class_304 nextTrackKey = new class_304(
                "key.musicinterface.next_track",
                GLFW.GLFW_KEY_PAGE_DOWN,
                KEY_CATEGORY
        );

        class_304 previousTrackKey = new class_304(
                "key.musicinterface.previous_track",
                GLFW.GLFW_KEY_PAGE_UP,
                KEY_CATEGORY
        );

        class_304 stopTrackKey = new class_304(
                "key.musicinterface.stop_track",
                GLFW.GLFW_KEY_HOME,
                KEY_CATEGORY
        );

        class_304 playPauseKey = new class_304(
                "key.musicinterface.play_pause",
                GLFW.GLFW_KEY_END,
                KEY_CATEGORY
        );

        KeyBindingHelper.registerKeyBinding(openGuiKey);
        KeyBindingHelper.registerKeyBinding(nextTrackKey);
        KeyBindingHelper.registerKeyBinding(previousTrackKey);
        KeyBindingHelper.registerKeyBinding(stopTrackKey);
        KeyBindingHelper.registerKeyBinding(playPauseKey);

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // Looping until method_1436 returns false runs the action once for each true result,
            // so several pending presses are all handled within this tick.
            while (openGuiKey.method_1436()) {
                MusicInterfaceClient.get().openGui();
            }
            while (nextTrackKey.method_1436()) {
                // The suspension check sits inside the loop, so a press made while battle
                // suspension is active is still consumed and dropped rather than kept for later.
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().skipWithActionBar();
                }
            }
            while (previousTrackKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().previousWithActionBar();
                }
            }
            while (stopTrackKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().stopWithActionBar();
                }
            }
            while (playPauseKey.method_1436()) {
                if (!MusicInterfaceClientRuntime.isBattleSuspended()) {
                    MusicInterfaceClient.get().togglePlayPauseWithActionBar();
                }
            }
            // Resend the track list on (re)connect or whenever it changes
            boolean connected = client.method_1562() != null;
            // The list is sanitized with the same routine the encoder uses, so lastSentTrackIds
            // matches what was actually sent and the equality test compares like with like.
            List<String> currentTrackIds = ServerTrackRegistry.sanitizeForSync(MusicInterfaceClient.get().trackIds());
            // On a reconnect pendingTrackSync is true, so the list is sent even if unchanged; on
            // later ticks it is sent only when its contents differ. When the connection drops,
            // onDisconnectedFromServer runs once, on the first disconnected tick, and the sync
            // state is reset for the next connection.
            if (connected && (pendingTrackSync || !currentTrackIds.equals(lastSentTrackIds))) {
                ClientPlayNetworking.send(new FabricNetworking.SyncTrackIdsPayload(currentTrackIds));
                pendingTrackSync = false;
                lastSentTrackIds = currentTrackIds;
            } else if (!connected && hadConnection) {
                MusicInterfaceClient.get().onDisconnectedFromServer();
                pendingTrackSync = true;
                lastSentTrackIds = List.of();
            }
            // Set after the checks above, so on the next tick it holds this tick's state.
            // onClientTick runs last, after input handling and sync.
            hadConnection = connected;
            MusicInterfaceClient.get().onClientTick();
        });

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, registryAccess) -> {
            // Each command returns 1 whatever the underlying call does.
            dispatcher.register(
                    ClientCommandManager.literal("musicgui")
                            .executes(ctx -> {
                                MusicInterfaceClient.get().openGui();
                                return 1;
                            })
            );
            dispatcher.register(
                    ClientCommandManager.literal("musicinterface_open_resourcepacks")
                            .executes(ctx -> {
                                MusicInterfaceClient.get().openResourcepacksFolder();
                                return 1;
                            })
            );
            // greedyString takes the rest of the line, so a share code that contains spaces is
            // passed whole.
            dispatcher.register(
                    ClientCommandManager.literal("musicinterface_import_playlist")
                            .then(ClientCommandManager.argument("code", StringArgumentType.greedyString())
                                    .executes(ctx -> {
                                        MusicInterfaceClient.get().importPlaylistShareCode(StringArgumentType.getString(ctx, "code"));
                                        return 1;
                                    }))
            );
            // word stops at the first space, so only a single token reaches
            // importPendingSharedPlaylist.
            dispatcher.register(
                    ClientCommandManager.literal("musicinterface_import_shared")
                            .then(ClientCommandManager.argument("token", StringArgumentType.word())
                                    .executes(ctx -> {
                                        MusicInterfaceClient.get().importPendingSharedPlaylist(StringArgumentType.getString(ctx, "token"));
                                        return 1;
                                    }))
            );
        });

        // Each receiver hands its work to the client's executor through context.client().execute
        // before it calls into MusicInterfaceClient.
        ClientPlayNetworking.registerGlobalReceiver(FabricNetworking.OPEN_GUI_PAYLOAD_ID,
                (payload, context) -> context.client().execute(() -> MusicInterfaceClient.get().openGui()));

        ClientPlayNetworking.registerGlobalReceiver(FabricNetworking.PLAY_TRACK_PAYLOAD_ID, (payload, context) ->
                context.client().execute(() -> {
                    // An id that byId cannot find in the local track data is ignored, so the
                    // server may name a track this client lacks without causing an error.
                    TrackData t = MusicInterfaceClient.get().data.byId(payload.trackId());
                    if (t != null) {
                        MusicInterfaceClient.get().scheduler.playCustom(t);
                    }
                }));

        ClientPlayNetworking.registerGlobalReceiver(FabricNetworking.STOP_TRACK_PAYLOAD_ID, (payload, context) ->
                context.client().execute(() -> MusicInterfaceClient.get().scheduler.stopForced(payload.fade())));

        ClientPlayNetworking.registerGlobalReceiver(FabricNetworking.SHARE_PLAYLIST_S2C_PAYLOAD_ID, (payload, context) ->
                context.client().execute(() -> MusicInterfaceClient.get().receivePlaylistShare(payload.senderName(), payload.payload())));
    }

}
