// Stand-in for MinecraftClient (Minecraft 1.21.1 client): the client singleton that a host drives tick by tick.
package net.minecraft;

import java.io.File;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class class_310 {
    /**
     * The GUI size is fixed here, while the game derives it from the window and GUI scale.
     */
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;
    private static class_310 instance;
    public final File field_1697;
    public class_746 field_1724;
    public class_638 field_1687;
    public final class_309 field_1774;
    public final class_315 field_1690 = new class_315();
    public final class_327 field_1772 = new class_327();
    public class_437 field_1755;
    public final class_329 field_1705;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final class_1144 soundManager;
    private final class_1142 musicTracker;
    private final class_374 toastManager;
    private class_3304 resourceManager;
    private class_634 networkHandler;
    private boolean paused;

    public class_310(File gameDir) {
        instance = this;
        this.field_1697 = gameDir;
        this.field_1774 = new class_309(this);
        this.field_1705 = new class_329(this);
        this.soundManager = new class_1144(this);
        this.musicTracker = new class_1142(this);
        this.toastManager = new class_374(this);
        reloadResources();
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) {
            field_1755.method_25432();
        }
        // Null leaves no screen open here, while the game opens the title screen when no world is
        // loaded.
        field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
        }
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public class_1142 method_1538() {
        return musicTracker;
    }

    public class_374 method_1566() {
        return toastManager;
    }

    public class_634 method_1562() {
        return networkHandler;
    }

    /** Host: connected (a handler) or not (null). */
    public void method_1562_set(class_634 handler) {
        this.networkHandler = handler;
    }

    public boolean method_1493() {
        return paused;
    }

    /** Host: pausing pauses every sound, unpausing resumes them, as the game does. */
    public void setPaused(boolean paused) {
        if (this.paused != paused) {
            this.paused = paused;
            if (paused) {
                soundManager.method_4879();
            } else {
                soundManager.method_4880();
            }
        }
    }

    /** Host: rescans the packs and the language; then the host runs the reload listeners on method_1478(). */
    public void reloadResources() {
        resourceManager = new class_3304(field_1697);
        class_2477.load(resourceManager);
    }

    /** Host: one client tick (1/20 s of game time). */
    public void tick() {
        for (int queued = tasks.size(); queued > 0; queued--) {
            tasks.poll().run();
        }
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (field_1755 != null) {
            field_1755.method_25393();
        }
        field_1705.tick();
        musicTracker.method_18669();
        soundManager.method_18670(paused);
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** Host: draws a frame (HUD in a world, the open screen, toasts) and returns what was drawn. */
    public List<String> render(int mouseX, int mouseY) {
        class_332 context = new class_332(WIDTH, HEIGHT);
        if (field_1687 != null) {
            field_1705.method_1753(context, new class_9779());
        }
        if (field_1755 != null) {
            field_1755.method_25394(context, mouseX, mouseY, 0.0F);
        }
        toastManager.method_1996(context);
        return context.lines();
    }

    public List<String> render() {
        return render(-1, -1);
    }
}
