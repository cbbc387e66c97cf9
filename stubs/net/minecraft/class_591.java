// Stand-in for Minecraft 1.21.1's class_591 (PlayerEntityModel): only the members this mod calls; its head, body,
// arms and legs sit at their pivots.
package net.minecraft;

public class class_591<T extends class_1309> extends class_572<T> {
    protected class_591() { }
    /** The biped's parts at their pivots (the root's own parts are not read here). */
    public class_591(class_630 root, boolean thinArms) {
        field_3398 = new class_630(0, 0, 0);
        field_3391 = new class_630(0, 0, 0);
        field_3401 = new class_630(-5, thinArms ? 2.5f : 2, 0);
        field_27433 = new class_630(5, thinArms ? 2.5f : 2, 0);
        field_3392 = new class_630(-1.9f, 12, 0);
        field_3397 = new class_630(1.9f, 12, 0);
    }
    public class_630 field_3479;
    public class_630 field_3482;
    public class_630 field_3483;
    public class_630 field_3484;
    public class_630 field_3486;
    /** setAngles: nothing is drawn. */
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) { }
    public static class_5609 method_32028(class_5605 p0, boolean p1) { return null; }
}
