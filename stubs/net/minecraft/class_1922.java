// Stand-in for Minecraft 1.21.1's class_1922 (BlockView): block states by position, and the block raycast.
package net.minecraft;

public interface class_1922 {
    /** getBlockState. */
    class_2680 method_8320(class_2338 pos);

    /**
     * raycast: walks the blocks the segment passes through; every block that is not air counts as a full
     * cube (shapes and fluids are not modelled). A miss ends at the end point.
     */
    default class_3965 method_17742(class_3959 context) {
        // Only start and end are read from the context, so its shape-type and fluid-handling
        // choices change nothing here, unlike the game.
        class_243 from = context.start(), to = context.end();
        double dx = to.field_1352 - from.field_1352, dy = to.field_1351 - from.field_1351, dz = to.field_1350 - from.field_1350;
        int x = (int) Math.floor(from.field_1352), y = (int) Math.floor(from.field_1351), z = (int) Math.floor(from.field_1350);
        int endX = (int) Math.floor(to.field_1352), endY = (int) Math.floor(to.field_1351), endZ = (int) Math.floor(to.field_1350);
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dx);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dy);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : 1.0 / Math.abs(dz);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.field_1352 : from.field_1352 - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.field_1351 : from.field_1351 - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.field_1350 : from.field_1350 - z);
        while (true) {
            class_2338 pos = new class_2338(x, y, z);
            class_2680 state = method_8320(pos);
            if (state != null && !state.method_26215()) {
                double[] hit = class_3959.enter(x, y, z, x + 1, y + 1, z + 1, from, to);
                if (hit != null) {
                    if (hit[0] < 0) return new class_3965(from, class_3959.facing(-dx, -dy, -dz), pos, true);
                    class_243 at = new class_243(from.field_1352 + dx * hit[0], from.field_1351 + dy * hit[0], from.field_1350 + dz * hit[0]);
                    int axis = (int) hit[1];
                    double d = axis == 0 ? -dx : axis == 1 ? -dy : -dz;
                    return new class_3965(at, class_3959.facing(axis == 0 ? d : 0, axis == 1 ? d : 0, axis == 2 ? d : 0), pos, false);
                }
            }
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX <= tMaxY && tMaxX <= tMaxZ) {
                if (tMaxX > 1) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY <= tMaxZ) {
                if (tMaxY > 1) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return class_3965.method_17778(to, class_3959.facing(-dx, -dy, -dz), class_2338.method_49637(to.field_1352, to.field_1351, to.field_1350));
    }
}
