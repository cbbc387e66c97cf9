// Stand-in for Minecraft 1.21.1's class_8667: only the members this mod calls.
package net.minecraft;

public class class_8667 implements class_8133 {
    protected class_8667() { }
    public class_8021 method_52736(class_8021 p0) { return null; }
    /** refreshPositions. */
    public void method_48222() { }
}
