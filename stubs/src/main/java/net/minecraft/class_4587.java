// Stand-in for MatrixStack (Minecraft 1.21.1 client): a stack of 2D translations.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

public class class_4587 {
    private final Deque<float[]> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new float[2]);
    }

    public void method_22903() {
        stack.push(stack.peek().clone());
    }

    public void method_22909() {
        stack.pop();
    }

    /**
     * Ignores z, unlike the game's MatrixStack, which also translates along z.
     */
    public void method_46416(float x, float y, float z) {
        float[] top = stack.peek();
        top[0] += x;
        top[1] += y;
    }

    int x(int x) {
        return Math.round(x + stack.peek()[0]);
    }

    int y(int y) {
        return Math.round(y + stack.peek()[1]);
    }
}
