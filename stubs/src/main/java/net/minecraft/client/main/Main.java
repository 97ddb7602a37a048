// Stand-in for Minecraft's client main (host): starts the game and takes a player's actions as typed lines.
package net.minecraft.client.main;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.PlayerBattleActor;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.battles.BattleFledEvent;
import com.cobblemon.mod.common.api.events.battles.BattleStartedPostEvent;
import com.cobblemon.mod.common.api.events.battles.BattleVictoryEvent;
import com.mojang.authlib.GameProfile;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import maxigregrze.cobblesafari.client.audio.CsMusicPlayer;
import me.shedaniel.clothconfig2.api.AbstractConfigListEntry;
import me.shedaniel.clothconfig2.gui.ClothConfigScreen;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.impl.command.client.ClientCommandInternals;
import net.fabricmc.fabric.impl.networking.LocalConnection;
import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1109;
import net.minecraft.class_2168;
import net.minecraft.class_2558;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_3419;
import net.minecraft.class_342;
import net.minecraft.class_364;
import net.minecraft.class_4185;
import net.minecraft.class_433;
import net.minecraft.class_437;
import net.minecraft.class_442;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9779;
import net.minecraft.client.StubLog;
import net.minecraft.server.MinecraftServer;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.FieldVisitor;
import org.objectweb.asm.Opcodes;

/**
 * One game session. Every line a player would see or hear goes through StubLog: it is printed and
 * returned by run(). The mod's log (slf4j-simple on System.err) is fed into StubLog line by line.
 * Actions the game handles on its next tick (join, leave, press, die, respawn, gamepause, safari,
 * endtrack, othermusic, server play/stop/opengui) are followed by one tick.
 */
public final class Main {
    private static final GameProfile PROFILE = new GameProfile(
            UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
    private static final String NETWORKING = "net.eldabex.musicinterface.fabric.FabricNetworking";
    private static final String REGISTRY = "net.eldabex.musicinterface.net.ServerTrackRegistry";
    private static Main session;
    private final class_310 client;
    private MinecraftServer server;
    private class_3222 serverPlayer;
    private class_437 shownScreen;

    private Main(class_310 client) {
        this.client = client;
    }

    /** Starts the game, once per JVM: the title screen is open after one tick. */
    public static Main start(Path gameDir) {
        if (session != null) {
            throw new IllegalStateException("The game is already running in this JVM");
        }
        System.setProperty("org.slf4j.simpleLogger.logFile", "System.err");
        System.setProperty("org.slf4j.simpleLogger.showThreadName", "false");
        System.setProperty("org.slf4j.simpleLogger.levelInBrackets", "true");
        System.setErr(new PrintStream(new LineSink(), true, StandardCharsets.UTF_8));
        session = new Main(new class_310(gameDir.toFile()));
        FabricLoaderImpl.launch();
        session.client.method_1507(new class_442());
        session.tick(1);
        session.reportScreen();
        // Printed already; run() returns only what its own actions produce.
        StubLog.drain();
        return session;
    }

    public static void main(String[] args) throws IOException {
        // The arguments are a game folder and an optional file of action lines, not the game's
        // named options such as --gameDir; with no file or a blank second argument, lines come
        // from standard input.
        Main game = start(Path.of(args[0]));
        try (BufferedReader in = args.length > 1 && !args[1].isBlank() ? Files.newBufferedReader(Path.of(args[1]))
                : new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
            for (String line = in.readLine(); line != null; line = in.readLine()) {
                if (line.isBlank() || line.strip().startsWith("#")) {
                    continue;
                }
                System.out.println("> " + line);
                try {
                    game.run(line);
                } catch (IllegalArgumentException e) {
                    StubLog.line("[host] " + e.getMessage());
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
                StubLog.drain();
            }
        }
    }

    public List<String> run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            out.addAll(run(line));
        }
        return out;
    }

    /** Runs one action line; throws IllegalArgumentException for a line the host cannot act on. */
    public List<String> run(String line) {
        String[] words = line.strip().split("\\s+", 2);
        if (!words[0].isEmpty() && !words[0].startsWith("#")) {
            act(words[0], words.length > 1 ? words[1] : "");
            reportScreen();
        }
        return StubLog.drain();
    }

