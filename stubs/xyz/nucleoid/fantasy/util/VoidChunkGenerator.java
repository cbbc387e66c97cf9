// Stand-in for Fantasy's VoidChunkGenerator: an empty world (every stand-in world starts as air).
package xyz.nucleoid.fantasy.util;

import net.minecraft.class_1959;
import net.minecraft.class_2794;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

public class VoidChunkGenerator extends class_2794 {
    public VoidChunkGenerator(MinecraftServer server, class_5321<class_1959> biome) { }
}
