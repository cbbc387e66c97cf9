package com.fenretix.mechachameleon.client;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;

/**
 * Which way solid walls are, measured from a box's sides at mid-height.
 *
 * Two uses:
 *
 * 1. {@link #of} — a small push toward the walls touching the box's sides.
 *
 * 2. {@link #snap} — find the nearest solid wall within one block along one of the four
 *    cardinal directions and return the push that reaches it plus a small extra amount.
 *    Returns null when no wall is close.
 */
public final class WallPress {
    private WallPress() {}

    /** Base push distance, multiplied by the caller's scale. */
    public static final double AMOUNT = 0.3;

    /** Cardinal probe directions: e/w/s/n. */
    private static final int[][] DIRS = {
            { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 },
    };

    /**
     * Push toward the walls touching the box's sides; opposite walls cancel out, two adjacent
     * walls give a diagonal push. null when no side touches a wall.
     */
    public static double[] of(class_1937 world, class_238 box, float scale) {
        // Probes 0.05 outside each face, at the box's centre height.
        double e = 0.05;
        double cy = (box.field_1322 + box.field_1325) * 0.5;
        double cx = (box.field_1323 + box.field_1320) * 0.5;
        double cz = (box.field_1321 + box.field_1324) * 0.5;
        int dx = 0, dz = 0;
        // Opposite walls cancel: walls on both x sides give dx 0.
        if (solid(world, box.field_1320 + e, cy, cz)) dx++;
        if (solid(world, box.field_1323 - e, cy, cz)) dx--;
        if (solid(world, cx, cy, box.field_1324 + e)) dz++;
        if (solid(world, cx, cy, box.field_1321 - e)) dz--;
        if (dx == 0 && dz == 0) return null;
        // Two adjacent walls give dx 1 and dz 1, a length of √2, so each component is 0.3·scale/√2
        // ≈ 0.21 at scale 1.
        double len = Math.sqrt((double) dx * dx + (double) dz * dz);
        double k = AMOUNT * scale;
        return new double[] { dx / len * k, dz / len * k };
    }

    /**
     * Nearest solid wall within one block along a cardinal direction, or null.
     */
    public static double[] snap(class_1937 world, class_238 box, float scale) {
        final double maxDist = 1.0;
        double cy = (box.field_1322 + box.field_1325) * 0.5;
        double cx = (box.field_1323 + box.field_1320) * 0.5;
        double cz = (box.field_1321 + box.field_1324) * 0.5;
        // Starts above maxDist, so when no wall is found best stays above it and null is returned.
        double best = maxDist + 1.0;
        int bx = 0, bz = 0;
        for (int[] dir : DIRS) {
            double d = gapTo(world, box, dir[0], dir[1], cy, cx, cz, maxDist);
            // Strict comparison: on a tie the earlier DIRS entry (e, w, s, n) wins.
            if (d < best) {
                best = d;
                bx = dir[0];
                bz = dir[1];
            }
        }
        if (best > maxDist) return null;
        // the gap to the wall plus the scaled base push
        double gap = best + AMOUNT * scale;
        return new double[] { bx * gap, bz * gap };
    }

    /** Distance to the first solid sample along (dx,dz) from the matching box face, or maxDist + 1 if none. */
    private static double gapTo(class_1937 world, class_238 box, int dx, int dz,
            double cy, double cx, double cz, double maxDist) {
        double ox = dx > 0 ? box.field_1320 : dx < 0 ? box.field_1323 : cx;
        double oz = dz > 0 ? box.field_1324 : dz < 0 ? box.field_1321 : cz;
        // sample every 0.1 blocks, starting just outside the box face
        for (double d = 0.02; d <= maxDist; d += 0.1) {
            if (solid(world, ox + dx * d, cy, oz + dz * d)) return d;
        }
        return maxDist + 1.0;
    }

    private static boolean solid(class_1937 world, double x, double y, double z) {
        class_2338 pos = class_2338.method_49637(x, y, z);
        // Any non-empty collision shape counts, even if the sampled point lies outside the shape
        // itself.
        return !world.method_8320(pos).method_26220(world, pos).method_1110();
    }
}
