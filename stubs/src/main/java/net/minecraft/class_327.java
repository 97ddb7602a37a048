// Stand-in for TextRenderer (Minecraft 1.21.1 client): measures text with fixed 6 px glyphs.
package net.minecraft;

public class class_327 {
    private static final int GLYPH = 6;
    public final int field_2000 = 9;

    public int method_1727(String text) {
        return text.length() * GLYPH;
    }

    public int method_27525(class_5348 text) {
        return method_1727(text.getString());
    }

    public int method_30880(class_5481 text) {
        return method_1727(text.getString());
    }

    public class_5348 method_1714(class_5348 text, int width) {
        String plain = text.getString();
        String trimmed = plain.substring(0, Math.min(plain.length(), Math.max(0, width / GLYPH)));
        // The trimmed result is plain text, while the game's trim keeps each part's style.
        return () -> trimmed;
    }
}
