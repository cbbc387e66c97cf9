/*
 * Provides one persistent void world under a fixed id and builds a small landmark structure in it.
 * open creates or loads the world through Fantasy and caches the returned handle in a static
 * field, get only looks the world up, and delete reuses that handle or reopens one before
 * deleting. buildTestPad writes the blocks directly and hasPad probes one of them, so callers can
 * build only when the pad is absent. The spawn getters place a player on the pad's floor.
 */
package com.fenretix.chameleon.world;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5321;
import net.minecraft.class_7134;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import xyz.nucleoid.fantasy.Fantasy;
import xyz.nucleoid.fantasy.RuntimeWorldConfig;
import xyz.nucleoid.fantasy.RuntimeWorldHandle;
import xyz.nucleoid.fantasy.util.VoidChunkGenerator;

/**
 * The deterministic void dimension {@code chameleon:spike_void} — a void world with a
 * diagnostic landmark pad, no mob spawning, no weather and a fixed time of day. Backed by a
 * Fantasy persistent runtime world that is opened on first use; deleting it goes through the
 * Fantasy handle.
 */
public final class VoidWorlds {

    public static final class_2960 SPIKE_ID = class_2960.method_60655("chameleon", "spike_void");
    public static final class_5321<class_1937> SPIKE_KEY =
            class_5321.method_29179(class_7924.field_41223, SPIKE_ID);

    private static final int PAD_Y = 64;
    private static final int PAD_RADIUS = 10;
    private static final int ROOF_Y = PAD_Y + 5;
    private static final int ROOF_RADIUS = 4;

    /**
     * Shared by open and delete; it stays null when open finds the world already loaded, and
     * delete resets it to null after deleting.
     */
    private static xyz.nucleoid.fantasy.RuntimeWorldHandle handle;

    private VoidWorlds() {}

    public static class_3218 open(MinecraftServer server) {
        // Returning the loaded world here skips the config below, so those settings apply only
        // when this call opens the world.
        class_3218 existing = server.method_3847(SPIKE_KEY);
        if (existing != null) return existing;
        // A zero seed, frozen time and five game rules forced false keep every opening identical.
        RuntimeWorldConfig config = new RuntimeWorldConfig()
                .setDimensionType(class_7134.field_37666)
                .setGenerator(new VoidChunkGenerator(server, class_1972.field_9451))
                .setSeed(0L)
                .setDifficulty(class_1267.field_5802)
                .setShouldTickTime(false).setTimeOfDay(6000L).setSunny(Integer.MAX_VALUE)
                .setGameRule(class_1928.field_19390, false)
                .setGameRule(class_1928.field_19406, false)
                .setGameRule(class_1928.field_19387, false)
                .setGameRule(class_1928.field_19391, false)
                .setGameRule(class_1928.field_19409, false);
        handle = Fantasy.get(server).getOrOpenPersistentWorld(SPIKE_ID, config);
        // Stops the world ticking while no player is in it.
        handle.setTickWhenEmpty(false);
        return handle.asWorld();
    }

    public static class_3218 get(MinecraftServer server) {
        return server.method_3847(SPIKE_KEY);
    }

    public static boolean delete(MinecraftServer server) {
        class_3218 level = server.method_3847(SPIKE_KEY);
        // False means no world was loaded to delete, and the cached handle is left untouched.
        if (level == null) return false;
        // Reached when the world was already loaded without open caching a handle; a handle is
        // reopened under the same SPIKE_ID so the deletion still goes through Fantasy.
        if (handle == null) {
            handle = Fantasy.get(server).getOrOpenPersistentWorld(SPIKE_ID,
                    new RuntimeWorldConfig().setDimensionType(class_7134.field_37666)
                            .setGenerator(new VoidChunkGenerator(server, class_1972.field_9451)));
        }
        handle.delete();
        handle = null;
        return true;
    }

    public static boolean hasPad(class_3218 world) {
        // Probes only the pad centre at (0, 64, 0), which the floor loop always fills; missing
        // blocks elsewhere go unnoticed.
        return !world.method_8320(new class_2338(0, PAD_Y, 0)).method_26215();
    }

    /** The studio test pad: a patchwork floor, a solid wall along the +X edge up to roof
     *  height, a small roof with lamps at the center and near its corners, and four corner
     *  pillars holding up the roof. */
    public static void buildTestPad(class_3218 world) {
        class_2680[] infill = {
                class_2246.field_10340.method_9564(), class_2246.field_10161.method_9564(),
                class_2246.field_10058.method_9564(), class_2246.field_10421.method_9564(),
                class_2246.field_10242.method_9564(), class_2246.field_10153.method_9564(),
        };
        for (int x = -PAD_RADIUS; x <= PAD_RADIUS; x++) {
            // Example: x = 4 and z = -1 give floorDiv values 1 and -1, so 1 + (-1) * 2 = -1, and
            // floorMod(-1, 6) = 5 picks the last palette entry; floorMod keeps negative sums in
            // range.
            for (int z = -PAD_RADIUS; z <= PAD_RADIUS; z++) {
                // 3x3 patches cycling through the palette.
                int patch = Math.floorMod(Math.floorDiv(x, 3) + Math.floorDiv(z, 3) * 2, infill.length);
                set(world, x, PAD_Y, z, infill[patch]);
            }
        }
        // The wall column at x = 10 rises from y 65 to 69 inclusive, which reaches ROOF_Y, across
        // all 21 z values.
        for (int z = -PAD_RADIUS; z <= PAD_RADIUS; z++) {
            for (int y = PAD_Y + 1; y <= ROOF_Y; y++) {
                set(world, PAD_RADIUS, y, z, class_2246.field_10056.method_9564());
            }
        }
        for (int x = -ROOF_RADIUS; x <= ROOF_RADIUS; x++) {
            for (int z = -ROOF_RADIUS; z <= ROOF_RADIUS; z++) {
                // Five lamps: the centre, plus (±3, ±3), one block in from each roof corner.
                boolean lamp = x == 0 && z == 0 || Math.abs(x) == 3 && Math.abs(z) == 3;
                set(world, x, ROOF_Y, z, lamp ? class_2246.field_10174.method_9564()
                        : class_2246.field_10161.method_9564());
            }
        }
        // The loop stops below ROOF_Y, so the pillars at (±4, ±4) fill y 65 to 68 and the roof
        // corners rest on them; the x and z loops take only -1 and 1.
        for (int y = PAD_Y + 1; y < ROOF_Y; y++) {
            for (int x = -1; x <= 1; x += 2) {
                for (int z = -1; z <= 1; z += 2) {
                    set(world, x * ROOF_RADIUS, y, z * ROOF_RADIUS, class_2246.field_10519.method_9564());
                }
            }
        }
    }

    private static void set(class_3218 world, int x, int y, int z, class_2680 state) {
        world.method_8652(new class_2338(x, y, z), state, 2);
    }

    /**
     * The spawn point (0.5, 65.0, 6.5) centres the player on block (0, 6), standing on the floor
     * at y 64 and outside the roof, which ends at z = 4.
     */
    public static double spawnX() { return 0.5; }
    public static double spawnY() { return PAD_Y + 1.0; }
    public static double spawnZ() { return 6.5; }
}
