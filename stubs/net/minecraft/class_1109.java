// Stand-in for Minecraft 1.21.1's class_1109: only the members this mod calls.
package net.minecraft;

public class class_1109 extends class_1102 {
    protected class_1109() { }
    public static class_1109 method_4757(class_3414 p0, float p1, float p2) { return null; }
    public static class_1109 method_47978(class_6880<class_3414> p0, float p1) { return null; }
}
