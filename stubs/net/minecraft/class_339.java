// Stand-in for Minecraft 1.21.1's class_339: only the members this mod calls.
package net.minecraft;

public abstract class class_339 implements class_4068,class_364,class_8021,class_6379 {
    protected class_339() { }
    public boolean field_22763;
    public void method_25355(class_2561 p0) {  }
    public void method_37021(class_6382 p0) {  }
    protected void method_47399(class_6382 p0) {  }
    public void method_47400(class_7919 p0) {  }
    protected void method_48579(class_332 p0, int p1, int p2, float p3) {  }
    public boolean method_49606() { return false; }
}
