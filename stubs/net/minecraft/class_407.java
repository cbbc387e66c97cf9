// Stand-in for Minecraft 1.21.1's class_407: only the members this mod calls.
package net.minecraft;

public class class_407 extends class_437 {
    protected class_407() { }
    public static void method_49623(class_437 p0, String p1) {  }
}
