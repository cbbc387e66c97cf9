// Stand-in for Minecraft 1.21.1's class_4184: only the members this mod calls.
package net.minecraft;

public class class_4184 {
    protected class_4184() { }
    public class_243 method_19326() { return null; }
    public float method_19329() { return 0; }
    public float method_19330() { return 0; }
    public org.joml.Quaternionf method_23767() { return null; }
}
