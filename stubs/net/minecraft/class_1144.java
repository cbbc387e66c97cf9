// Stand-in for Minecraft 1.21.1's class_1144: only the members this mod calls.
package net.minecraft;

public class class_1144 {
    protected class_1144() { }
    public void method_4870(class_1113 p0) {  }
    public void method_4873(class_1113 p0) {  }
    public boolean method_4877(class_1113 p0) { return false; }
}
