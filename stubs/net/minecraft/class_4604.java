// Stand-in for Minecraft 1.21.1's class_4604 (Frustum): nothing is culled.
package net.minecraft;

public class class_4604 {
    protected class_4604() { }
    /** isVisible. */
    public boolean method_23093(class_238 box) { return true; }
}
