// Stand-in for Minecraft 1.21.1's class_4184: only the members this mod calls.
package net.minecraft;

public class class_4184 {
    protected class_4184() { }
    /** update: nothing is drawn here; in third person the view backs off the default distance, clipped to space. */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverted, float tickDelta) {
        if (thirdPerson) method_19318(4.0f);
    }
    /** clipToSpace: nothing stands in the way here. */
    protected float method_19318(float desiredCameraDistance) { return desiredCameraDistance; }
    /** setPos. */
    protected void method_19322(class_243 pos) { }
    /** setRotation. */
    protected void method_19325(float yaw, float pitch) { }
    public class_243 method_19326() { return null; }
    public float method_19329() { return 0; }
    public float method_19330() { return 0; }
    public org.joml.Quaternionf method_23767() { return null; }
}
