// Stand-in for Minecraft 1.21.1's class_7764: only the members this mod calls.
package net.minecraft;

public class class_7764 implements class_1055.class_7769,AutoCloseable {
    protected class_7764() { }
    public void close() { }
}
