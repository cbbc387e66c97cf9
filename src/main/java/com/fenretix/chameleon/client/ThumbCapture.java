package com.fenretix.chameleon.client;

import net.minecraft.class_1011;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_318;

/**
 * `/mcmap thumb <map>`: grab a 16:9 shot from the op's current view and upload it to the server.
 * Runs client-side because the screenshot IS a client operation.
 */
public final class ThumbCapture {

    private ThumbCapture() {}

    // Size of the uploaded thumbnail.
    private static final int OUT_W = 640, OUT_H = 360;

    /**
     * Non-null means a capture is scheduled. A new request replaces the pending map.
     */
    private static String pending;
    private static int delay;
    private static boolean hudWasHidden;

    /** Schedule a capture. Hides the HUD for the shot so no overlay ends up on the thumbnail. */
    public static void request(class_310 client, String map) {
        // Saved so tick() restores the player's own HUD setting instead of forcing it back on.
        if (pending == null) hudWasHidden = client.field_1690.field_1842;
        pending = map;
        // Give open GUIs a moment to close before the world is rendered for the screenshot.
        delay = 3;
        client.field_1690.field_1842 = true;
        if (client.field_1755 != null) client.method_1507(null);
    }

    public static void tick(class_310 client) {
        if (pending == null) return;
        // With delay 3, the capture runs on the fourth tick() call.
        if (delay-- > 0) return;

        String map = pending;
        // Cleared before capturing, so a capture that throws is not retried every tick.
        pending = null;
        client.field_1690.field_1842 = hudWasHidden;
        try {
            capture(client, map);
        } catch (Exception e) {
            System.out.println("[chameleon] thumbnail capture failed: " + e);
            if (client.field_1724 != null) client.field_1724.method_7353(
                    class_2561.method_43470("\u00a7cCapture failed: " + e), false);
        }
    }

    private static void capture(class_310 client, String map) throws Exception {
        class_1011 shot = class_318.method_1663(client.method_1522());
        class_1011 scaled = null;
        try {
            // Centre-crop to 16:9.
            int srcW = shot.method_4307(), srcH = shot.method_4323();
            // Centre crop. Example: a 1920x1200 shot gives cropW = min(1920, 2133) = 1920 and
            // cropH = min(1200, 1080) = 1080, so cropY = 60.
            int cropW = Math.min(srcW, srcH * 16 / 9);
            int cropH = Math.min(srcH, srcW * 9 / 16);
            int cropX = (srcW - cropW) / 2, cropY = (srcH - cropH) / 2;

            scaled = new class_1011(OUT_W, OUT_H, false);
            shot.method_4300(cropX, cropY, cropW, cropH, scaled);

            byte[] png = scaled.method_24036();
            // Tell the op up front instead of uploading megabytes just for the server to say no.
            int total = (png.length + com.fenretix.chameleon.net.MapThumbUploadC2S.CHUNK - 1) / com.fenretix.chameleon.net.MapThumbUploadC2S.CHUNK;
            // Zero chunks means an empty PNG, which is not sent either.
            if (total == 0 || total > com.fenretix.chameleon.net.MapThumbUploadC2S.MAX_TOTAL_CHUNKS) {
                if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(
                        "\u00a7cThat capture came out at " + (png.length / 1024) + " KB \u2014 too big to send."), false);
                return;
            }
            // Send the PNG to the server in chunks.
            for (int i = 0; i < total; i++) {
                int from = i * com.fenretix.chameleon.net.MapThumbUploadC2S.CHUNK;
                int to = Math.min(png.length, from + com.fenretix.chameleon.net.MapThumbUploadC2S.CHUNK);
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                        .send(new com.fenretix.chameleon.net.MapThumbUploadC2S(
                                map, i, total, java.util.Arrays.copyOfRange(png, from, to)));
            }
        } finally {
            // Both images are closed on every path, including the too-big early return.
            shot.close();
            if (scaled != null) scaled.close();
        }
    }
}
