// Stand-in for Minecraft 1.21.1's class_3324 (PlayerManager): the online players and the operators.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;

public class class_3324 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final Set<UUID> operators = new HashSet<>();

    public class_3324(MinecraftServer server) {
        this.server = server;
    }

    /** getPlayerList. */
    public List<class_3222> method_14571() { return players; }

    /** getPlayer(uuid): the online player with that UUID, or null. */
    public class_3222 method_14602(UUID uuid) {
        for (class_3222 player : players) if (player.method_5667().equals(uuid)) return player;
        return null;
    }

    /** A player joins: listed, and placed in its world. */
    public void add(class_3222 player) {
        players.add(player);
        player.method_37908().method_8649(player);
    }

    /** remove(player): unlisted and taken out of its world. */
    public void method_14611(class_3222 player) {
        players.remove(player);
        player.method_31472();
    }

    /** addToOperators. */
    public void method_14582(com.mojang.authlib.GameProfile profile) { operators.add(profile.getId()); }

    /** isOperator. */
    public boolean method_14569(com.mojang.authlib.GameProfile profile) { return operators.contains(profile.getId()); }

    /** broadcast(message, overlay): a system message to every player. */
    public void method_43514(class_2561 message, boolean overlay) {
        for (class_3222 player : new ArrayList<>(players)) player.method_7353(message, overlay);
    }

    /** broadcast(signedMessage, sender, params): a chat message to every player. */
    public void method_43512(class_7471 message, class_3222 sender, class_2556.class_7602 params) {
        for (class_3222 player : new ArrayList<>(players)) player.method_43505(new class_7604.class_7607(message), false, params);
    }
}
