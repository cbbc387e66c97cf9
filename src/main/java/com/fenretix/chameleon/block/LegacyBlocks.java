/*
 * Registers five blocks under "mechachameleon:<name>" into class_7923.field_41175, with no items,
 * each built by plain from a strength, a sound and a constant light level.
 */
package com.fenretix.chameleon.block;

import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/** Registers blocks under the legacy "mechachameleon" namespace so worlds that
 * stored mechachameleon:* blocks still load them. */
public final class LegacyBlocks {
    private static final String LEGACY_ID = "mechachameleon";
    private LegacyBlocks() {}

    /**
     * The luminance lambda ignores the state, so red_glow, for example, gives 15 in every state.
     */
    private static class_2248 plain(float strength, class_2498 sound, int luminance) {
        return new class_2248(class_4970.class_2251.method_9637()
                .method_9632(strength).method_9626(sound)
                .method_9631(state -> luminance));
    }

    /** Mirrors the ModBlocks names; blocks only, no items. */
    public static void register() {
        // These are separate instances from the ModBlocks fields, so a stored
        // mechachameleon:red_glow loads as its own block, not as chameleon:red_glow; sky has no
        // legacy entry.
        reg("red_glow", plain(1.5f, class_2498.field_11544, 15));
        reg("backrooms_wall", plain(1.0f, class_2498.field_11543, 0));
        reg("backrooms_floor", plain(1.0f, class_2498.field_11543, 0));
        reg("backrooms_ceiling", plain(1.0f, class_2498.field_11544, 10));
        reg("backrooms_light", plain(0.6f, class_2498.field_11537, 15));
    }

    private static void reg(String name, class_2248 block) {
        class_2378.method_10230(class_7923.field_41175,
                class_2960.method_60655(LEGACY_ID, name), block);
    }
}
