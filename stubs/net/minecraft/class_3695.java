// Stand-in for Minecraft 1.21.1's class_3695: only the members this mod calls.
package net.minecraft;

public class class_3695 {
    protected class_3695() { }
}
