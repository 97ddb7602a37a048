/*
 * Picks a screen position for a box of the given size that keeps clear of the screen's visible
 * widgets. findFreeCorner tries the four corners inset by MARGIN in the order top-right, top-left,
 * bottom-right, bottom-left, and returns the first one with no clash. If all four clash, it
 * returns the top-right corner anyway.
 */
package net.eldabex.musicinterface.client.gui;

import net.minecraft.class_339;
import net.minecraft.class_364;
import net.minecraft.class_437;

public final class MenuButtonPlacement {
    private static final int MARGIN = 6;
    private static final int GAP = 4;

    private MenuButtonPlacement() { }

    public static Position findFreeCorner(class_437 screen, int width, int height) {
        int[][] candidates = {
            {screen.field_22789 - width - MARGIN, MARGIN},
            {MARGIN, MARGIN},
            {screen.field_22789 - width - MARGIN, screen.field_22790 - height - MARGIN},
            {MARGIN, screen.field_22790 - height - MARGIN}
        };

        for (int[] candidate : candidates) {
            // Clamping keeps the box inside the screen when the screen is narrower than the box
            // plus margins: with field_22789 at 10 and width 20, the candidate x of -16 is pinned
            // to MARGIN, 6.
            int x = clamp(candidate[0], MARGIN, Math.max(MARGIN, screen.field_22789 - width - MARGIN));
            int y = clamp(candidate[1], MARGIN, Math.max(MARGIN, screen.field_22790 - height - MARGIN));
            if (!overlapsExistingWidget(screen, x, y, width, height)) {
                return new Position(x, y);
            }
        }

        return new Position(Math.max(MARGIN, screen.field_22789 - width - MARGIN), MARGIN);
    }

    private static boolean overlapsExistingWidget(class_437 screen, int x, int y, int width, int height) {
        for (class_364 child : screen.method_25396()) {
            if (child instanceof class_339 widget && widget.field_22764) {
                // The candidate is grown by GAP on every side, so a widget closer than 4 pixels
                // also counts as a clash.
                if (overlaps(x - GAP, y - GAP, width + GAP * 2, height + GAP * 2,
                             widget.method_46426(), widget.method_46427(), widget.method_25368(), widget.method_25364())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean overlaps(int ax, int ay, int aw, int ah, int bx, int by, int bw, int bh) {
        // Strict comparisons mean rectangles that only share an edge do not overlap: a at x 0 with
        // width 10 and b at x 10 give 10 > 10, which is false.
        return ax < bx + bw && ax + aw > bx && ay < by + bh && ay + ah > by;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    public record Position(int x, int y) { }
}
