// Stand-in for InGameHud (Minecraft 1.21.1 client): draws the vanilla action-bar message for 60 ticks.
package net.minecraft;

public class class_329 {
    private final class_310 client;
    private class_2561 overlayMessage;
    private int overlayRemaining;

    public class_329(class_310 client) {
        this.client = client;
    }

    public void method_1753(class_332 context, class_9779 tickCounter) {
        if (overlayMessage != null && !client.field_1690.field_1842) {
            // The message is drawn at full opacity until it expires, while the game fades it out
            // over its last ticks.
            context.method_27534(client.field_1772, overlayMessage, context.method_51421() / 2, context.method_51443() - 68, 0xFFFFFF);
        }
    }

    public void method_1758(class_2561 message) {
        overlayMessage = message;
        overlayRemaining = 60;
    }

    void tick() {
        if (overlayRemaining > 0 && --overlayRemaining == 0) {
            overlayMessage = null;
        }
    }
}
