// Stand-in for Minecraft 1.21.1's class_3887: only the members this mod calls.
package net.minecraft;

public abstract class class_3887<T extends class_1297, M extends class_583<T>> {
    protected class_3887() { }
    public class_3887(class_3883<T, M> p0) { }
    public M method_17165() { return null; }
    protected static <T extends class_1309> void method_23199(class_583<T> p0, class_2960 p1, class_4587 p2, class_4597 p3, int p4, T p5, int p6) {  }
    public void method_4199(class_4587 p0, class_4597 p1, int p2, T p3, float p4, float p5, float p6, float p7, float p8, float p9) {  }
}
