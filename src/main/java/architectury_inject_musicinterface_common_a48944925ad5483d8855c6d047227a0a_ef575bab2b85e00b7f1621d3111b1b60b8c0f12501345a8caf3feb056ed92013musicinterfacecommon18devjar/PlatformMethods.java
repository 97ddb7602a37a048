package architectury_inject_musicinterface_common_a48944925ad5483d8855c6d047227a0a_ef575bab2b85e00b7f1621d3111b1b60b8c0f12501345a8caf3feb056ed92013musicinterfacecommon18devjar;

/**
 * Utility class that contains helper methods to query the loader-specific target of this Architectury artifact.
 */
public final class PlatformMethods {
    /**
     * Fixed to "fabric" in this artifact; callers branch on the returned name.
     */
    public static String getCurrentTarget() {
        return "fabric";
    }
}
