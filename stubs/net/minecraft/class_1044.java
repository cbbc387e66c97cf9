// Stand-in for Minecraft 1.21.1's class_1044: only the members this mod calls.
package net.minecraft;

public abstract class class_1044 implements AutoCloseable {
    protected class_1044() { }
    public void method_23207() {  }
    public void method_4527(boolean p0, boolean p1) {  }
    public void close() { }
}
