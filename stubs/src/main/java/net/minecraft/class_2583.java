// Stand-in for Style (Minecraft 1.21.1 client): an immutable text style with formatting and click/hover events.
package net.minecraft;

import java.util.EnumSet;
import java.util.Set;

public final class class_2583 {
    public static final class_2583 field_24360 = new class_2583(EnumSet.noneOf(class_124.class), null, null);
    private final Set<class_124> formattings;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;

    private class_2583(Set<class_124> formattings, class_2558 clickEvent, class_2568 hoverEvent) {
        this.formattings = formattings;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
    }

    public class_2583 method_10977(class_124 formatting) {
        // Colors pile up in the set here, while the game's style holds one color, so a new color
        // replaces the old one.
        Set<class_124> set = EnumSet.of(formatting);
        set.addAll(formattings);
        return new class_2583(set, clickEvent, hoverEvent);
    }

    public class_2583 method_10958(class_2558 event) {
        return new class_2583(formattings, event, hoverEvent);
    }

    public class_2583 method_10949(class_2568 event) {
        return new class_2583(formattings, clickEvent, event);
    }

    public class_2558 method_10970() {
        return clickEvent;
    }

    public class_2568 method_10969() {
        return hoverEvent;
    }

    public boolean has(class_124 formatting) {
        return formattings.contains(formatting);
    }
}
