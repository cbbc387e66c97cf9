// Stand-in for Fabric API's WorldRenderContext: only the members this mod calls.
package net.fabricmc.fabric.api.client.rendering.v1;

import net.minecraft.*;

public interface WorldRenderContext {
    class_4184 camera();
    class_4597 consumers();
    class_4604 frustum();
    class_4587 matrixStack();
    org.joml.Matrix4f positionMatrix();
    org.joml.Matrix4f projectionMatrix();
}
