// Stand-in for Minecraft 1.21.1's class_2168 (ServerCommandSource): a server player's command source; feedback goes to standard output.
package net.minecraft;

import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import java.util.function.Supplier;
import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private static final SimpleCommandExceptionType REQUIRES_PLAYER =
            new SimpleCommandExceptionType(new LiteralMessage("A player is required to run this command here"));

    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;

    /** A source for {@code player} (null: the server itself) with operator level {@code permissionLevel} (0-4). */
    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    /** getPlayer: null when not run by a player. */
    public class_3222 method_44023() { return player; }

    /** getPlayerOrThrow. */
    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw REQUIRES_PLAYER.create();
        return player;
    }

    /** getServer. */
    public MinecraftServer method_9211() { return server; }

    /** getWorld: the player's world, else the overworld. */
    public class_3218 method_9225() {
        return player != null && player.method_37908() instanceof class_3218 w ? w : server.method_30002();
    }

    /** getPosition: the player's position. */
    public class_243 method_9222() { return player != null ? player.method_19538() : null; }

    /** hasPermissionLevel. */
    public boolean method_9259(int level) { return permissionLevel >= level; }

    /** sendError. */
    public void method_9213(class_2561 message) {
        standin.Host.show(message, false);
    }

    /** sendFeedback; the message is only built when it is shown. */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        standin.Host.show(feedback.get(), false);
    }
}
