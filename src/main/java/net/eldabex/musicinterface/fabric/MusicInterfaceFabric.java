/*
 * Fabric common entrypoint whose single startup step is FabricNetworking.init(), run once when
 * onInitialize is called.
 */
package net.eldabex.musicinterface.fabric;

import net.fabricmc.api.ModInitializer;

/**
 * Common entrypoint: registers the payload types and the server receivers.
 */
public final class MusicInterfaceFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        FabricNetworking.init();
    }
}
