// Stand-in for Minecraft 1.21.1's class_6367 (SimpleFramebuffer): keeps its size; no GL.
package net.minecraft;

public class class_6367 extends class_276 {
    public class_6367(int p0, int p1, boolean p2, boolean p3) { method_1234(p0, p1, p3); }
}
