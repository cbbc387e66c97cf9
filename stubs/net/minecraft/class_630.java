// Stand-in for Minecraft 1.21.1's class_630 (ModelPart): a part's pivot (pixels) and rotation (radians); rendering
// it applies them to the matrices, and no cuboids are drawn.
package net.minecraft;

import org.joml.Quaternionf;

public class class_630 {
    protected class_630() { }
    /** Stand-in only: a part turning about that pivot. */
    public class_630(float pivotX, float pivotY, float pivotZ) {
        field_3657 = pivotX;
        field_3656 = pivotY;
        field_3655 = pivotZ;
    }
    public float field_3654;
    public float field_3655;
    public float field_3656;
    public float field_3657;
    public boolean field_3665 = true;
    public float field_3674;
    public float field_3675;
    public void method_17138(class_630 p0) {  }

    /** render: a visible part is turned into place (its cuboids would be drawn there). */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) {
        if (!field_3665) return;
        matrices.method_22903();
        method_22703(matrices);
        matrices.method_22909();
    }

    /** rotate: to the pivot, then roll, yaw and pitch. */
    public void method_22703(class_4587 matrices) {
        matrices.method_46416(field_3657 / 16f, field_3656 / 16f, field_3655 / 16f);
        matrices.method_22907(new Quaternionf().rotationZYX(field_3674, field_3675, field_3654));
    }
}
