// Stand-in for Minecraft 1.21.1's class_2400: only the members this mod calls.
package net.minecraft;

public class class_2400 implements class_2394 {
    protected class_2400() { }
}
