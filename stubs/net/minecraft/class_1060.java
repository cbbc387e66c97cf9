// Stand-in for Minecraft 1.21.1's class_1060: only the members this mod calls.
package net.minecraft;

public class class_1060 {
    protected class_1060() { }
    public void method_4615(class_2960 p0) {  }
    public void method_4616(class_2960 p0, class_1044 p1) {  }
    public class_1044 method_4619(class_2960 p0) { return null; }
}
