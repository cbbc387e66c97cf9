/*
 * Builds the SABOTAGE station blocks while the class initializes: each public field calls reg,
 * which puts the block into class_7923.field_41175 and a matching class_1747 into
 * class_7923.field_41178 under "sabotage:<name>". Settings come from base, get constant light from
 * lit where needed, and for the two furniture pieces pass through method_22488 and get a fixed
 * outline from ShapedBlock. Static initialization runs once per class load, so calling register()
 * again does not repeat the reg calls.
 */
package com.fenretix.chameleon.block;


import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1922;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2378;
import net.minecraft.class_2498;
import net.minecraft.class_259;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3726;
import net.minecraft.class_4970;
import net.minecraft.class_7923;

/**
 * The SABOTAGE station block set, registered with block items under the
 * "sabotage" namespace. All blocks are unbreakable and drop nothing.
 */
public final class StationBlocks {

    /**
     * Namespace of every id here and also the filter register() counts by, so changing it changes
     * both the ids and the reported total.
     */
    public static final String STATION_ID = "sabotage";

    private StationBlocks() {}

    /**
     * Every station block starts from this, which is why all of them share the unbreakable,
     * drop-nothing settings; callers layer light or method_22488 on the returned object.
     */
    private static class_4970.class_2251 base(class_2498 sound) {
        return class_4970.class_2251.method_9637()
                .method_9629(-1.0f, 3_600_000.0f)  // unbreakable
                .method_9626(sound)
                .method_42327();                    // drops nothing
    }
    /**
     * metal and glassy differ only in the sound handed to base; glassy backs the lit screens and
     * panels, REACTOR_CORE and MEDBAY_POD.
     */
    private static class_4970.class_2251 metal() { return base(class_2498.field_11533); }
    private static class_4970.class_2251 glassy() { return base(class_2498.field_11537); }
    /**
     * Attaches a luminance function that ignores the state and yields level, so lit(glassy(), 15)
     * gives LIGHT_PANEL 15 in every state; it returns the same settings object it was given.
     */
    private static class_4970.class_2251 lit(class_4970.class_2251 s, int level) {
        return s.method_9631(state -> level);
    }

