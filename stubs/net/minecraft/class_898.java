// Stand-in for Minecraft 1.21.1's class_898 (EntityRenderDispatcher): only the members this mod calls; players are
// rendered by the player renderer, other entities by none.
package net.minecraft;

public class class_898 {
    private final class_1007 playerRenderer = new class_1007();

    protected class_898() { }
    /** renderShadow: nothing is drawn. */
    private static void method_23166(class_4587 matrices, class_4597 vertexConsumers, class_1297 entity, float opacity, float tickDelta, class_4538 world, float radius) { }
    /** renderHitbox: nothing is drawn. */
    private static void method_3956(class_4587 matrices, class_4588 vertices, class_1297 entity, float red, float green, float blue, float alpha) { }
    /** renderServerSideHitbox: nothing is drawn. */
    private static void method_61170(class_4587 matrices, class_1297 entity, class_4597 vertexConsumers) { }
    public int method_23839(class_1297 p0, float p1) { return 0; }
    public org.joml.Quaternionf method_24197() { return null; }
    /** render: at (x, y, z) from the camera. */
    public void method_3954(class_1297 entity, double x, double y, double z, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
        if (!(entity instanceof class_742 player)) return;
        matrices.method_22903();
        matrices.method_22904(x, y, z);
        playerRenderer.method_4215(player, yaw, tickDelta, matrices, vertexConsumers, light);
        matrices.method_22909();
    }
    public void method_3955(boolean p0) {  }
}
