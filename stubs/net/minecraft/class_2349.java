// Stand-in for Minecraft 1.21.1's class_2349: only the members this mod calls.
package net.minecraft;

public class class_2349 extends class_2383 {
    public class_2349(class_4970.class_2251 settings) { super(settings); }
    /** getCollisionShape: the closed gate, a block and a half high; the outline is the block. */
    @Override protected class_265 method_9549(class_2680 state, class_1922 world, class_2338 pos, class_3726 context) {
        return class_259.method_1081(0, 0, 0.375, 1, 1.5, 0.625);
    }
}
