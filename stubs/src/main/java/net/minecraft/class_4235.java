// Stand-in for Channel (Minecraft 1.21.1 client): holds the source managers of playing sounds.
package net.minecraft;

import java.util.function.Consumer;

public class class_4235 {
    private class_4235() {
    }

    /** One playing sound's source; runs actions on it at once (the game does so on its sound thread). */
    public static class class_4236 {
        private final class_4224 source;

        class_4236(class_4224 source) {
            this.source = source;
        }

        public void method_19735(Consumer<class_4224> action) {
            action.accept(source);
        }

        class_4224 source() {
            return source;
        }
    }
}
