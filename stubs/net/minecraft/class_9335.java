// Stand-in for Minecraft 1.21.1's class_9335: only the members this mod calls.
package net.minecraft;

public class class_9335 {
    protected class_9335() { }
}
