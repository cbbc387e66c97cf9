// Stand-in for Minecraft 1.21.1's class_7919: only the members this mod calls.
package net.minecraft;

public class class_7919 {
    protected class_7919() { }
    public static class_7919 method_47407(class_2561 p0) { return null; }
}
