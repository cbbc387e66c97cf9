// Stand-in for Minecraft 1.21.1's class_761: only the members this mod calls.
package net.minecraft;

public class class_761 {
    protected class_761() { }
    public static int method_23794(class_1920 p0, class_2338 p1) { return 0; }
}
