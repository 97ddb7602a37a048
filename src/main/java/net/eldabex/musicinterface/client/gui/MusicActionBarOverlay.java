/*
 * Holds one message and its start time. show replaces both, so a new message restarts the timing.
 * render, called each frame, draws the message until DISPLAY_MS has passed and then clears it,
 * using the opacity from alphaAt for both the background box and the text.
 */
package net.eldabex.musicinterface.client.gui;

import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/**
 * Temporary music notification drawn in the screen area used by the vanilla action bar.
 *
 * It is a small HUD overlay that fades in, stays briefly and then fades out.
 */
public final class MusicActionBarOverlay {
    private static final long DISPLAY_MS = 4500L;
    private static final long FADE_IN_MS = 250L;
    private static final long FADE_OUT_MS = 700L;

    private class_2561 message;
    private long startedAtMs;

    public void show(class_2561 message) {
        this.message = message;
        this.startedAtMs = System.currentTimeMillis();
    }

    public void render(class_332 graphics) {
        if (message == null) return;

        class_310 mc = class_310.method_1551();
        // While mc.field_1724 is null or mc.field_1690.field_1842 is set, nothing is drawn, but
        // the timer keeps running.
        if (mc.field_1724 == null || mc.field_1690.field_1842) return;

        long elapsed = System.currentTimeMillis() - startedAtMs;
        if (elapsed >= DISPLAY_MS) {
            message = null;
            return;
        }

        float alpha = alphaAt(elapsed);
        if (alpha <= 0.01f) return;

        class_327 font = mc.field_1772;
        int screenWidth = graphics.method_51421();
        int screenHeight = graphics.method_51443();

        // Text wider than the screen width less 40 pixels (never less than 40) is trimmed to that
        // width less the width of "...".
        int maxTextWidth = Math.max(40, screenWidth - 40);
        class_5348 displayText = font.method_27525(message) > maxTextWidth
                ? font.method_1714(message, maxTextWidth - font.method_1727("..."))
                : message;

        class_5481 visual = class_2477.method_10517().method_30934(displayText);
        int textWidth = font.method_30880(visual);
        int centerX = screenWidth / 2;
        int y = screenHeight - 68;
        int padX = 5;
        // The background peaks at 96 of 255 opacity. At alpha 0.5 this is 48, giving 0x30000000:
        // black, with the alpha in the top byte.
        int bgAlpha = Math.round(96f * alpha);
        int bgColor = bgAlpha << 24;

        graphics.method_25294(centerX - textWidth / 2 - padX, y - 3, centerX + textWidth / 2 + padX, y + 12, bgColor);

        graphics.method_51422(1.0f, 1.0f, 1.0f, alpha);
        graphics.method_35719(font, visual, centerX, y, 0xFFFFFF);
        // Resetting the colour to opaque white stops the fade from tinting whatever is drawn next.
        graphics.method_51422(1.0f, 1.0f, 1.0f, 1.0f);
    }

    /**
     * Fades in over the first 250 ms, holds full opacity until 3800 ms, then fades out over the
     * last 700 ms. At 125 ms, t is 0.5 and smooth gives 0.5; at 4150 ms, t is 350/700, also 0.5.
     */
    private float alphaAt(long elapsed) {
        if (elapsed < FADE_IN_MS) {
            return smooth(elapsed / (float) FADE_IN_MS);
        }

        long fadeOutStart = DISPLAY_MS - FADE_OUT_MS;
        if (elapsed > fadeOutStart) {
            return smooth((DISPLAY_MS - elapsed) / (float) FADE_OUT_MS);
        }

        return 1.0f;
    }

    /**
     * Applies smoothstep 3t² - 2t³ to t clamped to the range 0 to 1, so each fade starts and ends
     * with zero slope.
     */
    private float smooth(float t) {
        float clamped = Math.max(0.0f, Math.min(1.0f, t));
        return clamped * clamped * (3.0f - 2.0f * clamped);
    }
}
