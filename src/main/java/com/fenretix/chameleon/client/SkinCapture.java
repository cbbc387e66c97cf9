/*
 * Builds a 64x64 image for a player by binding the texture registered under the player's skin id
 * and copying it into the new image. If any step throws, the image is filled with one solid colour
 * instead.
 */
package com.fenretix.chameleon.client;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_1011;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_742;

public final class SkinCapture {
    private SkinCapture() {
    }

    public static class_1011 capture(class_742 player) {
        class_310 client = class_310.method_1551();
        class_1011 img = new class_1011(64, 64, false);
        try {
            RenderSystem.assertOnRenderThread();

            class_2960 skinId = player.method_52814().comp_1626();
            class_1044 tex = client.method_1531().method_4619(skinId);

            tex.method_23207();

            // Copy the bound texture into the CPU-side image
            img.method_4327(0, false);

        } catch (Throwable t) {
            // Any Throwable, including the render-thread assertion, is absorbed here, so the
            // caller gets the filled image rather than an exception.
            fillDefault(img);
        }
        return img;
    }

    private static void fillDefault(class_1011 img) {
        int skin = abgr(0xFF, 0x42, 0x86, 0xC6);
        for (int y = 0; y < 64; y++)
            for (int x = 0; x < 64; x++)
                img.method_4305(x, y, skin);
    }

    public static int abgr(int a, int b, int g, int r) {
        // Channels pack as alpha, blue, green, red from high to low byte, so abgr(0xFF, 0x42,
        // 0x86, 0xC6) gives 0xFF4286C6.
        return (a << 24) | (b << 16) | (g << 8) | r;
    }
}
