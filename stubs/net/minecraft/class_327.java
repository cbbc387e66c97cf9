// Stand-in for Minecraft 1.21.1's class_327: only the members this mod calls.
package net.minecraft;

public class class_327 {
    protected class_327() { }
    public int field_1799;
    public int field_2000;
    public int method_1727(String p0) { return 0; }
    public String method_27523(String p0, int p1) { return null; }
    public int method_27525(class_5348 p0) { return 0; }
    public int method_30882(class_2561 p0, float p1, float p2, int p3, boolean p4, org.joml.Matrix4f p5, class_4597 p6, class_327.class_6415 p7, int p8, int p9) { return 0; }
    public static enum class_6415 {
        field_33993;
    }
}
