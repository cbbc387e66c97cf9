package com.fenretix.chameleon.client;

import net.minecraft.class_310;
import net.minecraft.class_630;
import net.minecraft.class_746;

import org.joml.Matrix4f;

/**
 * Client-side state for the live paint mode: camera distance, player freeze, per-frame part capture,
 * hover/cursor state and preview toggles.
 */
public final class PaintMode {
    private PaintMode() { }

    public static volatile boolean active = false;
    public static float distance = 4.5f;             // camera orbit distance
    public static volatile float bodyHomeYaw = 0f;   // yaw the body is rendered at while painting

    // Player freeze: position and previous no-gravity flag captured once on entry, restored on disconnect.
    public static volatile boolean freezeSet = false;
    public static volatile double freezeX;
    public static volatile double freezeY;
    public static volatile double freezeZ;
    public static volatile boolean prevNoGravity = false;
    public static volatile boolean slimArms = false;

    private static final float DIST_MIN = 0.65f;     // bounds for the camera orbit distance
    private static final float DIST_MAX = 14f;

    /** Last projection matrix used for rendering the preview. */
    public static volatile Matrix4f lastProjection = null;

    // --- part indices ----------------------------------------------------------------------------------
    public static final int HEAD = 0, BODY = 1, RARM = 2, LARM = 3, RLEG = 4, LLEG = 5, PARTS = 6;

    // --- per-frame capture -----------------------------------------------------------------------------
    /** Parallel per-part arrays, cleared by {@link #resetCapture}. */
    public static volatile boolean capturing = false;
    public static final class_630[] partRefs = new class_630[PARTS];
    public static final Matrix4f[] partView = new Matrix4f[PARTS];   // view-space transform per part
    public static final Matrix4f[] partWorld = new Matrix4f[PARTS];  // world-space transform per part
    public static final boolean[] partSeen = new boolean[PARTS];

    // --- hover / cursor state --------------------------------------------------------------------------
    public static volatile boolean hoverValid = false; // a part is under the cursor
    /**
     * Starts at -1, outside the part index range 0..5.
     */
    public static volatile int hoverPart = -1, hoverAxis = -1;
    public static volatile boolean hoverPositive = false;
    public static volatile float hoverCx, hoverCy, hoverCz;
    public static volatile int hoverSize = 1;
    public static volatile boolean gridOn = false;
    public static volatile int gridCell = 2;
    // --- preview toggles -------------------------------------------------------------------------------
    // which body parts are drawn in the preview; all 6 on by default.
    public static final boolean[] partEnabled = {true, true, true, true, true, true};

    // ---- lifecycle -----------------------------------------------------------------------------------
    public static void freezeAt(class_746 p) {
        // Returns early once frozen, so a repeat call cannot record the no-gravity flag this
        // method forced on as the player's own value. A null player is ignored.
        if (freezeSet || p == null) return;
        freezeX = p.method_23317();
        freezeY = p.method_23318();
        freezeZ = p.method_23321();
        // Read before the flag is forced on below, so that resetConnection restores the player's
        // own setting.
        prevNoGravity = p.method_5740();
        freezeSet = true;
        p.method_5875(true);
        p.method_18800(0, 0, 0);
    }

    /** Clear the part capture and hover state. */
    public static void resetCapture() {
        capturing = false;
        hoverValid = false;
        // The arrays are final, so they are cleared in place and keep their PARTS length.
        for (int i = 0; i < PARTS; i++) { partRefs[i] = null; partView[i] = null; partWorld[i] = null; partSeen[i] = false; }
    }

    /**
     * Distance, slimArms, grid settings and part toggles are kept across this reset.
     */
    public static void resetConnection(class_310 mc) {
        // Restore the player's previous no-gravity flag if it was frozen.
        if (freezeSet && mc != null && mc.field_1724 != null) mc.field_1724.method_5875(prevNoGravity);
        active = false;
        // Cleared even when no player was available to restore, so the next freezeAt captures
        // fresh values.
        freezeSet = false;
        lastProjection = null;
        resetCapture();
    }

    // ---- controls ------------------------------------------------------------------------------------
    public static void addDistance(double delta) {
        // Clamped to 0.65..14, computed in double and then narrowed. For example, 13.5 + 1 gives
        // 14, and 1.0 - 0.5 gives 0.65.
        distance = (float) Math.max(DIST_MIN, Math.min(DIST_MAX, distance + delta));
    }

    public static float renderYaw() { return bodyHomeYaw; }
}
