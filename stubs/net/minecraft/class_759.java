// Stand-in for Minecraft 1.21.1's class_759: only the members this mod calls.
package net.minecraft;

public class class_759 {
    protected class_759() { }
    /** renderFirstPersonItem: nothing is drawn. */
    private void method_3228(class_742 player, float tickDelta, float pitch, class_1268 hand, float swingProgress, class_1799 item, float equipProgress, class_4587 matrices, class_4597 vertexConsumers, int light) { }
}
