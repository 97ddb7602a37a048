/*
 * Reports whether Cloth Config's builder class can be loaded, and builds the Music Interface
 * settings screen only when it can. Null is returned whenever the library is missing or screen
 * creation fails, so callers must supply their own fallback.
 */
package net.eldabex.musicinterface.client.config;

import net.eldabex.musicinterface.MusicInterface;
import net.eldabex.musicinterface.client.player.MusicHistory;
import net.eldabex.musicinterface.client.player.MusicScheduler;
import net.minecraft.class_437;

/**
 * Keeps all direct references to Cloth Config isolated. Callers only reach the
 * Cloth-specific screen after {@link #isAvailable()} has confirmed that the
 * ConfigBuilder API exists.
 */
public final class ClothConfigBridge {
    private static final String CLOTH_BUILDER_CLASS = "me.shedaniel.clothconfig2.api.ConfigBuilder";

    private ClothConfigBridge() {
    }

    public static boolean isAvailable() {
        try {
            // The lookup uses initialize set to false, so it only probes for the class.
            Class.forName(CLOTH_BUILDER_CLASS, false, ClothConfigBridge.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException ignored) {
            return false;
        } catch (LinkageError error) {
            MusicInterface.LOGGER.warn("Cloth Config is present but could not be linked: {}", error.toString());
            return false;
        }
    }

    public static class_437 createScreen(
            class_437 parent,
            MusicInterfaceConfig config,
            MusicHistory history,
            MusicScheduler scheduler
    ) {
        // Availability is checked again on every call, with no result cached.
        if (!isAvailable()) {
            return null;
        }
        try {
            // Runtime exceptions and linkage errors thrown while building the screen are caught
            // here and become a null result.
            return MusicInterfaceClothConfigScreen.create(parent, config, history, scheduler);
        } catch (RuntimeException | LinkageError error) {
            MusicInterface.LOGGER.warn("Could not create Cloth Config screen for Music Interface: {}", error.toString());
            return null;
        }
    }
}
