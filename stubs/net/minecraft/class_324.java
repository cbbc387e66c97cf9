// Stand-in for Minecraft 1.21.1's class_324: only the members this mod calls.
package net.minecraft;

public class class_324 {
    protected class_324() { }
    public int method_1697(class_2680 p0, class_1920 p1, class_2338 p2, int p3) { return 0; }
}
