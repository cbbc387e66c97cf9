// Stand-in for Minecraft 1.21.1's class_591: only the members this mod calls.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    protected class_591() { }
    public class_591(class_630 p0, boolean p1) { }
    public class_630 field_3479;
    public class_630 field_3482;
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
    /** setAngles: nothing is drawn. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) { }
    public static class_5609 method_32028(class_5605 p0, boolean p1) { return null; }
}
