// Stand-in for Minecraft 1.21.1's class_897: only the members this mod calls.
package net.minecraft;

public abstract class class_897<T extends class_1297> {
    protected class_897() { }
    public class_898 field_4676;
    protected void method_3926(T p0, class_2561 p1, class_4587 p2, class_4597 p3, int p4, float p5) {  }
    public class_327 method_3932() { return null; }
}
