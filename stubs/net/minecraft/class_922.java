// Stand-in for Minecraft 1.21.1's class_922: only the members this mod calls.
package net.minecraft;

public class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> implements class_3883<T, M> {
    protected class_922() { }
    public class_922(class_5617.class_5618 ctx, M model, float shadowRadius) { field_4737 = model; }
    protected M field_4737;
    /** getModel. */
    public M method_4038() { return field_4737; }
    /** getRenderLayer: nothing is drawn here, so no layer. */
    protected class_1921 method_24302(T entity, boolean showBody, boolean translucent, boolean showOutline) { return null; }
    public void method_4054(T p0, float p1, float p2, class_4587 p3, class_4597 p4, int p5) {  }
}
