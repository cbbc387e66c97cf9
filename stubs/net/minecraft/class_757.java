// Stand-in for Minecraft 1.21.1's class_757 (GameRenderer): the camera, and a frame recorded instead of drawn.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_757 {
    private final class_4184 camera = new class_4184();

    protected class_757() { }

    /** getCamera. */
    public class_4184 method_19418() { return camera; }

    /**
     * Stand-in only: one frame. The camera follows the player (third person unless the view is first
     * person); the world's players are placed (the player itself only when seen from outside), then
     * WorldRenderEvents.AFTER_ENTITIES; the HUD (HudRenderCallback) and then the open screen draw into a
     * recording draw context. Nothing is drawn.
     */
    public void render(class_310 client) {
        class_332 ctx = new class_332(client);
        class_746 player = client.field_1724;
        if (player != null) {
            boolean thirdPerson = client.field_1690.method_31044() != class_5498.field_26664;
            camera.method_19321(client.field_1687, player, thirdPerson, false, 1.0f);
            class_243 at = camera.method_19326();
            class_4587 matrices = new class_4587();
            class_4597 consumers = layer -> new class_4588() { };
            for (class_742 p : client.field_1687.method_18456()) {
                if (p != player || thirdPerson) client.method_1561().method_3954(p, p.method_23317() - at.field_1352,
                        p.method_23318() - at.field_1351, p.method_23321() - at.field_1350, p.method_36454(), 1.0f, matrices, consumers, 0xF000F0);
            }
            WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
                @Override public class_4184 camera() { return camera; }
                @Override public class_4597 consumers() { return consumers; }
                @Override public class_4604 frustum() { return new class_4604(); }
                @Override public class_4587 matrixStack() { return matrices; }
                @Override public Matrix4f positionMatrix() { return new Matrix4f().rotation(new Quaternionf(camera.method_23767()).conjugate()); }
                @Override public Matrix4f projectionMatrix() {
                    class_1041 window = client.method_22683();
                    return new Matrix4f().perspective((float) Math.toRadians(client.field_1690.method_41808().method_41753()),
                            window.method_4489() / (float) window.method_4506(), 0.05f, 1024);
                }
            });
            HudRenderCallback.EVENT.invoker().onHudRender(ctx, client.method_60646());
        }
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, client.mouse().x(), client.mouse().y(), 1.0f);
    }
}
