// Stand-in for ClickEvent (Minecraft 1.21.1 client): what clicking a chat component does.
package net.minecraft;

public class class_2558 {
    private final class_2559 action;
    private final String value;

    public class_2558(class_2559 action, String value) {
        this.action = action;
        this.value = value;
    }

    public class_2559 method_10845() {
        return action;
    }

    public String method_10844() {
        return value;
    }

    public enum class_2559 {
        /**
         * Only two actions exist here, unlike the game, which also has open_url and
         * suggest_command.
         */
        field_11750("run_command"), field_21462("copy_to_clipboard");

        private final String name;

        class_2559(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
