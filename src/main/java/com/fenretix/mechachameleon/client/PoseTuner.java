package com.fenretix.mechachameleon.client;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_1309;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3675;
import net.minecraft.class_5498;

import org.lwjgl.glfw.GLFW;

/**
 * Live pose editor — only for the local player.
 *
 * <p>While active, {@link #resolve(class_1309, int)} substitutes a freshly
 * built {@link Poses.Pose} from this tuner's stored numbers in place of the
 * canonical pose, so the pose the tuner is editing is the pose actually drawn
 * on your body. Entries are kept per-pose — switch poses to tune each
 * independently.
 *
 * <p>The tuner force-switches the local view to third-person on toggle and
 * restores the prior perspective on toggle off.
 *
 * <p>Controls (checked against the live window each tick):
 * <ul>
 *   <li>{@code UP}/{@code DOWN} — select field</li>
 *   <li>{@code LEFT}/{@code RIGHT} — decrease / increase by step</li>
 *   <li>{@code [} / {@code ]} — step size: 0.05 → 0.10 → 0.25 → 0.50</li>
 *   <li>{@code ENTER} — copy the current pose as a literal pose-definition
 *       line to the clipboard, then chat it back with the pose name</li>
 * </ul>
 */
public final class PoseTuner {
    /**
     * volatile so a change made by toggle is visible to any other thread that calls resolve or
     * renderHud.
     */
    public static volatile boolean active = false;

    /** Field order matters — used by the dump + UI rendering. */
    public static final int FIELDS = 21;
    // [0-2] modelPitch/Roll/yOffset  [3-5] body  [6-8] rightArm  [9-11] leftArm
    // [12-14] rightLeg  [15-17] leftLeg  [18-20] head override.
    private static final float[] STEPS = { 0.05f, 0.10f, 0.25f, 0.50f };

    /**
     * Keyed by pose index. Each row holds FIELDS floats in LABELS order and is created on first
     * use. Nothing in this class removes rows, so edits survive toggling off and on.
     */
    private static final Map<Integer, float[]> EDITS = new HashMap<>();

    /**
     * Must stay FIELDS entries long and in the layout order above, because renderHud indexes it by
     * field number.
     */
    private static final String[] LABELS = {
        "modelPitch", "modelRoll", "yOffset",
        "body.pitch", "body.yaw", "body.roll",
        "Rarm.pitch", "Rarm.yaw", "Rarm.roll",
        "Larm.pitch", "Larm.yaw", "Larm.roll",
        "Rleg.pitch", "Rleg.yaw", "Rleg.roll",
        "Lleg.pitch", "Lleg.yaw", "Lleg.roll",
        "head.pitch", "head.yaw", "head.roll"
    };

    /**
     * Index into STEPS; starting at 1 means the first step is 0.10.
     */
    private static int stepIdx = 1;
    private static int cursor = 0;

    /**
     * A key's position here is the index passed to rising() in tick: 0 UP, 1 DOWN, 2 LEFT, 3
     * RIGHT, 4 [, 5 ], 6 ENTER. Reordering this array rebinds the keys.
     */
    private static final int[] KEYS = {
        GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN,
        GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT,
        GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET,
        GLFW.GLFW_KEY_ENTER
    };
    /**
     * Key state from the previous tick, so a held key acts only once, on the tick it goes down.
     */
    private static final boolean[] prev = new boolean[KEYS.length];

    private static class_5498 savedPerspective = null;

    private PoseTuner() {}

