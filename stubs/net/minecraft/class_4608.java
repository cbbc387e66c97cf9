// Stand-in for Minecraft 1.21.1's class_4608: only the members this mod calls.
package net.minecraft;

public class class_4608 {
    protected class_4608() { }
    public static int field_21444;
}
