// Stand-in for GameMenuScreen (Minecraft 1.21.1 client): the pause menu with its vanilla buttons.
package net.minecraft;

public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470(showMenu ? "Game Menu" : "Game Paused"));
        this.showMenu = showMenu;
    }

    @Override
    protected void method_25426() {
        // Only three of the game's pause-menu buttons are added.
        if (showMenu) {
            int x = field_22789 / 2 - 102;
            int y = field_22790 / 4 + 8;
            method_37063(class_4185.method_46430(class_2561.method_43470("Back to Game"), b -> method_25419())
                    .method_46434(x, y, 204, 20)
                    .method_46431());
            method_37063(class_442.button("Options...", x, y + 72, 204));
            method_37063(class_442.button("Save and Quit to Title", x, y + 96, 204));
        }
    }
}
