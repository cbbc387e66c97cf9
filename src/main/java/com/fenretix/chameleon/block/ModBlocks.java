package com.fenretix.chameleon.block;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * Mod blocks + block items.
 */
public final class ModBlocks {

    /**
     * Namespace for both the block id and the item id.
     */
    public static final String MOD_ID = "chameleon";

    // A block is registered under the key given to Registry.register, NOT by any id stored
    // on the Block object, so we pass the full "chameleon:<name>" key explicitly below.

    /** Bright red light-emitting block. */
    public static final class_2248 RED_GLOW = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9629(1.5f, 6.0f)
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> 15));            // max light level

    /** Backrooms wallpaper. */
    public static final class_2248 BACKROOMS_WALL = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9632(1.0f)
                    .method_9626(class_2498.field_11543));

    /** Backrooms carpet: non-light-emitting. */
    public static final class_2248 BACKROOMS_FLOOR = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9632(1.0f)
                    .method_9626(class_2498.field_11543));

    /** Backrooms ceiling tile: dimmer light. */
    public static final class_2248 BACKROOMS_CEILING = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9632(1.0f)
                    .method_9626(class_2498.field_11544)
                    .method_9631(state -> 10));

    /** Backrooms fluorescent light panel: full light. */
    public static final class_2248 BACKROOMS_LIGHT = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9632(0.6f)
                    .method_9626(class_2498.field_11537)    // glass sound
                    .method_9631(state -> 15));

    /** "Sky" block: full light. */
    public static final class_2248 SKY = new class_2248(
            class_4970.class_2251.method_9637()
                    .method_9632(0.6f)
                    .method_9626(class_2498.field_11543)
                    .method_9631(state -> 15));

    private ModBlocks() {}

    /** Register blocks + their items. Call once at mod init. */
    public static void register() {
        // The blocks already exist as static fields; this only binds them to ids, and worlds store
        // blocks by these names, so keep them stable.
        reg("red_glow", RED_GLOW);
        reg("backrooms_wall", BACKROOMS_WALL);
        reg("backrooms_floor", BACKROOMS_FLOOR);
        reg("backrooms_ceiling", BACKROOMS_CEILING);
        reg("backrooms_light", BACKROOMS_LIGHT);
        // "sky" is the one name here with no LegacyBlocks counterpart.
        reg("sky", SKY);

        // Creative inventory: keep the mod's blocks together in one tab.
        net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents
                .modifyEntriesEvent(net.minecraft.class_7706.field_40195)
                .register(entries -> {
                    // Entries are appended in this order; a block added to register() also needs a
                    // line here to appear in the tab.
                    entries.method_45421(RED_GLOW);
                    entries.method_45421(BACKROOMS_WALL);
                    entries.method_45421(BACKROOMS_FLOOR);
                    entries.method_45421(BACKROOMS_CEILING);
                    entries.method_45421(BACKROOMS_LIGHT);
                    entries.method_45421(SKY);
                });
    }

    private static void reg(String name, class_2248 block) {
        // One id serves both registries, e.g. "chameleon:red_glow".
        class_2960 id = class_2960.method_60655(MOD_ID, name);
        // The block is registered first; its item wraps the same instance.
        class_2378.method_10230(class_7923.field_41175, id, block);
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(block, new class_1792.class_1793()));
    }
}
