// Stand-in for Minecraft 1.21.1's class_759: only the members this mod calls.
package net.minecraft;

public class class_759 {
    protected class_759() { }
}
