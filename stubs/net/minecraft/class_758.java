// Stand-in for Minecraft 1.21.1's class_758: only the members this mod calls.
package net.minecraft;

public class class_758 {
    protected class_758() { }
    /** applyFogColor: nothing is drawn. */
    public static void method_3212() { }
}
