/*
 * Drives MenuButtonPlacement.findFreeCorner with a 20x20 button on a 427x240 test screen. Each
 * test places widgets through add and checks which corner position comes back. The screen field is
 * per test instance, so widgets never leak between tests.
 */
package net.eldabex.musicinterface.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import net.eldabex.musicinterface.client.gui.MenuButtonPlacement.Position;
import net.minecraft.class_2561;
import net.minecraft.class_339;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import org.junit.jupiter.api.Test;

class MenuButtonPlacementTest {
    static class Screen extends class_437 {
        Screen() {
            super(null);
            field_22789 = 427;
            field_22790 = 240;
        }

        /**
         * The returned widget lets a test change field_22764 after adding it.
         */
        class_339 add(int x, int y, int w, int h) {
            return method_37063(class_4185.method_46430(class_2561.method_43470("w"), b -> { }).method_46434(x, y, w, h).method_46431());
        }
    }

    final Screen screen = new Screen();

    Position find() {
        return MenuButtonPlacement.findFreeCorner(screen, 20, 20);
    }

    @Test
    void triesTopRightTopLeftBottomRightBottomLeftThenFallsBackTopRight() {
        // Corners sit 6 from the edges: x = 427 - 20 - 6 = 401 and y = 240 - 20 - 6 = 214. Filling
        // each one found moves the search to the next.
        Position[] order = {new Position(401, 6), new Position(6, 6), new Position(401, 214), new Position(6, 214)};
        for (Position p : order) {
            assertEquals(p, find());
            screen.add(p.x(), p.y(), 20, 20);
        }
        // With all four corners taken, the result is top-right again rather than null.
        assertEquals(order[0], find());
    }

    @Test
    void keepsAGapOf4FromWidgets() {
        // A widget spanning x 380..398 ends past 401 - 4 = 397 and blocks top-right. At width 17
        // it ends exactly at 397, and top-right is free again.
        screen.add(380, 6, 18, 20);
        assertEquals(new Position(6, 6), find());
        screen.method_25396().clear();
        screen.add(380, 6, 17, 20);
        assertEquals(new Position(401, 6), find());
    }

    @Test
    void ignoresHiddenWidgets() {
        screen.add(401, 6, 20, 20).field_22764 = false;
        assertEquals(new Position(401, 6), find());
    }
}
