// Stand-in host part: builds the server and client command trees (with the game's own /give) and runs a typed command line, printing errors as the game does.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_4694;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_7157;
import net.minecraft.class_7923;
import net.minecraft.class_746;
import net.minecraft.server.MinecraftServer;

public final class Commands {
    /** The permission level of the joined player, an operator. */
    public static final int OPERATOR = 4;

    private static MinecraftServer server;
    private static CommandDispatcher<class_2168> serverDispatcher;
    private static CommandDispatcher<FabricClientCommandSource> clientDispatcher;

    private Commands() { }

    /** A new server command tree, filled by CommandRegistrationCallback (environment ALL). */
    public static void initServer(MinecraftServer minecraftServer) {
        server = minecraftServer;
        serverDispatcher = new CommandDispatcher<>();
        // The game's own commands first; of those only /spectate and /give are stood in for.
        class_4694.method_23653(serverDispatcher);
        registerGive();
        CommandRegistrationCallback.EVENT.invoker().register(serverDispatcher, new class_7157(), class_2170.class_5364.field_25419);
    }

    /** The game's own /give <player> <item> (player: @s or a name; item: a registry id), into the player's hand. */
    private static void registerGive() {
        ArgumentType<String> token = reader -> {
            int start = reader.getCursor();
            while (reader.canRead() && reader.peek() != ' ') reader.skip();
            return reader.getString().substring(start, reader.getCursor());
        };
        serverDispatcher.register(class_2170.method_9247("give").requires(source -> source.method_9259(2))
                .then(class_2170.method_9244("targets", token).then(class_2170.method_9244("item", token)
                        .executes(ctx -> give(ctx.getSource(), StringArgumentType.getString(ctx, "targets"), StringArgumentType.getString(ctx, "item"))))));
    }

    private static int give(class_2168 source, String target, String item) throws CommandSyntaxException {
        class_3222 player = target.equals("@s") ? source.method_9207() : null;
        for (class_3222 p : server.method_3760().method_14571()) if (p.method_7334().getName().equals(target)) player = p;
        class_2960 id = class_2960.method_12829(item);
        if (player == null || id == null || !class_7923.field_41178.method_10235().contains(id)) {
            source.method_9213(class_2561.method_43470(player == null ? "No player was found" : "Unknown item '" + item + "'"));
            return 0;
        }
        player.method_5673(class_1304.field_6173, new class_1799(class_7923.field_41178.method_10223(id)));
        String name = player.method_7334().getName();
        source.method_9226(() -> class_2561.method_43470("Gave 1 [" + id + "] to " + name), true);
        return 1;
    }

    /** A new client command tree, filled by ClientCommandRegistrationCallback. */
    public static void initClient() {
        clientDispatcher = new CommandDispatcher<>();
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientDispatcher, new class_7157());
    }

    public static CommandDispatcher<class_2168> serverDispatcher() { return serverDispatcher; }

    public static CommandDispatcher<FabricClientCommandSource> clientDispatcher() { return clientDispatcher; }

    /** Runs a command line (with or without the slash) as the operator player. */
    public static int execute(String line) {
        return execute(line, OPERATOR);
    }

    /**
     * Runs a command line as the player with the given permission level: on the client when its
     * first word is a client command, else on the server. Returns the command's result, 0 when it
     * failed (the error is printed).
     */
    public static int execute(String line, int permissionLevel) {
        // Chat input is trimmed and its runs of spaces collapsed before it is sent, as the game's chat box does.
        String input = line.trim().replaceAll("\\s+", " ");
        if (input.startsWith("/")) input = input.substring(1);
        String first = input.split(" ", 2)[0];
        if (clientDispatcher != null && clientDispatcher.getRoot().getChild(first) != null) {
            return run(clientDispatcher, input, new ClientSource());
        }
        if (serverDispatcher == null) {
            System.out.println("Unknown or incomplete command");
            return 0;
        }
        return run(serverDispatcher, input, new class_2168(server, Host.serverPlayer(), permissionLevel));
    }

    private static <S> int run(CommandDispatcher<S> dispatcher, String input, S source) {
        try {
            return dispatcher.execute(input, source);
        } catch (CommandSyntaxException e) {
            if (e.getType() == BuiltInExceptions.DISPATCHER_UNKNOWN_COMMAND) {
                System.out.println("Unknown or incomplete command"
                        + (e.getContext() == null ? "" : " at position " + e.getCursor() + ": " + e.getContext()));
            } else {
                System.out.println(e.getMessage());
            }
        } catch (RuntimeException e) {
            System.out.println("An unexpected error occurred trying to execute that command");
            e.printStackTrace();
        }
        return 0;
    }

    /** The client's command source: feedback and errors go to standard output. */
    public static final class ClientSource implements FabricClientCommandSource {
        @Override
        public void sendFeedback(class_2561 message) { Host.show(message, false); }

        @Override
        public void sendError(class_2561 message) { Host.show(message, false); }

        @Override
        public class_310 getClient() { return Host.client(); }

        @Override
        public class_746 getPlayer() { return Host.client().field_1724; }

        @Override
        public class_638 getWorld() { return Host.client().field_1687; }
    }
}
