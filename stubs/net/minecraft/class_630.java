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
}
