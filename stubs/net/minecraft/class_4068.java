// Stand-in for Minecraft 1.21.1's class_4068: only the members this mod calls.
package net.minecraft;

public interface class_4068 {
    default void method_25394(class_332 p0, int p1, int p2, float p3) {  }
}
