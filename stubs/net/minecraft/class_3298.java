// Stand-in for Minecraft 1.21.1's class_3298: only the members this mod calls.
package net.minecraft;

public class class_3298 {
    protected class_3298() { }
    public java.io.InputStream method_14482() { return null; }
}
