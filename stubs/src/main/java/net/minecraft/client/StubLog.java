// Stand-in for the game's screen, speakers and desktop (host output): collects what a player would see or hear.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.class_2558;
import net.minecraft.class_2561;

public final class StubLog {
    private static final List<String> LINES = new ArrayList<>();
    private static final List<class_2558> CLICKS = new ArrayList<>();

    private StubLog() {
    }

    public static synchronized void line(String line) {
        LINES.add(line);
        System.out.println(line);
    }

    /** The lines since the last drain, oldest first. */
    public static synchronized List<String> drain() {
        List<String> lines = new ArrayList<>(LINES);
        LINES.clear();
        return lines;
    }

    /** Prints a chat message, then each click event in it with its number for {@link #click}. */
    public static synchronized void chat(class_2561 message) {
        line("[chat] " + message.getString());
        listClicks(message);
    }

    private static void listClicks(class_2561 text) {
        class_2558 click = text.method_10866().method_10970();
        if (click != null) {
            CLICKS.add(click);
            line("  (click " + CLICKS.size() + ": " + click.method_10845() + " \"" + click.method_10844() + "\")");
        }
        text.method_10855().forEach(StubLog::listClicks);
    }

    /** The n-th click event shown in chat (from 1), or null. */
    public static synchronized class_2558 click(int n) {
        return n >= 1 && n <= CLICKS.size() ? CLICKS.get(n - 1) : null;
    }
}