    /** A block whose outline shape is a fixed sub-cube in [0,16]^3 units. */
    private static final class ShapedBlock extends class_2248 {
        private final class_265 shape;
        ShapedBlock(class_4970.class_2251 settings, class_265 shape) {
            super(settings);
            this.shape = shape;
        }
        /**
         * Returns the one shape fixed at construction, whatever the state, world, position or
         * context.
         */
        @Override
        public class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos,
                                     class_3726 ctx) {
            return shape;
        }
    }

    /**
     * Static fields initialize in textual order, so these shapes must stay declared above
     * VENT_COVER and EMERGENCY_BUTTON; declared below, they would still be null when those
     * ShapedBlocks are built. Units are sixteenths of a block, so y 0..3 is a 3-pixel slab.
     */
    private static final class_265 VENT_SHAPE =
            class_2248.method_9541(0, 0, 0, 16, 3, 16); // 3px tall slab
    /**
     * Three centred boxes narrowing upward: plate 12x12 px from y0 to y2, base 10x10 from y2 to
     * y5, top 6x6 from y5 to y7, so the button stands 7 px tall.
     */
    private static final class_265 BUTTON_SHAPE = class_259.method_17786(
            class_2248.method_9541(2, 0, 2, 14, 2, 14),   // plate
            class_2248.method_9541(3, 2, 3, 13, 5, 13),   // base
            class_2248.method_9541(5, 5, 5, 11, 7, 11));  // top

    // ---- Walls & structure ----
    public static final class_2248 HULL_PANEL       = reg("hull_panel", new class_2248(metal()));
    public static final class_2248 HULL_PANEL_RIVET = reg("hull_panel_rivet", new class_2248(metal()));
    public static final class_2248 HULL_TRIM        = reg("hull_trim", new class_2248(metal()));
    public static final class_2248 HULL_CORNER      = reg("hull_corner", new class_2248(metal()));
    public static final class_2248 BULKHEAD         = reg("bulkhead", new class_2248(metal()));

    // ---- Wall dressing ----
    public static final class_2248 WALL_SCREEN      = reg("wall_screen", new class_2248(lit(glassy(), 4)));
    public static final class_2248 WALL_PIPES       = reg("wall_pipes", new class_2248(metal()));
    public static final class_2248 WALL_VENT_GRILLE = reg("wall_vent_grille", new class_2248(metal()));

    // ---- Floors ----
    public static final class_2248 FLOOR_PLATE     = reg("floor_plate", new class_2248(metal()));
    public static final class_2248 FLOOR_GRATE     = reg("floor_grate", new class_2248(metal()));
    public static final class_2248 FLOOR_STRIPE    = reg("floor_stripe", new class_2248(metal()));
    /**
     * The red and blue pads differ only by id; both use lit(metal(), 6).
     */
    public static final class_2248 FLOOR_PAD_RED  = reg("floor_pad_red", new class_2248(lit(metal(), 6)));
    public static final class_2248 FLOOR_PAD_BLUE  = reg("floor_pad_blue", new class_2248(lit(metal(), 6)));

    // ---- Ceilings & lights ----
    public static final class_2248 CEILING_PANEL  = reg("ceiling_panel", new class_2248(metal()));
    public static final class_2248 LIGHT_PANEL    = reg("light_panel", new class_2248(lit(glassy(), 15)));
    public static final class_2248 LIGHT_STRIP    = reg("light_strip", new class_2248(lit(glassy(), 12)));
    public static final class_2248 EMERGENCY_LIGHT = reg("emergency_light", new class_2248(lit(glassy(), 10)));
    public static final class_2248 CONSOLE_SCREEN = reg("console_screen", new class_2248(lit(glassy(), 6)));
    public static final class_2248 CONSOLE_KEYS   = reg("console_keys", new class_2248(metal()));

    // ---- Interactables / props ----
    public static final class_2248 REACTOR_CORE   = reg("reactor_core", new class_2248(lit(glassy(), 14)));
    public static final class_2248 COOLANT_TANK   = reg("coolant_tank", new class_2248(metal()));
    public static final class_2248 MEDBAY_POD     = reg("medbay_pod", new class_2248(glassy()));
    public static final class_2248 CARGO_CRATE    = reg("cargo_crate", new class_2248(metal()));
    public static final class_2248 COMMS_DISH     = reg("comms_dish", new class_2248(metal()));
    public static final class_2248 TABLE_TOP      = reg("table_top", new class_2248(metal()));

    // ---- Station furniture (custom outline shapes, non-opaque) ----
    // Vent: 3px floor grate.
    public static final class_2248 VENT_COVER =
            reg("vent_cover", new ShapedBlock(metal().method_22488(), VENT_SHAPE));
    // Emergency button: plate, base and top, lit.
    public static final class_2248 EMERGENCY_BUTTON =
            reg("emergency_button", new ShapedBlock(lit(metal(), 7).method_22488(), BUTTON_SHAPE));

    /**
     * Returns the registered block so each field initializer can register and assign in one
     * expression; the block and its item share the same id.
     */
    private static class_2248 reg(String name, class_2248 block) {
        class_2960 id = class_2960.method_60655(STATION_ID, name);
        // The returned object, not the argument, is what both the item and the field receive.
        class_2248 b = class_2378.method_10230(class_7923.field_41175, id, block);
        class_2378.method_10230(class_7923.field_41178, id, new class_1747(b, new class_1792.class_1793()));
        return b;
    }

    /** Force class-load (static reg) at mod init, then log how many blocks landed. */
    public static void register() {
        // touching this class ran reg() for every field above; count the namespace
        long n = class_7923.field_41175.method_10235().stream()
                .filter(i -> i.method_12836().equals(STATION_ID)).count();
        // n counts every id in class_7923.field_41175 whose method_12836() equals STATION_ID, so
        // any sabotage block registered outside this class is included; the fields here contribute
        // 27.
        System.out.println("[Chameleon] SABOTAGE station block set registered (" + n + " blocks).");
    }
}
