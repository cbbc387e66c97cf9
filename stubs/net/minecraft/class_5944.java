// Stand-in for Minecraft 1.21.1's class_5944: only the members this mod calls.
package net.minecraft;

public class class_5944 implements AutoCloseable {
    protected class_5944() { }
    public class_278 method_35785(String p0) { return null; }
    public void close() { }
}
