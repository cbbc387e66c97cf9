// Stand-in for Minecraft 1.21.1's class_1007: only the members this mod calls.
package net.minecraft;

public class class_1007 extends class_922<class_742, class_591<class_742>> {
    protected class_1007() { }
    /** getTexture: the player's skin. */
    public class_2960 method_4216(class_742 p0) { return p0.method_52814().comp_1626(); }
    /** render, renderLabelIfPresent and scale: nothing is drawn. */
    public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) { }
    protected void method_4213(class_742 player, class_2561 text, class_4587 matrices, class_4597 vertexConsumers, int light, float tickDelta) { }
    protected void method_4217(class_742 player, class_4587 matrices, float amount) { }
}
