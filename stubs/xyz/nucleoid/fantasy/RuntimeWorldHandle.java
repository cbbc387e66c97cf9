// Stand-in for Fantasy's RuntimeWorldHandle: the opened world; delete closes it, sends its players to the
// overworld spawn and deletes its folder.
package xyz.nucleoid.fantasy;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import net.minecraft.class_1297;
import net.minecraft.class_2874;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

public final class RuntimeWorldHandle {
    private final MinecraftServer server;
    private final class_3218 world;

    RuntimeWorldHandle(MinecraftServer server, class_3218 world) {
        this.server = server;
        this.world = world;
    }

    public class_3218 asWorld() { return world; }

    /** Worlds are only ticked by the host while open; empty or not makes no difference here. */
    public void setTickWhenEmpty(boolean tickWhenEmpty) { }

    public void delete() {
        class_3218 overworld = server.method_30002();
        for (class_1297 e : world.entities())
            if (e instanceof class_3222 player) player.method_14251(overworld, 0.5, 64.0, 0.5, 0.0f, 0.0f);
        server.removeWorld(world);
        Path dir = class_2874.method_12488(world.method_27983(), server.method_27050(class_5218.field_24188));
        if (!Files.exists(dir)) return;
        try (Stream<Path> walk = Files.walk(dir)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
