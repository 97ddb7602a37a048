/*
 * Asks CobbleSafari's music player, through reflection, whether it is currently suppressing
 * vanilla music. The lookup runs once on first use. A missing class, a missing method or a
 * non-boolean return type leaves the integration unavailable, and a failed invocation switches it
 * off for the rest of the session.
 */
package net.eldabex.musicinterface.client.cobblesafari;

import java.lang.reflect.Method;

public final class CobbleSafariCompatClient {
    private static final String MUSIC_PLAYER_CLASS = "maxigregrze.cobblesafari.client.audio.CsMusicPlayer";
    private static final String SUPPRESSION_METHOD = "isSuppressingVanillaMusic";

    private static boolean initialized;
    private static boolean available;
    private static Method isSuppressingVanillaMusic;

    private CobbleSafariCompatClient() {
    }

    public static boolean isMusicActive() {
        ensureInitialized();
        if (!available || isSuppressingVanillaMusic == null) {
            return false;
        }

        try {
            // Boolean.TRUE.equals turns a null from a Boolean-returning method into false instead
            // of failing on unboxing.
            return Boolean.TRUE.equals(isSuppressingVanillaMusic.invoke(null));
        } catch (ReflectiveOperationException | LinkageError ignored) {
            disable();
            return false;
        }
    }

    private static void ensureInitialized() {
        if (initialized) {
            return;
        }
        // Set before the lookup runs, so a failed lookup is never retried.
        initialized = true;

        try {
            // Passing false for initialize resolves the class without running its static
            // initializers.
            Class<?> musicPlayer = Class.forName(MUSIC_PLAYER_CLASS, false, CobbleSafariCompatClient.class.getClassLoader());
            Method method = musicPlayer.getMethod(SUPPRESSION_METHOD);
            if (method.getReturnType() != boolean.class && method.getReturnType() != Boolean.class) {
                disable();
                return;
            }
            isSuppressingVanillaMusic = method;
            available = true;
        } catch (ClassNotFoundException ignored) {
            disable();
        } catch (ReflectiveOperationException | LinkageError ignored) {
            disable();
        }
    }

    private static void disable() {
        available = false;
        isSuppressingVanillaMusic = null;
    }
}
