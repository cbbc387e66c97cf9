// Stand-in for Minecraft 1.21.1's class_287 (BufferBuilder): takes vertices and drops them.
package net.minecraft;

public class class_287 implements class_4588 {
    protected class_287() { }
    public class_4588 method_22912(float p0, float p1, float p2) { return this; }
    public class_9801 method_60800() { return new class_9801(); }
}
