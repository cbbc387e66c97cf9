// Stand-in for Minecraft 1.21.1's class_572: only the members this mod calls.
package net.minecraft;

public class class_572<T extends class_1309> extends class_4592<T> {
    protected class_572() { }
    public class_630 field_27433;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3394;
    public class_630 field_3397;
    public class_630 field_3398;
    public class_630 field_3401;
    public void method_2805(boolean p0) {  }
    public void method_2818(class_572<T> p0) {  }
}
