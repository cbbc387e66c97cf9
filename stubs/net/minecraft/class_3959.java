// Stand-in for Minecraft 1.21.1's class_3959 (RaycastContext): the segment of a block raycast.
package net.minecraft;

public class class_3959 {
    private final class_243 start;
    private final class_243 end;

    public class_3959(class_243 start, class_243 end, class_3959.class_3960 shapeType, class_3959.class_242 fluidHandling, class_1297 entity) {
        this.start = start;
        this.end = end;
    }

    class_243 start() { return start; }

    class_243 end() { return end; }

    /**
     * Where the segment from-to first enters the box, as {t, axis} (t along the segment, axis 0 x, 1 y, 2 z);
     * t is negative when from is inside the box; null when the segment misses it.
     */
    static double[] enter(double minX, double minY, double minZ, double maxX, double maxY, double maxZ, class_243 from, class_243 to) {
        double[] min = {minX, minY, minZ}, max = {maxX, maxY, maxZ};
        double[] o = {from.field_1352, from.field_1351, from.field_1350};
        double[] d = {to.field_1352 - o[0], to.field_1351 - o[1], to.field_1350 - o[2]};
        double tEnter = Double.NEGATIVE_INFINITY, tExit = Double.POSITIVE_INFINITY;
        int axis = -1;
        for (int i = 0; i < 3; i++) {
            if (Math.abs(d[i]) < 1.0E-12) {
                if (o[i] < min[i] || o[i] > max[i]) return null;
                continue;
            }
            double t1 = (min[i] - o[i]) / d[i], t2 = (max[i] - o[i]) / d[i];
            double lo = Math.min(t1, t2), hi = Math.max(t1, t2);
            if (lo > tEnter) {
                tEnter = lo;
                axis = i;
            }
            tExit = Math.min(tExit, hi);
        }
        if (tEnter > tExit || tExit < 0 || tEnter > 1) return null;
        return new double[] {axis < 0 ? -1 : tEnter, Math.max(axis, 0)};
    }

    /** Direction.getFacing(x, y, z): the direction nearest to the vector. */
    static class_2350 facing(double x, double y, double z) {
        double ax = Math.abs(x), ay = Math.abs(y), az = Math.abs(z);
        if (ax >= ay && ax >= az) return x > 0 ? class_2350.field_11034 : class_2350.field_11039;
        if (ay >= az) return y > 0 ? class_2350.field_11036 : class_2350.field_11033;
        return z > 0 ? class_2350.field_11035 : class_2350.field_11043;
    }

    public static enum class_242 {
        /** NONE. */
        field_1348,
        /** ANY. */
        field_1347;
    }

    public static enum class_3960 {
        /** COLLIDER. */
        field_17558,
        /** OUTLINE. */
        field_17559,
        /** VISUAL. */
        field_23142;
    }
}
