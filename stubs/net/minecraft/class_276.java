// Stand-in for Minecraft 1.21.1's class_276: only the members this mod calls.
package net.minecraft;

public abstract class class_276 {
    protected class_276() { }
    public int field_1476;
    public int field_1482;
    public int field_1481;
    public void method_1234(int p0, int p1, boolean p2) { field_1482 = p0; field_1481 = p1; }
    public void method_1235(boolean p0) {  }
    public void method_1238() {  }
    public int method_30277() { return 0; }
}
