// Stand-in for Minecraft 1.21.1's class_437: only the members this mod calls.
package net.minecraft;

public abstract class class_437 extends class_362 implements class_4068 {
    protected class_437() { }
    public class_437(class_2561 title) { field_22785 = title; }
    public class_2561 field_22785;
    public class_310 field_22787;
    public int field_22789;
    public int field_22790;
    public class_327 field_22793;
    public void method_25393() {  }
    public void method_25419() { class_310.method_1551().method_1507(null); }
    public void method_25420(class_332 p0, int p1, int p2, float p3) {  }
    public boolean method_25421() { return false; }
    public boolean method_25422() { return false; }
    protected void method_25426() {  }
    public void method_25432() {  }
    public static boolean method_25442() { return false; }
    public static boolean method_25443() { return false; }
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T p0) { return null; }
    public void method_41843() {  }
}
