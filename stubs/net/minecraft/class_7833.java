// Stand-in for Minecraft 1.21.1's class_7833 (RotationAxis): a quaternion per angle about a fixed axis.
package net.minecraft;

public interface class_7833 {
    class_7833 field_40714 = rad -> new org.joml.Quaternionf().rotationX(rad);  // POSITIVE_X
    class_7833 field_40716 = rad -> new org.joml.Quaternionf().rotationY(rad);  // POSITIVE_Y
    class_7833 field_40718 = rad -> new org.joml.Quaternionf().rotationZ(rad);  // POSITIVE_Z

    org.joml.Quaternionf rotation(float rad);

    default org.joml.Quaternionf rotationDegrees(float deg) { return rotation((float) Math.toRadians(deg)); }
}
