// Stand-in for Minecraft 1.21.1's class_1043: only the members this mod calls.
package net.minecraft;

public class class_1043 extends class_1044 {
    protected class_1043() { }
    public class_1043(class_1011 p0) { }
    public void method_4524() {  }
    public class_1011 method_4525() { return null; }
}
