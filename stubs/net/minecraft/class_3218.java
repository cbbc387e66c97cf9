// Stand-in for Minecraft 1.21.1's class_3218 (ServerWorld): a world of the server.
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;

    public class_3218(MinecraftServer server, class_5321<class_1937> key) {
        super(key, false);
        this.server = server;
    }

    /** getServer. */
    public MinecraftServer method_8503() { return server; }

    /** save(progressListener, flush, savingDisabled): nothing is kept but the world's folder. */
    public void method_14176(class_3536 progressListener, boolean flush, boolean savingDisabled) { }

    /** spawnParticles: nothing is drawn; no player is sent any. */
    public int method_14199(class_2394 particle, double x, double y, double z, int count, double deltaX, double deltaY, double deltaZ, double speed) {
        return 0;
    }
}
