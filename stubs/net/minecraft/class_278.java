// Stand-in for Minecraft 1.21.1's class_278: only the members this mod calls.
package net.minecraft;

public class class_278 {
    protected class_278() { }
    public void method_1249(float p0, float p1, float p2) {  }
    public void method_1251(float p0) {  }
    public void method_35657(float p0, float p1, float p2, float p3) {  }
}
