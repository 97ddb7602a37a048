// Stand-in for MinecraftServer (Minecraft 1.21.1 integrated server): a task queue run on each tick, and the player list.
package net.minecraft.server;

import java.util.ArrayDeque;
import java.util.Queue;
import net.minecraft.class_3324;

public class MinecraftServer {
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private final class_3324 playerManager = new class_3324();

    /** Queues the task for the next server tick. */
    public void execute(Runnable task) {
        // Always queues; Minecraft runs it at once on the server thread outside tasks.
        tasks.add(task);
    }

    /** Host: one server tick, running the queued tasks (and any they queue). */
    public void tick() {
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
        }
    }

    public class_3324 method_3760() {
        return playerManager;
    }
}
