// Stand-in for CsMusicPlayer (CobbleSafari): whether CobbleSafari's own music is holding back vanilla music.
package maxigregrze.cobblesafari.client.audio;

public final class CsMusicPlayer {
    private static boolean suppressingVanillaMusic;

    private CsMusicPlayer() {
    }

    public static boolean isSuppressingVanillaMusic() {
        return suppressingVanillaMusic;
    }

    /** Host: CobbleSafari's music starts (true) or ends (false). */
    public static void setSuppressingVanillaMusic(boolean suppressing) {
        suppressingVanillaMusic = suppressing;
    }
}
