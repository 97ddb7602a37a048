// Stand-in for ToastManager (Minecraft 1.21.1 client): stacks toasts at the right edge and drops those that hide.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_374 {
    private final class_310 client;
    private final Map<class_368, Long> shownSince = new LinkedHashMap<>();

    public class_374(class_310 client) {
        this.client = client;
    }

    public void method_1999(class_368 toast) {
        shownSince.put(toast, null);
    }

    public void method_1996(class_332 context) {
        long now = System.currentTimeMillis();
        int y = 0;
        for (class_368 toast : new ArrayList<>(shownSince.keySet())) {
            if (y + toast.method_29050() > context.method_51443()) {
                break;
            }
            Long since = shownSince.get(toast);
            if (since == null) {
                since = now;
                shownSince.put(toast, since);
            }
            context.method_51448().method_22903();
            context.method_51448().method_46416(context.method_51421() - toast.method_29049(), y, 0.0F);
            class_368.class_369 visibility = toast.method_1986(context, this, now - since);
            context.method_51448().method_22909();
            // Removed at once on hide, unlike the game, which first slides the toast out.
            if (visibility == class_368.class_369.field_2209) {
                shownSince.remove(toast);
            } else {
                y += toast.method_29050();
            }
        }
    }

    public class_310 method_1995() {
        return client;
    }
}
