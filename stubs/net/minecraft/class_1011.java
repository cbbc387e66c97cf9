// Stand-in for Minecraft 1.21.1's class_1011: only the members this mod calls.
package net.minecraft;

import java.util.*;
import java.util.function.*;

public class class_1011 implements AutoCloseable {
    protected class_1011() { }
    public class_1011(int p0, int p1, boolean p2) { }
    public void close() {  }
    public byte[] method_24036() { return null; }
    public void method_4300(int p0, int p1, int p2, int p3, class_1011 p4) {  }
    public void method_4305(int p0, int p1, int p2) {  }
    public int method_4307() { return 0; }
    public static class_1011 method_4309(java.io.InputStream p0) { return null; }
    public int method_4315(int p0, int p1) { return 0; }
    public void method_4317(class_1011 p0) {  }
    public int method_4323() { return 0; }
    public void method_4327(int p0, boolean p1) {  }
    public static class class_1012 {
        protected class_1012() { }
    }
}
