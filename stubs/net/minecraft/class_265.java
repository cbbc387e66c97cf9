// Stand-in for Minecraft 1.21.1's class_265 (VoxelShape): a union of boxes in block-local units.
package net.minecraft;

import java.util.*;

public class class_265 {
    final List<class_238> boxes;

    class_265(List<class_238> boxes) { this.boxes = boxes; }

    public double method_1091(class_2350.class_2351 axis) {
        double min = Double.POSITIVE_INFINITY;
        for (class_238 b : boxes) min = Math.min(min, side(b, axis.ordinal(), false));
        return min;
    }

    public double method_1105(class_2350.class_2351 axis) {
        double max = Double.NEGATIVE_INFINITY;
        for (class_238 b : boxes) max = Math.max(max, side(b, axis.ordinal(), true));
        return max;
    }

    /**
     * Only an empty box list counts as empty here, so a zero-volume box does not.
     */
    public boolean method_1110() { return boxes.isEmpty(); }

    /** One side of a box on axis 0 = X, 1 = Y, 2 = Z. */
    static double side(class_238 b, int axis, boolean max) {
        return switch (axis) {
            case 0 -> max ? b.field_1320 : b.field_1323;
            case 1 -> max ? b.field_1325 : b.field_1322;
            default -> max ? b.field_1324 : b.field_1321;
        };
    }

    boolean contains(double x, double y, double z) {
        for (class_238 b : boxes) {
            if (x > b.field_1323 && x < b.field_1320 && y > b.field_1322 && y < b.field_1325
                    && z > b.field_1321 && z < b.field_1324) return true;
        }
        return false;
    }
}
