// Stand-in for Minecraft 1.21.1's class_259 (VoxelShapes): full cube, cuboid, union and boolean combination.
package net.minecraft;

import java.util.*;

public class class_259 {
    static final class_265 EMPTY = new class_265(List.of());
    private static final class_265 FULL_CUBE = new class_265(List.of(new class_238(0, 0, 0, 1, 1, 1)));

    protected class_259() { }

    public static class_265 method_1077() { return FULL_CUBE; }

    /** cuboid: one box, in block units. */
    public static class_265 method_1081(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        return new class_265(List.of(new class_238(minX, minY, minZ, maxX, maxY, maxZ)));
    }

    /**
     * The boxes are only concatenated, so overlaps stay as duplicates, unlike Minecraft's union,
     * which merges them.
     */
    public static class_265 method_17786(class_265 first, class_265... others) {
        List<class_238> boxes = new ArrayList<>(first.boxes);
        for (class_265 s : others) boxes.addAll(s.boxes);
        return new class_265(boxes);
    }

    /** combineAndSimplify: keeps each cell of the shapes' common grid where fn(in a, in b) holds. */
    public static class_265 method_1072(class_265 a, class_265 b, class_247 fn) {
        double[][] cuts = new double[3][];
        for (int axis = 0; axis < 3; axis++) {
            TreeSet<Double> set = new TreeSet<>();
            for (class_238 box : a.boxes) { set.add(class_265.side(box, axis, false)); set.add(class_265.side(box, axis, true)); }
            for (class_238 box : b.boxes) { set.add(class_265.side(box, axis, false)); set.add(class_265.side(box, axis, true)); }
            cuts[axis] = set.stream().mapToDouble(Double::doubleValue).toArray();
        }
        List<class_238> out = new ArrayList<>();
        for (int i = 0; i + 1 < cuts[0].length; i++)
            for (int j = 0; j + 1 < cuts[1].length; j++)
                for (int k = 0; k + 1 < cuts[2].length; k++) {
                    double x = (cuts[0][i] + cuts[0][i + 1]) / 2, y = (cuts[1][j] + cuts[1][j + 1]) / 2, z = (cuts[2][k] + cuts[2][k + 1]) / 2;
                    if (fn.method_1131(a.contains(x, y, z), b.contains(x, y, z)))
                        out.add(new class_238(cuts[0][i], cuts[1][j], cuts[2][k], cuts[0][i + 1], cuts[1][j + 1], cuts[2][k + 1]));
                }
        return new class_265(out);
    }
}
