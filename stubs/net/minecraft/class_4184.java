// Stand-in for Minecraft 1.21.1's class_4184 (Camera): where the frame is seen from. Updated each frame from the
// entity it follows: at its eyes, or in third person moved back along the view by 4 blocks times its scale
// (nothing in the way is checked).
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    private class_243 pos = new class_243(0, 0, 0);
    private float yaw, pitch;
    private final Quaternionf rotation = new Quaternionf();

    public class_4184() { }

    /** update. */
    public void method_19321(class_1922 area, class_1297 focused, boolean thirdPerson, boolean inverseView, float tickDelta) {
        method_19325(focused.method_36454(), focused.method_36455());
        method_19322(focused.method_5836(tickDelta));
        if (thirdPerson) {
            if (inverseView) method_19325(yaw + 180, -pitch);
            float scale = focused instanceof class_1309 living ? living.method_55693() : 1;
            double back = method_19318(4.0f * scale), y = Math.toRadians(yaw), p = Math.toRadians(pitch);
            method_19322(new class_243(pos.field_1352 + Math.sin(y) * Math.cos(p) * back, pos.field_1351 + Math.sin(p) * back,
                    pos.field_1350 - Math.cos(y) * Math.cos(p) * back));
        }
    }

    /** clipToSpace: the distance asked for. */
    protected float method_19318(float distance) { return distance; }

    /** setPos. */
    protected void method_19322(class_243 pos) { this.pos = pos; }

    /** setRotation. */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        rotation.rotationYXZ((float) Math.toRadians(180 - yaw), (float) Math.toRadians(-pitch), 0);
    }

    /** getPos. */
    public class_243 method_19326() { return pos; }
    /** getPitch. */
    public float method_19329() { return pitch; }
    /** getYaw. */
    public float method_19330() { return yaw; }
    /** getRotation. */
    public Quaternionf method_23767() { return rotation; }
}
