// Stand-in for Util (Minecraft 1.21.1 client): the operating system, which opens folders.
package net.minecraft;

import java.nio.file.Path;
import net.minecraft.client.StubLog;

public final class class_156 {
    private static final class_158 OS = new class_158();

    private class_156() {
    }

    public static class_158 method_668() {
        return OS;
    }

    public static class class_158 {
        private class_158() {
        }

        public void method_60932(Path path) {
            // This only logs the path, while the game hands it to the system's opener.
            StubLog.line("[os] opened " + path);
        }
    }
}
