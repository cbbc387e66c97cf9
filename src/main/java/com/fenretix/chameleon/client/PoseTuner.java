package com.fenretix.chameleon.client;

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
 * In-game pose tuner. While active, every field of the local player's current pose
 * can be nudged and is rendered live; ENTER copies the full pose as a ready-to-paste
 * {@link Poses#LIST} entry.
 */
public final class PoseTuner {
    private PoseTuner() {}

    /** True while the tuner is active. */
    public static volatile boolean active = false;

    /** Toggle the tuner on/off, switching the camera perspective while it is on. */
    public static void toggle(class_310 client) {
        active = !active;
        if (active) {
            // Saved only when switching on, so switching off can restore it.
            savedPerspective = client.field_1690.method_31044();
            client.field_1690.method_31043(class_5498.field_26665);
            if (client.field_1724 != null) {
                Integer now = client.field_1724 != null ? PoseManager.getPose(client.field_1724.method_5667()) : null;
                if (now == null) {
                    client.field_1724.method_7353(class_2561.method_43470(
                            "§ePose tuner ON — pick a pose with R to edit it."), true);
                } else {
                    client.field_1724.method_7353(class_2561.method_43470(
                            "§aPose tuner ON — editing §f" + Poses.LIST[now].name), true);
                }
            }
        } else {
            // Restore the perspective the player had before opening the tuner; the
            // active pose is left untouched.
            if (savedPerspective != null) {
                client.field_1690.method_31043(savedPerspective);
                savedPerspective = null;
            }
            if (client.field_1724 != null) {
                client.field_1724.method_7353(class_2561.method_43470("§7Pose tuner OFF."), true);
            }
        }
    }
    private static class_5498 savedPerspective = null;

    // Number of editable fields, one per entry in LABELS.
    public static final int FIELDS = 21;
    /**
     * Per-pose edits: pose index -> the 21-field array (same order as {@link #LABELS}).
     * Seeded from the stored pose on first touch.
     */
    private static final Map<Integer, float[]> EDITS = new HashMap<>();

    private static float[] editsFor(int idx) {
        // Seeded once per pose index and then kept. Nothing here clears EDITS, so edits survive
        // toggling the tuner off and on. A pose with no head is seeded as 0,0,0.
        return EDITS.computeIfAbsent(idx, i -> {
            Poses.Pose p = Poses.LIST[i];
            float[] h = p.head != null ? p.head : new float[]{0, 0, 0};
            return new float[]{
                    p.modelPitch, p.modelRoll, p.yOffset,
                    p.body[0], p.body[1], p.body[2],
                    p.rightArm[0], p.rightArm[1], p.rightArm[2],
                    p.leftArm[0], p.leftArm[1], p.leftArm[2],
                    p.rightLeg[0], p.rightLeg[1], p.rightLeg[2],
                    p.leftLeg[0], p.leftLeg[1], p.leftLeg[2],
                    h[0], h[1], h[2]
            };
        });
    }

    /** The pose to actually render for this player — the edit overlay while the TUNER is on, else the REAL pose. */
    public static Poses.Pose resolve(class_1309 player, int idx) {
        // Only the local player gets the overlay. Everyone else, and everyone while the tuner is
        // off, renders the stored pose.
        if (!active || player != class_310.method_1551().field_1724) {
            return Poses.get(idx);
        }
        // Out-of-range indices go straight to Poses.get, which returns null for them.
        if (idx < 0 || idx >= Poses.LIST.length) return Poses.get(idx);
        float[] e = editsFor(idx);
        // A head of exactly 0,0,0 counts as no head, matching how editsFor seeds a null head. The
        // same rule decides whether dump writes a head array.
        float[] head = (e[18] == 0 && e[19] == 0 && e[20] == 0) ? null : new float[]{e[18], e[19], e[20]};
        return new Poses.Pose("live",
                e[0], e[1], e[2],
                new float[]{e[3], e[4], e[5]},
                new float[]{e[6], e[7], e[8]},
                new float[]{e[9], e[10], e[11]},
                new float[]{e[12], e[13], e[14]},
                new float[]{e[15], e[16], e[17]},
                head);
    }

    // modelPitch, modelRoll, yOffset, body p/y/r, rightArm p/y/r, leftArm p/y/r,
    // rightLeg p/y/r, leftLeg p/y/r, head p/y/r
    private static final String[] LABELS = {
            "modelPitch", "modelRoll", "yOffset",
            "body.pitch", "body.yaw", "body.roll",
            "Rarm.pitch", "Rarm.yaw", "Rarm.roll",
            "Larm.pitch", "Larm.yaw", "Larm.roll",
            "Rleg.pitch", "Rleg.yaw", "Rleg.roll",
            "Lleg.pitch", "Lleg.yaw", "Lleg.roll",
            "head.pitch", "head.yaw", "head.roll",
    };
    private static final float[] STEPS = {0.05f, 0.1f, 0.25f, 0.5f};

    /**
     * Index into STEPS. Step and cursor keys both wrap, so '[' from 0.05 goes to 0.5.
     */
    private static int stepIdx = 1;   // 0.1 default
    private static int cursor = 0;

    // Up/down pick a field, left/right change its value, the brackets change the
    // step size and enter copies the pose.
    private static final int[] KEYS = {GLFW.GLFW_KEY_UP, GLFW.GLFW_KEY_DOWN, GLFW.GLFW_KEY_LEFT, GLFW.GLFW_KEY_RIGHT,
            GLFW.GLFW_KEY_LEFT_BRACKET, GLFW.GLFW_KEY_RIGHT_BRACKET, GLFW.GLFW_KEY_ENTER};
    private static final boolean[] prev = new boolean[KEYS.length];

    /**
     * CLIENT-ONLY, called once per client tick. Edge triggers on the keys so holding
     * one doesn't repeat.
     */
    public static void tick(class_310 client) {
        if (!active || client.field_1724 == null) return;
        if (client.field_1755 != null) { // never steal keys while a UI screen is open
            // Clearing prev means a key still held when the screen closes counts as a fresh press
            // on the next tick.
            for (int i = 0; i < KEYS.length; i++) prev[i] = false;
            return;
        }

        long h = client.method_22683().method_4490();
        boolean[] down = new boolean[KEYS.length];
        for (int i = 0; i < KEYS.length; i++) {
            down[i] = class_3675.method_15987(h, KEYS[i]);
        }
        Integer idx = PoseManager.getPose(client.field_1724.method_5667());

        // Adding FIELDS before the modulo keeps the result non-negative: up from field 0 gives (0
        // - 1 + 21) % 21 = 20, head.roll.
        if (rising(down, 0)) cursor = (cursor - 1 + FIELDS) % FIELDS;            // up: previous field
        if (rising(down, 1)) cursor = (cursor + 1) % FIELDS;                     // down: next field
        if (rising(down, 4)) stepIdx = (stepIdx - 1 + STEPS.length) % STEPS.length; // [: finer step
        if (rising(down, 5)) stepIdx = (stepIdx + 1) % STEPS.length;             // ]: coarser step

        // Field and step selection work without a pose; changing values and copying need one.
        if (idx != null && idx >= 0) {
            if (rising(down, 2)) editsFor(idx)[cursor] -= STEPS[stepIdx];        // left: value -
            if (rising(down, 3)) editsFor(idx)[cursor] += STEPS[stepIdx];        // right: value +
            if (rising(down, 6)) dump(client, idx);                             // enter: copy pose
        }

        // This runs on every path past the screen check, so a press that was handled or ignored
        // this tick does not fire again next tick.
        System.arraycopy(down, 0, prev, 0, KEYS.length);
    }

    // Key polling is level-based, so edge-detect ourselves against last tick.
    private static boolean rising(boolean[] down, int i) { return down[i] && !prev[i]; }

    /**
     * CLIENT-ONLY. Emit the FULL pose as a ready-to-paste {@code Poses.LIST} entry
     * (every field, not a diff). Copied to clipboard and echoed to chat.
     */
    private static void dump(class_310 client, int idx) {
        float[] e = editsFor(idx);
        String name = Poses.LIST[idx].name;

        boolean hasHead = e[18] != 0 || e[19] != 0 || e[20] != 0;
        // Locale.ROOT keeps a dot as decimal separator so the output is a valid Java literal. Each
        // %.2ff prints two decimals and then an f suffix, e.g. 1.57 becomes 1.57f. Rounding to two
        // decimals means the pasted entry can differ slightly from the live one.
        String line = String.format(Locale.ROOT,
                "new Pose(\"%s\", %.2ff, %.2ff, %.2ff, "
                        + "new float[]{%.2ff,%.2ff,%.2ff}, "
                        + "new float[]{%.2ff,%.2ff,%.2ff}, "
                        + "new float[]{%.2ff,%.2ff,%.2ff}, "
                        + "new float[]{%.2ff,%.2ff,%.2ff}, "
                        + "new float[]{%.2ff,%.2ff,%.2ff}",
                name, e[0], e[1], e[2],
                e[3], e[4], e[5],
                e[6], e[7], e[8],
                e[9], e[10], e[11],
                e[12], e[13], e[14],
                e[15], e[16], e[17]);
        if (hasHead) {
            line += String.format(Locale.ROOT,
                    ", new float[]{%.2ff,%.2ff,%.2ff}),", e[18], e[19], e[20]);
        } else {
            // The trailing comma lets the line be pasted straight into the LIST initializer.
            line += "),";
        }

        client.field_1774.method_1455(line);
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("§a[" + name + "] copied to clipboard:"), false);
            client.field_1724.method_7353(class_2561.method_43470("§7" + line), false);
        }
    }

    /** CLIENT-ONLY, called from the HUD hook. Draws the tuner panel while active. */
    public static void renderHud(class_332 ctx, class_310 client) {
        if (!active || client.field_1724 == null) return;

        class_327 tr = client.field_1772;
        int x = 6, y = 24, lh = 10;
        Integer idx = PoseManager.getPose(client.field_1724.method_5667());
        String head = (idx == null)
                ? "POSE TUNER — pick a pose (R)"
                : "POSE TUNER — " + Poses.LIST[idx].name + "   step " + fmt(STEPS[stepIdx]);

        // Room for the header, 21 field rows and the footer: 10 * (21 + 2) + 6 = 236 pixels.
        int w = 168, h = lh * (FIELDS + 2) + 6;
        ctx.method_25294(x - 3, y - 3, x + w, y + h, 0xB0000000);
        ctx.method_27535(tr, class_2561.method_43470("§e" + head), x, y, 0xFFFFFF);
        y += lh + 3;

        float[] e = (idx != null) ? editsFor(idx) : null;
        for (int i = 0; i < FIELDS; i++) {
            boolean cur = (i == cursor);
            String val = (e != null) ? fmt(e[i]) : "--";
            String line = (cur ? "§f> " : "§7  ") + LABELS[i] + " §f" + val;
            if (cur) ctx.method_25294(x - 2, y - 1, x + w - 3, y + lh - 1, 0x5033AACC);
            ctx.method_27535(tr, class_2561.method_43470(line), x, y, cur ? 0xFFFFFF : 0xBBBBBB);
            y += lh;
        }
        ctx.method_27535(tr,
                class_2561.method_43470("§8UP/DOWN pick  LEFT/RIGHT ±  [ ] step  ENTER copy"),
                x, y + 2, 0x888888);
    }

    private static String fmt(float v) {
        return String.format(Locale.ROOT, "%.2f", v);
    }
}
