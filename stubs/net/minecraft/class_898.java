// Stand-in for Minecraft 1.21.1's class_898: only the members this mod calls.
package net.minecraft;

public class class_898 {
    protected class_898() { }
    /** renderShadow: nothing is drawn. */
    private static void method_23166(class_4587 matrices, class_4597 vertexConsumers, class_1297 entity, float opacity, float tickDelta, class_4538 world, float radius) { }
    /** renderHitbox: nothing is drawn. */
    private static void method_3956(class_4587 matrices, class_4588 vertices, class_1297 entity, float red, float green, float blue, float alpha) { }
    /** renderServerSideHitbox: nothing is drawn. */
    private static void method_61170(class_4587 matrices, class_1297 entity, class_4597 vertexConsumers) { }
    public int method_23839(class_1297 p0, float p1) { return 0; }
    public org.joml.Quaternionf method_24197() { return null; }
    public void method_3954(class_1297 p0, double p1, double p2, double p3, float p4, float p5, class_4587 p6, class_4597 p7, int p8) {  }
    public void method_3955(boolean p0) {  }
}
