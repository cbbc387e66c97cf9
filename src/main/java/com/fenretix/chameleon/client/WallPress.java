package com.fenretix.chameleon.client;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;

/**
 * Soft wall-press for camo hiders: a small step into an adjacent wall, proportional to
 * {@code scale}, so the body sits against it.
 */
public final class WallPress {

    private WallPress() {}

    /** Base press depth, multiplied by the scale. */
    public static final double AMOUNT = 0.3;

    /**
     * Horizontal wall-contact direction as (dx,dz) summed axes, normalised and <b>scaled by
     * {@link #AMOUNT}×{@code scale}</b>, or null if the box isn't against a wall.
     */
    public static double[] of(class_1937 world, class_238 box, float scale) {
        // Each face is probed 0.05 past its edge, at the box's centre height.
        final double eps = 0.05;
        double cx = (box.field_1323 + box.field_1320) * 0.5;
        double cy = (box.field_1322 + box.field_1325) * 0.5;
        double cz = (box.field_1321 + box.field_1324) * 0.5;
        int dx = 0, dz = 0;
        // Walls on both the +x and -x sides cancel to dx = 0. With nothing on z, that returns
        // null.
        if (solid(world, box.field_1320 + eps, cy, cz)) dx++;
        if (solid(world, box.field_1323 - eps, cy, cz)) dx--;
        if (solid(world, cx, cy, box.field_1324 + eps)) dz++;
        if (solid(world, cx, cy, box.field_1321 - eps)) dz--;
        if (dx == 0 && dz == 0) return null;
        // Diagonal contact is normalised. With dx = dz = 1 and scale 1, each component is 0.3/√2 ≈
        // 0.212.
        double len = Math.sqrt((double) dx * dx + (double) dz * dz);
        double press = AMOUNT * scale;
        return new double[] { dx / len * press, dz / len * press };
    }

    /**
     * "Snap to surface": the {dx,dz} push that moves the body just past the nearest solid wall
     * along one horizontal axis, so it ends up flush against that wall.
     * Null if no solid block is within {@code max} blocks (open air — nothing to snap to).
     */
    public static double[] snap(class_1937 world, class_238 box, float scale) {
        final double max = 1.0;
        double cy = (box.field_1322 + box.field_1325) * 0.5;
        double cx = (box.field_1323 + box.field_1320) * 0.5;
        double cz = (box.field_1321 + box.field_1324) * 0.5;
        int[][] dirs = { { 1, 0 }, { -1, 0 }, { 0, 1 }, { 0, -1 } };
        // Starts beyond any reachable gap, so the result stays null unless some direction hits.
        // Because the comparison is strict, ties keep the first direction in order: +x, -x, +z,
        // -z.
        double bestGap = max + 1;
        int bdx = 0, bdz = 0;
        for (int[] d : dirs) {
            double gap = gapTo(world, box, d[0], d[1], cy, cx, cz, max);
            if (gap < bestGap) { bestGap = gap; bdx = d[0]; bdz = d[1]; }
        }
        if (bestGap > max) return null;
        // Example: a gap of 0.32 at scale 1 gives a push of 0.62.
        double push = bestGap + AMOUNT * scale; // close the gap, then press in like of()
        return new double[] { bdx * push, bdz * push };
    }

    /** Distance along (dx,dz) from the box face to the first solid block, or {@code max + 1} if none within {@code max}. */
    private static double gapTo(class_1937 world, class_238 box, int dx, int dz, double cy, double cx, double cz, double max) {
        // Probing starts at the face pointing in the probe direction. The other axis stays at the
        // box centre.
        double sx = dx > 0 ? box.field_1320 : dx < 0 ? box.field_1323 : cx;
        double sz = dz > 0 ? box.field_1324 : dz < 0 ? box.field_1321 : cz;
        // Probes 0.02, 0.12, … 0.92. A wall closer than 1.0 but past the last probe is not found,
        // and a returned gap can be up to 0.1 past the wall's real edge.
        for (double d = 0.02; d <= max; d += 0.1) {
            if (solid(world, sx + dx * d, cy, sz + dz * d)) return d;
        }
        return max + 1;
    }

    private static boolean solid(class_1937 world, double x, double y, double z) {
        class_2338 p = class_2338.method_49637(x, y, z);
        return !world.method_8320(p).method_26220(world, p).method_1110();
    }
}
