// Stand-in for TitleScreen (Minecraft 1.21.1 client): the main menu with its vanilla buttons.
package net.minecraft;

import net.minecraft.client.StubLog;

public class class_442 extends class_437 {
    public class_442() {
        super(class_2561.method_43470("Minecraft"));
    }

    @Override
    protected void method_25426() {
        int x = field_22789 / 2 - 100;
        int y = field_22790 / 4 + 48;
        method_37063(button("Singleplayer", x, y, 200));
        method_37063(button("Multiplayer", x, y + 24, 200));
        method_37063(button("Options...", x, y + 72, 98));
        method_37063(button("Quit Game", x + 102, y + 72, 98));
    }

    /** The stand-in has no worlds, servers or options: a press is only reported. */
    static class_4185 button(String label, int x, int y, int width) {
        return class_4185.method_46430(class_2561.method_43470(label), b -> StubLog.line("[menu] pressed " + label))
                .method_46434(x, y, width, 20)
                .method_46431();
    }
}
