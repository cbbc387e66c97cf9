// Stand-in for Minecraft 1.21.1's class_3879: only the members this mod calls.
package net.minecraft;

public abstract class class_3879 {
    protected class_3879() { }
}
