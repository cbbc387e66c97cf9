package com.fenretix.chameleon.client;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

/**
 * Hat icons over players' heads.
 *
 * <p><b>Currently disabled</b> ({@link #ENABLED} = false): {@link #render} draws nothing.
 */
public final class HatRenderer {
    /** Disabled; {@link #render} is a no-op. */
    public static final boolean ENABLED = false;

    /** Scale for most hat items. */
    private static final float HAT_SCALE = 0.72f;
    /** Scale for hats 2 and 5. */
    private static final float HAT_SCALE_LARGE = 1.15f;

    private HatRenderer() {}

    /**
     * Any id outside 1-6 maps to the empty stack, so an unknown hat id draws nothing.
     */
    private static class_1799 hatStack(int hatId) {
        return switch (hatId) {
            case 1 -> new class_1799(class_1802.field_17519);
            case 2 -> new class_1799(class_1802.field_8791);
            case 3 -> new class_1799(class_1802.field_8494);
            case 4 -> new class_1799(class_1802.field_8603);
            case 5 -> new class_1799(class_1802.field_8712);
            case 6 -> new class_1799(class_1802.field_8801);
            default -> class_1799.field_8037;
        };
    }

    private static float hatScale(int hatId) {
        return switch (hatId) {
            // Only ids 2 and 5 get the larger scale; every other id, unknown ones included, uses
            // HAT_SCALE.
            case 2, 5 -> HAT_SCALE_LARGE;
            default -> HAT_SCALE;
        };
    }

    /**
     * No-op while {@link #ENABLED} is false.
     */
    public static void render(WorldRenderContext ctx) {
    }
}
