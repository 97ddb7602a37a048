// Stand-in for Keyboard (Minecraft 1.21.1 client): the clipboard and key presses.
package net.minecraft;

public class class_309 {
    private final class_310 client;
    private String clipboard = "";

    public class_309(class_310 client) {
        this.client = client;
    }

    public void method_1455(String text) {
        // The text is kept in a field here, not in the system clipboard that the game uses.
        clipboard = text;
    }

    public String method_1460() {
        return clipboard;
    }

    /** Host: a key press goes to the open screen, or to the key bindings when none is open. */
    public void press(int key) {
        if (client.field_1755 != null) {
            client.field_1755.method_25404(key, 0, 0);
        } else {
            class_304.press(key);
        }
    }
}
