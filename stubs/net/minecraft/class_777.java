// Stand-in for Minecraft 1.21.1's class_777: only the members this mod calls.
package net.minecraft;

public class class_777 {
    protected class_777() { }
    public int method_3359() { return 0; }
    public class_1058 method_35788() { return null; }
}
