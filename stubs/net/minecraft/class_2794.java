// Stand-in for Minecraft 1.21.1's class_2794: only the members this mod calls.
package net.minecraft;

public abstract class class_2794 {
    protected class_2794() { }
}
