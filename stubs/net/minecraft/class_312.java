// Stand-in for Minecraft 1.21.1's class_312 (Mouse): only the scroll handler a mixin targets; no mouse exists here.
package net.minecraft;

public class class_312 {
    public class_312() { }

    /** onMouseScroll. */
    private void method_1598(long window, double horizontal, double vertical) { }
}
