// Stand-in for Minecraft 1.21.1's class_2310: only the members this mod calls.
package net.minecraft;

public class class_2310 extends class_2248 {
    public class_2310(class_4970.class_2251 settings) { super(settings); }
    /** getOutlineShape: the post, one block high. */
    @Override protected class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0.375, 0, 0.375, 0.625, 1, 0.625);
    }
    /** getCollisionShape: the post, a block and a half high, so it can't be jumped. */
    @Override protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0.375, 0, 0.375, 0.625, 1.5, 0.625);
    }
}
