// Stand-in for ClientCommandInternals (Fabric API): runs a typed chat command through the client command dispatcher.
package net.fabricmc.fabric.impl.command.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.client.StubLog;

public final class ClientCommandInternals {
    private static final FabricClientCommandSource SOURCE = new FabricClientCommandSource() {
    };
    private static CommandDispatcher<FabricClientCommandSource> dispatcher;

    private ClientCommandInternals() {
    }

    /**
     * Host: runs a command typed without its slash. Returns false when no client command has that
     * name; errors are shown in chat in red.
     */
    public static boolean execute(String command) {
        if (dispatcher == null) {
            dispatcher = new CommandDispatcher<>();
            // The dispatcher is built once on first use and never rebuilt, with null registry
            // access; Fabric rebuilds it on each join with the world's registry access.
            ClientCommandRegistrationCallback.EVENT.invoker().register(dispatcher, null);
        }
        if (!dispatcher.hasCommand(command.split(" ", 2)[0])) {
            return false;
        }
        try {
            dispatcher.execute(command, SOURCE);
        } catch (CommandSyntaxException | RuntimeException e) {
            if (e instanceof RuntimeException) {
                e.printStackTrace();
            }
            showError(e.getMessage());
        }
        return true;
    }

    private static void showError(String message) {
        class_310 client = class_310.method_1551();
        if (client != null && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(String.valueOf(message)).method_27692(class_124.field_1061), false);
        } else {
            StubLog.line("[command] " + message);
        }
    }
}
