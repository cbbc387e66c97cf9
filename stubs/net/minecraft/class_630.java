// Stand-in for Minecraft 1.21.1's class_630: only the members this mod calls.
package net.minecraft;

public class class_630 {
    protected class_630() { }
    public float field_3654;
    public float field_3655;
    public float field_3656;
    public float field_3657;
    public boolean field_3665;
    public float field_3674;
    public float field_3675;
    public void method_17138(class_630 p0) {  }
    /** render: the part's rotation is applied; nothing is drawn. */
    public void method_22699(class_4587 matrices, class_4588 vertices, int light, int overlay, int color) { method_22703(matrices); }
    /** rotate. */
    public void method_22703(class_4587 matrices) { }
}
