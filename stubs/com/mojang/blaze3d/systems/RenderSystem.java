// Stand-in for Blaze3D's RenderSystem: only the members this mod calls.
package com.mojang.blaze3d.systems;

import net.minecraft.*;

public class RenderSystem {
    protected RenderSystem() { }
    public static void assertOnRenderThread() {  }
    public static void blendFunc(com.mojang.blaze3d.platform.GlStateManager.class_4535 p0, com.mojang.blaze3d.platform.GlStateManager.class_4534 p1) {  }
    public static void defaultBlendFunc() {  }
    public static void depthMask(boolean p0) {  }
    public static void disableBlend() {  }
    public static void disableCull() {  }
    public static void enableBlend() {  }
    public static void enableCull() {  }
    public static void enableDepthTest() {  }
    /**
     * Returns null in this stub, unlike RenderSystem, which returns the current shader fog color
     * array.
     */
    public static float[] getShaderFogColor() { return null; }
    public static void setShaderColor(float p0, float p1, float p2, float p3) {  }
    public static void setShaderFogColor(float p0, float p1, float p2, float p3) {  }
    public static void setShaderTexture(int p0, int p1) {  }
    public static void setShaderTexture(int p0, class_2960 p1) {  }
}
