// Stand-in for Minecraft 1.21.1's class_2248 (Block): settings, a default state and its block item.
package net.minecraft;

import java.util.*;

public class class_2248 extends class_4970 implements class_1935 {
    private final class_2680 defaultState = new class_2680(this);
    /** Set by the block item built for this block (class_1747). */
    class_1792 item;

    public class_2248(class_4970.class_2251 settings) { super(settings); }

    /** createCuboidShape: corners in sixteenths of a block. */
    public static class_265 method_9541(double x1, double y1, double z1, double x2, double y2, double z2) {
        return new class_265(List.of(new class_238(x1 / 16, y1 / 16, z1 / 16, x2 / 16, y2 / 16, z2 / 16)));
    }

    public class_2680 method_9564() { return defaultState; }

    public class_1792 method_8389() { return item == null ? class_1802.field_8162 : item; }
}
