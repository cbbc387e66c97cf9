// Stand-in for Minecraft 1.21.1's class_2350 (Direction): DOWN, UP, NORTH, SOUTH, WEST, EAST, with Axis and Type.
package net.minecraft;

import java.util.*;

public enum class_2350 {
    field_11033(0, -1, 0, class_2351.field_11052),  // DOWN
    field_11036(0, 1, 0, class_2351.field_11052),   // UP
    field_11043(0, 0, -1, class_2351.field_11051),  // NORTH
    field_11035(0, 0, 1, class_2351.field_11051),   // SOUTH
    field_11039(-1, 0, 0, class_2351.field_11048),  // WEST
    field_11034(1, 0, 0, class_2351.field_11048);   // EAST

    private final class_2382 vector;
    private final class_2351 axis;

    class_2350(int x, int y, int z, class_2351 axis) {
        this.vector = new class_2382(x, y, z);
        this.axis = axis;
    }

    public int method_10146() { return ordinal(); }
    public int method_10148() { return vector.x; }
    public int method_10165() { return vector.z; }
    public class_2382 method_10163() { return vector; }
    public class_2350.class_2351 method_10166() { return axis; }

    public static enum class_2351 {
        field_11048, field_11052, field_11051;  // X, Y, Z
    }

    public static enum class_2353 implements Iterable<class_2350> {
        field_11062(field_11043, field_11034, field_11035, field_11039);  // HORIZONTAL: N, E, S, W

        private final List<class_2350> directions;

        class_2353(class_2350... directions) { this.directions = List.of(directions); }

        public Iterator<class_2350> iterator() { return directions.iterator(); }
    }
}
