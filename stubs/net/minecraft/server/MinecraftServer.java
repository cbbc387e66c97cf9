// Stand-in for Minecraft's MinecraftServer: the one in-process server with its worlds, player manager,
// operators and tick counter. Tasks handed to execute run at once (one thread).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3324;
import net.minecraft.class_4093;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public class MinecraftServer extends class_4093<Runnable> {
    private static final class_5321<class_1937> OVERWORLD = class_5321.method_29179(class_7924.field_41223, class_2960.method_60656("overworld"));

    private final Path runDirectory;
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324(this);
    private int ticks;

    public MinecraftServer(Path runDirectory) {
        this.runDirectory = runDirectory;
        addWorld(new class_3218(this, OVERWORLD));
    }

    /** getSavePath: inside the world folder, runDir/world. */
    public Path method_27050(class_5218 path) {
        return runDirectory.resolve("world").resolve(path.method_27423()).normalize();
    }

    /** getOverworld. */
    public class_3218 method_30002() { return worlds.get(OVERWORLD); }

    /** getPlayerManager. */
    public class_3324 method_3760() { return playerManager; }

    /** getWorld(key): null when no such world is open. */
    public class_3218 method_3847(class_5321<class_1937> key) { return worlds.get(key); }

    /** getWorlds. */
    public Iterable<class_3218> method_3738() { return new ArrayList<>(worlds.values()); }

    /** Opens a world on this server (the overworld, runtime worlds). */
    public void addWorld(class_3218 world) { worlds.put(world.method_27983(), world); }

    /** Closes a world. */
    public void removeWorld(class_3218 world) { worlds.remove(world.method_27983(), world); }

    /** getTicks: ticks run since start. */
    public int method_3780() { return ticks; }

    /** getPermissionLevel: 4 for an operator, else 0. */
    public int method_3835(GameProfile profile) {
        return playerManager.method_14569(profile) ? 4 : 0;
    }

    /** One server tick: START_SERVER_TICK, the counter, every world, END_SERVER_TICK. */
    public void tick() {
        ServerTickEvents.START_SERVER_TICK.invoker().onStartTick(this);
        ticks++;
        for (class_3218 world : method_3738()) world.tick();
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) {
            if (player.field_13987 != null) player.field_13987.method_18784();
        }
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }
}
