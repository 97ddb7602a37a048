// Stand-in for HoverEvent (Minecraft 1.21.1 client): what hovering a chat component shows.
package net.minecraft;

public class class_2568 {
    private final class_5247 action;
    private final Object value;

    public class_2568(class_5247 action, Object value) {
        this.action = action;
        this.value = value;
    }

    public class_5247 action() {
        return action;
    }

    public Object value() {
        return value;
    }

    public static class class_5247 {
        /**
         * Only this action is defined, unlike the game's show_item and show_entity.
         */
        public static final class_5247 field_24342 = new class_5247();
    }
}
