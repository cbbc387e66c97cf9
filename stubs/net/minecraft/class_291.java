// Stand-in for Minecraft 1.21.1's class_291: only the members this mod calls.
package net.minecraft;

public class class_291 implements AutoCloseable {
    protected class_291() { }
    public void method_1353() {  }
    public static void method_1354() {  }
    public void method_34427(org.joml.Matrix4f p0, org.joml.Matrix4f p1, class_5944 p2) {  }
    public void close() { }
    public class_291(class_291.class_8555 p0) { }
    public void method_1352(class_9801 p0) {  }
    public static enum class_8555 {
        field_44793;
    }
}
