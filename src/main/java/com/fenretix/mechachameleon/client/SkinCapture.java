/*
 * Builds a 64x64 image of a player's skin by binding their skin texture on the render thread and
 * copying its pixels into the image; any failure fills the image with one flat colour instead, so
 * callers always get an image.
 */
package com.fenretix.mechachameleon.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

/** Reads a player's skin texture into a 64x64 image, falling back to a flat
 *  colour if the texture can't be read. */
public final class SkinCapture {
    private SkinCapture() {}

    public static class_1011 capture(class_742 player) {
        class_310 client = class_310.method_1551();
        class_1011 img = new class_1011(64, 64, false);
        try {
            // Off the render thread this throws, which also routes into the flat-colour fallback.
            RenderSystem.assertOnRenderThread();
            class_2960 skinId = player.method_52814().comp_1626();
            class_1044 tex = client.method_1531().method_4619(skinId);
            tex.method_23207();
            img.method_4327(0, false);
        } catch (Throwable ignored) {
            fillDefault(img);
        }
        return img;
    }

    private static void fillDefault(class_1011 img) {
        int skin = abgr(0xFF, 0x42, 0x86, 0xC6);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.method_4305(x, y, skin);
    }

    public static int abgr(int a, int b, int g, int r) {
        // Packs each byte into its own lane, so abgr(0xFF, 0x42, 0x86, 0xC6) gives 0xFF4286C6.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
