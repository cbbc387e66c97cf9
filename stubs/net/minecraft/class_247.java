// Stand-in for Minecraft 1.21.1's class_247 (BooleanBiFunction): how two shapes combine cell by cell.
package net.minecraft;

public interface class_247 {
    class_247 field_16896 = (a, b) -> a && b;  // AND

    boolean method_1131(boolean a, boolean b);
}
