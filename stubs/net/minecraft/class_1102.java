// Stand-in for Minecraft 1.21.1's class_1102: only the members this mod calls.
package net.minecraft;

public abstract class class_1102 implements class_1113 {
    protected class_1102() { }
    public class_1102(class_3414 p0, class_3419 p1, class_5819 p2) { }
    public boolean field_18936;
    public double field_5439;
    public class_1113.class_1114 field_5440;
    public float field_5441;
    public float field_5442;
    public boolean field_5446;
    public double field_5449;
    public double field_5450;
    public int field_5451;
}
