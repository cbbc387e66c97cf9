// Stand-in for Minecraft 1.21.1's class_765: only the members this mod calls.
package net.minecraft;

public class class_765 {
    protected class_765() { }
}
