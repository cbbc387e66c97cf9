// Stand-in for Minecraft 1.21.1's class_4264: only the members this mod calls.
package net.minecraft;

public abstract class class_4264 extends class_339 {
    protected class_4264() { }
    public class_4264(int p0, int p1, int p2, int p3, class_2561 p4) { }
    public void method_25306() {  }
}
