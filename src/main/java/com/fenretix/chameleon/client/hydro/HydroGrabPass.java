package com.fenretix.chameleon.client.hydro;

import com.mojang.blaze3d.platform.GlStateManager;

import java.lang.reflect.Method;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_276;
import net.minecraft.class_310;
import net.minecraft.class_6367;

import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

/**
 * The scene grab for refracting gateways and blobs: once per frame, a copy of the main
 * framebuffer's colour (the world after entities, shell and caustics) into an own framebuffer,
 * whose colour texture the hydro programs sample as {@code Sampler1}.
 */
public final class HydroGrabPass {

    /** The copy; created on the first capture and resized with the main framebuffer. */
    private static class_6367 grab;
    /** Set by the first capture of a frame; later calls in the same frame return its result. */
    private static boolean captured;
    /** True when this frame's copy succeeded, so textureId() holds the current scene. */
    private static boolean ready;

    /**
     * Null until the first check, after which the mod-loaded answer is cached for the process.
     */
    private static Boolean irisPresent;
    private static Object irisApi;
    private static Method shaderPackInUse;

    private HydroGrabPass() {}

    /** Start of a hydro frame: nothing is captured yet. */
    public static void beginFrame() {
        captured = false;
        ready = false;
    }

    /**
     * Copies the main framebuffer's colour into the grab texture, at most once per frame, and
     * binds the main framebuffer for drawing again. False when a shader pack blocks the grab or
     * the copy fails.
     */
    public static boolean capture() {
        if (captured) return ready;
        captured = true;
        if (blockedByShaderpack()) return false;
        class_276 main = class_310.method_1551().method_1522();
        if (main == null) return false;
        int w = main.field_1482, h = main.field_1481;
        if (w <= 0 || h <= 0) return false;
        try {
            if (grab == null) grab = new class_6367(w, h, false, class_310.field_1703);
            else if (grab.field_1482 != w || grab.field_1481 != h) grab.method_1234(w, h, class_310.field_1703);
            GlStateManager._glBindFramebuffer(GL30.GL_READ_FRAMEBUFFER, main.field_1476);
            GlStateManager._glBindFramebuffer(GL30.GL_DRAW_FRAMEBUFFER, grab.field_1476);
            GL30.glBlitFramebuffer(0, 0, w, h, 0, 0, w, h, GL11.GL_COLOR_BUFFER_BIT, GL11.GL_NEAREST);
            ready = true;
        } catch (RuntimeException ex) {
            System.err.println("[chameleon] hydro scene grab failed: " + ex);
        } finally {
            // The caller goes on drawing into the main framebuffer without binding it itself.
            main.method_1235(false);
        }
        return ready;
    }

    /** GL name of the grab's colour texture; 0 before the first capture. */
    public static int textureId() {
        return grab != null ? grab.method_30277() : 0;
    }

    /** True while a shader pack is in use (Iris): the pack owns the framebuffers then. */
    public static boolean blockedByShaderpack() {
        if (irisPresent == null) {
            irisPresent = FabricLoader.getInstance().isModLoaded("iris");
        }
        if (!irisPresent) return false;
        try {
            if (shaderPackInUse == null) {
                Class<?> api = Class.forName("net.irisshaders.iris.api.v0.IrisApi");
                irisApi = api.getMethod("getInstance").invoke(null);
                shaderPackInUse = api.getMethod("isShaderPackInUse");
            }
            return (Boolean) shaderPackInUse.invoke(irisApi);
        } catch (ReflectiveOperationException | RuntimeException ex) {
            // Iris is loaded but cannot be asked, so the grab stays off.
            return true;
        }
    }

    /** Frees the grab framebuffer on the client thread (it may be called off it, e.g. on disconnect). */
    public static void close() {
        class_6367 fb = grab;
        grab = null;
        ready = false;
        if (fb != null) class_310.method_1551().execute(fb::method_1238);
    }
}
