// Stand-in for Minecraft 1.21.1's class_743: only the members this mod calls.
package net.minecraft;

public class class_743 {
    protected class_743() { }
}
