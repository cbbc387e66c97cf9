// Stand-in for Minecraft 1.21.1's class_5609: only the members this mod calls.
package net.minecraft;

public class class_5609 {
    protected class_5609() { }
}
