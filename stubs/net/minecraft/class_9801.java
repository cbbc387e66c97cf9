// Stand-in for Minecraft 1.21.1's class_9801 (BuiltBuffer): an empty finished vertex buffer.
package net.minecraft;

public class class_9801 implements AutoCloseable {
    protected class_9801() { }
    public void close() { }
}
