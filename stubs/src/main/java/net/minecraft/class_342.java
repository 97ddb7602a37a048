// Stand-in for TextFieldWidget (Minecraft 1.21.1 client): a one-line text box with a length limit and change listener.
package net.minecraft;

import java.util.function.Consumer;

public class class_342 extends class_339 {
    private String text = "";
    private int maxLength = 32;
    private Consumer<String> listener;
    private class_2561 placeholder;

    public class_342(class_327 font, int x, int y, int width, int height, class_2561 message) {
        super(x, y, width, height, message);
    }

    public String method_1882() {
        return text;
    }

    public void method_1852(String newText) {
        text = newText.length() > maxLength ? newText.substring(0, maxLength) : newText;
        if (listener != null) {
            listener.accept(text);
        }
    }

    public void method_1880(int length) {
        maxLength = length;
        if (text.length() > length) {
            method_1852(text);
        }
    }

    public void method_1863(Consumer<String> changedListener) {
        listener = changedListener;
    }

    public void method_47404(class_2561 hint) {
        placeholder = hint;
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The placeholder shows even while the field is focused, unlike the game, which hides it
        // on a focused empty field.
        String shown = text.isEmpty() && placeholder != null ? "placeholder \"" + placeholder.getString() + "\"" : "\"" + text + "\"";
        context.record("field " + shown + " at " + context.x(method_46426()) + "," + context.y(method_46427()));
    }
}
