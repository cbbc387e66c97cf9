// Stand-in for Fantasy (runtime worlds): opens named worlds on the server, each with its folder in the save.
package xyz.nucleoid.fantasy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;
import net.minecraft.class_1937;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class Fantasy {
    private static final Map<MinecraftServer, Fantasy> INSTANCES = new WeakHashMap<>();

    private final MinecraftServer server;

    private Fantasy(MinecraftServer server) {
        this.server = server;
    }

    public static synchronized Fantasy get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, Fantasy::new);
    }

    /** The world with this id, opened (and its folder made) if it is not open yet. */
    public RuntimeWorldHandle getOrOpenPersistentWorld(class_2960 id, RuntimeWorldConfig config) {
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        class_3218 world = server.method_3847(key);
        if (world == null) {
            world = new class_3218(server, key);
            server.addWorld(world);
        }
        try {
            Files.createDirectories(class_2874.method_12488(key, server.method_27050(class_5218.field_24188)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new RuntimeWorldHandle(server, world);
    }
}
