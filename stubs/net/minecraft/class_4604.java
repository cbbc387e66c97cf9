// Stand-in for Minecraft 1.21.1's class_4604: only the members this mod calls.
package net.minecraft;

public class class_4604 {
    protected class_4604() { }
    public boolean method_23093(class_238 p0) { return false; }
}
