// Stand-in for Screen (Minecraft 1.21.1 client): a full-window menu holding widgets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 implements class_364 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_364> children = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    public List<? extends class_364> method_25396() {
        return children;
    }

    protected <T extends class_364> T method_37063(T child) {
        children.add(child);
        return child;
    }

    protected void method_37067() {
        children.clear();
    }

    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_37067();
        method_25426();
    }

    protected void method_25426() {
        // A bare screen has no widgets; subclasses add theirs here.
    }

    protected void method_41843() {
        method_37067();
        method_25426();
    }

    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_364 child : new ArrayList<>(children)) {
            if (child instanceof class_4068 drawable) {
                drawable.method_25394(context, mouseX, mouseY, delta);
            }
        }
    }

    public void method_25393() {
        // Screens without animations have nothing to tick.
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public void method_25432() {
        // Screens without resources have nothing to release.
    }

    public boolean method_25421() {
        return true;
    }

    public class_2561 method_25440() {
        return field_22785;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // No child becomes focused by a click here, unlike the game.
        for (class_364 child : new ArrayList<>(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                return true;
            }
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Only Escape is handled and no key reaches a child, unlike the game, which also offers
        // keys to the focused element and moves focus with Tab and the arrows.
        if (keyCode == 256) {
            method_25419();
            return true;
        }
        return false;
    }
}
