// Stand-in for Minecraft 1.21.1's class_5605: only the members this mod calls.
package net.minecraft;

public class class_5605 {
    protected class_5605() { }
    public class_5605(float p0) { }
}