    /** Toggle on/off. */
    public static void toggle(class_310 mc) {
        active = !active;
        if (active) {
            // Saved before third-person is forced, so toggling off can restore it.
            savedPerspective = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26665);
            if (mc.field_1724 != null) {
                Integer idx = mc.field_1724 == null ? null
                        : PoseManager.getPose(mc.field_1724.method_5667());
                if (idx == null) {
                    mc.field_1724.method_7353(
                            class_2561.method_43470("§ePose tuner ON — pick a pose with R to edit it."),
                            true);
                } else {
                    mc.field_1724.method_7353(
                            class_2561.method_43470("§aPose tuner ON — editing §f"
                                    + Poses.LIST[idx].name), true);
                }
            }
        } else {
            if (savedPerspective != null) {
                mc.field_1690.method_31043(savedPerspective);
                // Cleared after the restore so a later toggle-off can't re-apply an old view.
                savedPerspective = null;
            }
            if (mc.field_1724 != null) {
                mc.field_1724.method_7353(
                        class_2561.method_43470("§7Pose tuner OFF."), true);
            }
        }
    }

    /**
     * If the tuner is active AND this is the local player AND the index is a
     * valid pose, return an ad-hoc Pose built from the edits; otherwise defer
     * to the canonical Poses[index].
     */
    public static Poses.Pose resolve(class_1309 entity, int idx) {
        // Inactive tuner, other entities and out-of-range indices all get the canonical pose.
        // Poses.get returns null for an out-of-range index.
        if (!active) return Poses.get(idx);
        class_310 mc = class_310.method_1551();
        if (entity != mc.field_1724) return Poses.get(idx);
        if (idx < 0 || idx >= Poses.LIST.length) return Poses.get(idx);
        float[] e = editsFor(idx);
        // An all-zero head triple means no override, the same way editsFor seeds a null head as
        // zeros. Tuning the head back to exactly 0,0,0 drops the override.
        float[] head = (e[18] == 0f && e[19] == 0f && e[20] == 0f) ? null
                : new float[] {e[18], e[19], e[20]};
        // Built fresh on each call, so an edit shows on the next draw.
        return new Poses.Pose("live",
                e[0], e[1], e[2],
                new float[] {e[3], e[4], e[5]},
                new float[] {e[6], e[7], e[8]},
                new float[] {e[9], e[10], e[11]},
                new float[] {e[12], e[13], e[14]},
                new float[] {e[15], e[16], e[17]},
                head);
    }

    /** Lazy-create the per-pose edit row seeded from the canonical pose. */
    private static float[] editsFor(int idx) {
        // The row copies the canonical numbers, so editing it never changes Poses.LIST.
        return EDITS.computeIfAbsent(idx, i -> {
            Poses.Pose p = Poses.LIST[i];
            float[] hd = p.head != null ? p.head : new float[] {0, 0, 0};
            return new float[] {
                p.modelPitch, p.modelRoll, p.yOffset,
                p.body[0], p.body[1], p.body[2],
                p.rightArm[0], p.rightArm[1], p.rightArm[2],
                p.leftArm[0],  p.leftArm[1],  p.leftArm[2],
                p.rightLeg[0], p.rightLeg[1], p.rightLeg[2],
                p.leftLeg[0],  p.leftLeg[1],  p.leftLeg[2],
                hd[0], hd[1], hd[2]
            };
        });
    }

    /**
     * Tick: handle key input (UP/DOWN/LEFT/RIGHT/[/]/ENTER) and rising-edge
     * detection. Does nothing while a screen is open.
     */
    public static void tick(class_310 mc) {
        if (!active || mc.field_1724 == null) return;
        // With a screen open, keys are not read and prev is cleared. A key still held when the
        // screen closes then counts as a new press.
        if (mc.field_1755 != null) { for (int i = 0; i < KEYS.length; i++) prev[i] = false; return; }
        long h = mc.method_22683().method_4490();
        boolean[] down = new boolean[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) down[i] = class_3675.method_15987(h, KEYS[i]);

        // Must have a pose selected to edit or copy; field/step selection works regardless.
        Integer idx = mc.field_1724 == null ? null : PoseManager.getPose(mc.field_1724.method_5667());

        // Adding FIELDS before the modulo keeps the result non-negative, so UP from field 0 wraps
        // to 20.
        if (rising(down, 0)) cursor = (cursor - 1 + FIELDS) % FIELDS;
        if (rising(down, 1)) cursor = (cursor + 1) % FIELDS;
        // Same wrap for step size: [ from 0.05 goes to 0.50.
        if (rising(down, 4)) stepIdx = (stepIdx - 1 + STEPS.length) % STEPS.length;
        if (rising(down, 5)) stepIdx = (stepIdx + 1) % STEPS.length;

        // Changing values and copying need a selected pose. Cursor and step changes above work
        // without one.
        if (idx != null && idx >= 0) {
            if (rising(down, 2)) editsFor(idx)[cursor] -= STEPS[stepIdx];
            if (rising(down, 3)) editsFor(idx)[cursor] += STEPS[stepIdx];
            if (rising(down, 6)) dump(mc, idx);
        }

        // Stored only after every rising() check, so all checks this tick compare against the
        // previous tick.
        System.arraycopy(down, 0, prev, 0, KEYS.length);
    }

    private static boolean rising(boolean[] down, int i) { return down[i] && !prev[i]; }

    /** Dump the active pose's numbers as a single Pose-literal line to the
     *  clipboard, then chat it back so you can see what got copied. */
    private static void dump(class_310 mc, int idx) {
        float[] e = editsFor(idx);
        String name = Poses.LIST[idx].name;
        // Same all-zero rule as resolve: a zero head triple is left out of the copied line.
        boolean hasHead = e[18] != 0 || e[19] != 0 || e[20] != 0;
        // Locale.ROOT keeps '.' as the decimal mark. %.2ff prints two decimals and then a literal
        // f, so 1.57 becomes 1.57f. Anything finer than two decimals is rounded away in the copy.
        String base = String.format(Locale.ROOT,
            "new Pose(\"%s\", %.2ff, %.2ff, %.2ff, "
          + "new float[]{%.2ff,%.2ff,%.2ff}, new float[]{%.2ff,%.2ff,%.2ff}, "
          + "new float[]{%.2ff,%.2ff,%.2ff}, new float[]{%.2ff,%.2ff,%.2ff}, "
          + "new float[]{%.2ff,%.2ff,%.2ff}",
            name,
            e[0], e[1], e[2],
            e[3], e[4], e[5],
            e[6], e[7], e[8],
            e[9], e[10], e[11],
            e[12], e[13], e[14],
            e[15], e[16], e[17]);
        // Without a head, the line closes after leftLeg to match the nine-argument constructor.
        String line = hasHead
            ? base + String.format(Locale.ROOT, ", new float[]{%.2ff,%.2ff,%.2ff}),", e[18], e[19], e[20])
            : base + "),";
        mc.field_1774.method_1455(line);
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(
                    class_2561.method_43470("§a[" + name + "] copied to clipboard:"), false);
            mc.field_1724.method_7353(class_2561.method_43470("§7" + line), false);
        }
    }

    /** Draws the tuner panel. */
    public static void renderHud(class_332 ctx, class_310 mc) {
        if (!active || mc.field_1724 == null) return;
        class_327 tr = mc.field_1772;
        int x = 6, y = 24;
        int rowH = 10;
        Integer idx = mc.field_1724 == null ? null : PoseManager.getPose(mc.field_1724.method_5667());
        String header = idx == null
                ? "POSE TUNER — pick a pose (R)"
                : "POSE TUNER — " + Poses.LIST[idx].name + "   step " + fmt(STEPS[stepIdx]);

        // Panel background so the text is readable over any sky.
        int panelW = 168, panelH = rowH * (FIELDS + 2) + 6;
        // The height covers the header, 21 rows and the footer: 10 × 23 + 6 = 236.
        ctx.method_25294(x - 3, y - 3, x + panelW, y + panelH, 0xB0000000);
        ctx.method_27535(tr, class_2561.method_43470("§e" + header), x, y, 0xFFFFFF);
        y += rowH + 3;

        float[] e = idx != null ? editsFor(idx) : null;
        for (int i = 0; i < FIELDS; i++) {
            boolean sel = (i == cursor);
            String val = e != null ? fmt(e[i]) : "--";
            String row = (sel ? "§f> " : "§7  ") + LABELS[i] + " §f" + val;
            if (sel) ctx.method_25294(x - 2, y - 1, x + panelW - 3, y + rowH - 1, 0x5033AACC);
            ctx.method_27535(tr, class_2561.method_43470(row), x, y, sel ? 0xFFFFFF : 0xBBBBBB);
            y += rowH;
        }
        ctx.method_27535(tr, class_2561.method_43470(
                "§8UP/DOWN pick  LEFT/RIGHT ±  [ ] step  ENTER copy"), x, y + 2, 0x888888);
    }

    /**
     * Same two-decimal ROOT format as dump, so the panel shows the numbers ENTER would copy.
     */
    private static String fmt(float v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
