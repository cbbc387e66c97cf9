// Stand-in for Minecraft 1.21.1's class_757 (GameRenderer): the camera, and a frame recorded instead of drawn.
package net.minecraft;

import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

public class class_757 {
    private final class_4184 camera = new class_4184();

    protected class_757() { }

    /** getCamera. */
    public class_4184 method_19418() { return camera; }

    /**
     * Stand-in only: one frame. The camera follows the player (third person unless the view is first
     * person); the HUD (HudRenderCallback) and then the open screen draw into a recording draw context.
     */
    public void render(class_310 client) {
        class_332 ctx = new class_332(client);
        if (client.field_1724 != null) {
            camera.method_19321(client.field_1687, client.field_1724, client.field_1690.method_31044() != class_5498.field_26664, false, 1.0f);
            HudRenderCallback.EVENT.invoker().onHudRender(ctx, client.method_60646());
        }
        if (client.field_1755 != null) client.field_1755.method_25394(ctx, client.mouse().x(), client.mouse().y(), 1.0f);
    }
}