    private void act(String action, String arg) {
        switch (action) {
            case "tick" -> tick(arg.isEmpty() ? 1 : Integer.parseInt(arg));
            case "wait" -> waitSeconds(Double.parseDouble(arg));
            case "frame" -> frame();
            case "press" -> {
                client.field_1774.press(key(arg));
                tick(1);
            }
            case "command" -> command(arg);
            case "join" -> join(!arg.equals("vanilla"));
            case "leave" -> leave();
            case "title" -> client.method_1507(new class_442());
            case "pausemenu" -> client.method_1507(new class_433(true));
            case "close" -> screen().method_25419();
            case "widgets" -> widgets();
            case "click" -> click(arg);
            case "type" -> type(arg);
            case "chatclick" -> chatClick(Integer.parseInt(arg));
            case "clipboard" -> {
                if (!arg.isEmpty()) {
                    client.field_1774.method_1455(arg);
                }
                StubLog.line("[clipboard] " + client.field_1774.method_1460());
            }
            case "reload" -> {
                client.reloadResources();
                ResourceManagerHelper.reloadAll(client.method_1478());
            }
            case "endtrack" -> {
                client.method_1483().endMusic();
                tick(1);
            }
            case "othermusic" -> {
                class_2960 id = class_2960.method_12829(arg);
                if (id == null) {
                    throw new IllegalArgumentException("Not a sound id: " + arg);
                }
                client.method_1483().method_4873(new class_1109(id, class_3419.field_15253));
                tick(1);
            }
            case "sounds" -> {
                List<String> playing = client.method_1483().describe();
                if (playing.isEmpty()) {
                    StubLog.line("[sound] none playing");
                }
                playing.forEach(sound -> StubLog.line("[sound] playing " + sound));
            }
            case "die", "respawn" -> {
                player().setDead(action.equals("die"));
                tick(1);
            }
            case "gamepause" -> {
                client.setPaused(onOff(arg));
                tick(1);
            }
            case "battle" -> battle(arg);
            case "safari" -> {
                CsMusicPlayer.setSuppressingVanillaMusic(onOff(arg));
                tick(1);
            }
            case "cloth" -> cloth(arg);
            case "server" -> server(arg);
            case "sendshare" -> sendShare(arg);
            default -> throw new IllegalArgumentException("Unknown action: " + action);
        }
    }

