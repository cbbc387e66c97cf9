// Stand-in for Minecraft 1.21.1's class_1007: only the members this mod calls.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    protected class_1007() { }
    public class_2960 method_4216(class_742 p0) { return null; }
}
