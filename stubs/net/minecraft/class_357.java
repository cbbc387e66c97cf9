// Stand-in for Minecraft 1.21.1's class_357: only the members this mod calls.
package net.minecraft;

public abstract class class_357 extends class_339 {
    protected class_357() { }
    public class_357(int p0, int p1, int p2, int p3, class_2561 p4, double p5) { }
    public double field_22753;
    protected void method_25344() {  }
    protected void method_25346() {  }
}