    /** Client ticks, the integrated server ticking after each while in a world; each tick is followed by an unseen frame, as in the game. */
    private void tick(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
            // The server ticks in lockstep on this thread, right after the client, whereas the
            // game's integrated server ticks on a thread of its own.
            if (server != null) {
                server.tick();
            }
            draw();
        }
    }

    /** Ticks at 20 per second of real time, so the mod's clock-based timers see the time pass. */
    private void waitSeconds(double seconds) {
        long start = System.nanoTime();
        long ticks = Math.round(seconds * 20);
        for (long i = 1; i <= ticks; i++) {
            long left = start + i * 50_000_000L - System.nanoTime();
            if (left > 0) {
                try {
                    Thread.sleep(left / 1_000_000L, (int) (left % 1_000_000L));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
            tick(1);
        }
    }

    /** One frame: the HUD in a world, then the open screen and the toasts; returns both recordings. */
    private class_332[] draw() {
        class_332 hud = new class_332(class_310.WIDTH, class_310.HEIGHT);
        if (client.field_1687 != null) {
            client.field_1705.method_1753(hud, new class_9779());
        }
        class_332 rest = new class_332(class_310.WIDTH, class_310.HEIGHT);
        if (client.field_1755 != null) {
            // Drawn with the pointer at -1,-1, off every widget, so nothing counts as hovered,
            // unlike the game, which passes the real pointer position.
            client.field_1755.method_25394(rest, -1, -1, 0.0F);
        }
        client.method_1566().method_1996(rest);
        return new class_332[] {hud, rest};
    }

    private void frame() {
        class_332[] frame = draw();
        frame[0].lines().forEach(line -> StubLog.line("[hud] " + line));
        frame[1].lines().forEach(line -> StubLog.line("[draw] " + line));
    }

    /** The GLFW key code, read from GLFW's constants without loading GLFW (it needs native code). */
    private static int key(String name) {
        String wanted = "GLFW_KEY_" + name.toUpperCase(Locale.ROOT);
        int[] code = {-1};
        try (InputStream in = ClassLoader.getSystemResourceAsStream("org/lwjgl/glfw/GLFW.class")) {
            new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
                @Override
                public FieldVisitor visitField(int access, String field, String descriptor, String signature, Object value) {
                    if (field.equals(wanted) && value instanceof Integer constant) {
                        code[0] = constant;
                    }
                    return null;
                }
            }, ClassReader.SKIP_CODE);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (code[0] < 0) {
            throw new IllegalArgumentException("Unknown key: " + name);
        }
        return code[0];
    }

    private void command(String text) {
        // A command no client command takes is reported as unknown here, where the game would send
        // it on to the server.
        if (!ClientCommandInternals.execute(text.startsWith("/") ? text.substring(1) : text)) {
            StubLog.line("[chat] Unknown command");
        }
    }

    private void join(boolean serverHasMod) {
        if (server != null) {
            leave();
        }
        server = new MinecraftServer();
        serverPlayer = new class_3222(server, PROFILE);
        // The world and player are set at once and any screen is closed, with none of the game's
        // connecting or loading screens in between.
        client.field_1687 = new class_638();
        client.field_1724 = new class_746(PROFILE);
        client.method_1507(null);
        LocalConnection.open(client, server, serverPlayer, serverHasMod);
        tick(1);
    }

    private void leave() {
        player();
        LocalConnection.close();
        server = null;
        serverPlayer = null;
        client.field_1687 = null;
        client.field_1724 = null;
        tick(1);
    }

    private class_746 player() {
        if (client.field_1724 == null) {
            throw new IllegalArgumentException("Not in a world (join first)");
        }
        return client.field_1724;
    }

    private class_437 screen() {
        if (client.field_1755 == null) {
            throw new IllegalArgumentException("No screen is open");
        }
        return client.field_1755;
    }

    private void reportScreen() {
        class_437 now = client.field_1755;
        if (now != shownScreen) {
            if (shownScreen != null) {
                StubLog.line("[screen] " + shownScreen.getClass().getSimpleName() + " closed");
            }
            if (now != null) {
                StubLog.line("[screen] " + now.getClass().getSimpleName() + " opened");
            }
            shownScreen = now;
        }
    }

    private void widgets() {
        List<? extends class_364> children = screen().method_25396();
        for (int i = 0; i < children.size(); i++) {
            String line = "#" + (i + 1) + " " + children.get(i).getClass().getSimpleName();
            if (children.get(i) instanceof class_339 widget) {
                String kind = widget instanceof class_4185 ? "button" : widget instanceof class_342 ? "field" : widget.getClass().getSimpleName();
                String text = widget instanceof class_342 field ? field.method_1882() : widget.method_25369().getString();
                line = "#" + (i + 1) + " " + kind + " \"" + text + "\" at " + widget.method_46426() + "," + widget.method_46427()
                        + (widget.field_22763 ? "" : " inactive") + (widget.field_22764 ? "" : " hidden");
            }
            StubLog.line(line);
        }
    }

    /** "#n" is the n-th widget (from 1) of the widgets list; text picks the first visible widget with that message, else containing it. */
    private class_339 widget(String which) {
        List<? extends class_364> children = screen().method_25396();
        if (which.matches("#\\d+")) {
            int index = Integer.parseInt(which.substring(1)) - 1;
            if (index >= 0 && index < children.size() && children.get(index) instanceof class_339 widget) {
                return widget;
            }
        } else {
            for (boolean exact : new boolean[] {true, false}) {
                for (class_364 child : children) {
                    if (child instanceof class_339 widget && widget.field_22764) {
                        String message = widget.method_25369().getString();
                        if (exact ? message.equals(which) : message.contains(which)) {
                            return widget;
                        }
                    }
                }
            }
        }
        throw new IllegalArgumentException("No widget " + which + " on " + screen().getClass().getSimpleName());
    }

    private void click(String which) {
        class_339 widget = widget(which);
        if (!screen().method_25402(widget.method_46426() + widget.method_25368() / 2.0, widget.method_46427() + widget.method_25364() / 2.0, 0)) {
            StubLog.line("[host] the click did nothing (widget inactive)");
        }
    }

    private void type(String arg) {
        String[] parts = arg.split(" ", 2);
        class_339 target = null;
        String text = arg;
        if (parts[0].matches("#\\d+")) {
            target = widget(parts[0]);
            text = parts.length > 1 ? parts[1] : "";
        } else {
            for (class_364 child : screen().method_25396()) {
                if (child instanceof class_342 && target == null) {
                    target = (class_339) child;
                }
            }
        }
        if (!(target instanceof class_342 field)) {
            throw new IllegalArgumentException("No text field to type in");
        }
        // Replaces the whole text in one call, rather than inserting characters at the cursor as
        // typed keys would in the game.
        field.method_1852(text);
    }

    private void chatClick(int n) {
        class_2558 click = StubLog.click(n);
        if (click == null) {
            throw new IllegalArgumentException("No chat click " + n);
        }
        if (click.method_10845() == class_2558.class_2559.field_11750) {
            command(click.method_10844());
        } else {
            client.field_1774.method_1455(click.method_10844());
            StubLog.line("[clipboard] " + click.method_10844());
        }
    }

    private static boolean onOff(String arg) {
        if (!arg.equals("on") && !arg.equals("off")) {
            throw new IllegalArgumentException("Expected on or off, got: " + arg);
        }
        return arg.equals("on");
    }

    private void battle(String arg) {
        PokemonBattle battle = new PokemonBattle(new PlayerBattleActor(PROFILE.getId()));
        switch (arg) {
            case "start" -> CobblemonEvents.BATTLE_STARTED_POST.post(new BattleStartedPostEvent(battle));
            case "victory" -> CobblemonEvents.BATTLE_VICTORY.post(new BattleVictoryEvent(battle));
            case "fled" -> CobblemonEvents.BATTLE_FLED.post(new BattleFledEvent(battle));
            default -> throw new IllegalArgumentException("Expected battle start|victory|fled, got: " + arg);
        }
    }

    private void cloth(String arg) {
        // Compared by name first: a game without Cloth Config has no ClothConfigScreen class to test against.
        if (client.field_1755 == null || !client.field_1755.getClass().getName().equals("me.shedaniel.clothconfig2.gui.ClothConfigScreen")) {
            throw new IllegalArgumentException("No Cloth Config screen is open");
        }
        ClothConfigScreen screen = (ClothConfigScreen) client.field_1755;
        if (arg.equals("save")) {
            if (screen.save()) {
                StubLog.line("[cloth] saved");
            }
            return;
        }
        String[] parts = arg.split(" ", 2);
        screen.setValue(parts[0], parts.length > 1 ? parts[1] : "");
        AbstractConfigListEntry<?> entry = screen.entry(parts[0]);
        StubLog.line("[cloth] " + entry.getFieldName().getString() + " = " + entry.getDisplayedValue().getString()
                + (entry.getError() == null ? "" : " (" + entry.getError() + ")"));
    }

    /** The server side for the local player; outside a world, a player of the same profile on no connection. */
    private void server(String arg) {
        String[] parts = arg.split(" ", 2);
        String rest = parts.length > 1 ? parts[1].strip() : "";
        MinecraftServer on = server != null ? server : new MinecraftServer();
        class_3222 player = serverPlayer != null ? serverPlayer : new class_3222(on, PROFILE);
        switch (parts[0]) {
            case "play" -> sent(call(NETWORKING, "sendPlayTrack", player, rest));
            case "stop" -> sent(call(NETWORKING, "sendStopTrack", player, rest.equals("fade")));
            case "opengui" -> {
                boolean canSend = ServerPlayNetworking.canSend(player, (class_8710.class_9154<?>) field(NETWORKING, "OPEN_GUI_PAYLOAD_ID"));
                call(NETWORKING, "sendOpenGui", player);
                sent(canSend);
            }
            case "tracks" -> StubLog.line("[server] tracks=" + call(REGISTRY, "trackIdsFor", player));
            case "available" -> StubLog.line("[server] available=" + call(REGISTRY, "availableTrackIds", new class_2168(on, player)));
            case "all" -> StubLog.line("[server] all=" + call(REGISTRY, "allKnownTrackIds"));
            case "missing" -> StubLog.line("[server] missing=" + call(REGISTRY, "playersMissingTrack", on.method_3760().method_14571(), rest));
            default -> throw new IllegalArgumentException("Expected server play|stop|opengui|tracks|available|all|missing, got: " + arg);
        }
    }

    /** A client sending a share code of its own, as a changed client could; the server checks it. */
    private void sendShare(String payload) {
        try {
            Object share = Class.forName(NETWORKING + "$PlaylistShareToServerPayload").getConstructor(String.class).newInstance(payload);
            ClientPlayNetworking.send((class_8710) share);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        tick(1);
    }

    private void sent(Object sent) {
        StubLog.line("[server] sent=" + sent);
        tick(1);
    }

    /** The mod is compiled after the stand-ins, so its server side is reached by name. */
    private static Object call(String className, String name, Object... args) {
        try {
            for (Method method : Class.forName(className).getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                    return method.invoke(null, args);
                }
            }
            throw new IllegalStateException("No method " + className + "." + name);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException cause) {
                throw cause;
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object field(String className, String name) {
        try {
            return Class.forName(className).getField(name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** System.err, where the mod's log goes: each complete line becomes a StubLog line. */
    private static final class LineSink extends OutputStream {
        private final ByteArrayOutputStream line = new ByteArrayOutputStream();

        @Override
        public void write(int b) {
            if (b == '\n') {
                StubLog.line(line.toString(StandardCharsets.UTF_8).stripTrailing());
                line.reset();
            } else {
                line.write(b);
            }
        }
    }
}
