// Stand-in for DrawContext (Minecraft 1.21.1 client): records what is drawn as lines of text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class class_332 {
    private final int width;
    private final int height;
    private final class_4587 matrices = new class_4587();
    private final List<String> lines = new ArrayList<>();
    private float alpha = 1.0F;

    public class_332(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** What was drawn, in order. */
    public List<String> lines() {
        return lines;
    }

    /** Records one line; widgets use it for what they draw. */
    public void record(String line) {
        lines.add(line);
    }

    public int method_51421() {
        return width;
    }

    public int method_51443() {
        return height;
    }

    public class_4587 method_51448() {
        return matrices;
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // Plain fills leave nothing worth recording.
    }

    public void method_51422(float red, float green, float blue, float alpha) {
        // Only alpha is kept, and it marks text lines; red, green and blue are ignored, while the
        // game tints all that is drawn afterwards.
        this.alpha = alpha;
    }

    public void method_35719(class_327 font, class_5481 text, int centerX, int y, int color) {
        text(font, text.getString(), centerX - font.method_30880(text) / 2, y);
    }

    public void method_27534(class_327 font, class_2561 text, int centerX, int y, int color) {
        text(font, text.getString(), centerX - font.method_27525(text) / 2, y);
    }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        return text(font, text, x, y);
    }

    public int method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        return text(font, text.getString(), x, y);
    }

    public int method_27535(class_327 font, class_2561 text, int x, int y, int color) {
        return text(font, text.getString(), x, y);
    }

    public int method_25303(class_327 font, String text, int x, int y, int color) {
        return text(font, text, x, y);
    }

    public void method_25290(class_2960 texture, int x, int y, float u, float v, int w, int h, int textureWidth, int textureHeight) {
        lines.add("texture " + texture + " at " + matrices.x(x) + "," + matrices.y(y) + " " + w + "x" + h);
    }

    private int text(class_327 font, String text, int x, int y) {
        String shade = alpha < 1.0F ? String.format(Locale.ROOT, " alpha %.2f", alpha) : "";
        // Color and shadow never reach the record, so a caller cannot check them through lines().
        lines.add("text \"" + text + "\" at " + matrices.x(x) + "," + matrices.y(y) + shade);
        return x + font.method_1727(text);
    }

    int x(int x) {
        return matrices.x(x);
    }

    int y(int y) {
        return matrices.y(y);
    }
}
