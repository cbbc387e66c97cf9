// Stand-in for Minecraft 1.21.1's class_490: only the members this mod calls.
package net.minecraft;

public class class_490 extends class_437 {
    protected class_490() { }
    public static void method_2486(class_332 p0, int p1, int p2, int p3, int p4, int p5, float p6, float p7, float p8, class_1309 p9) {  }
    public static void method_48472(class_332 p0, float p1, float p2, float p3, org.joml.Vector3f p4, org.joml.Quaternionf p5, org.joml.Quaternionf p6, class_1309 p7) {  }
}
