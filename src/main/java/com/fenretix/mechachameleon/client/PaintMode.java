package com.fenretix.mechachameleon.client;

import net.minecraft.class_630;

import org.joml.Matrix4f;

/**
 * Client state for the paint editor: shared flags, camera distance, the body's
 * home yaw, the last projection matrix and per-part picking data.
 */
public final class PaintMode {
    /**
     * Holds only static state.
     */
    private PaintMode() {}

    /** True while the player is in the paint editor. */
    public static volatile boolean active = false;

    /** Camera distance; adjusted through {@link #addDistance(double)}. */
    public static float distance = 4.5f;

    /** The body's locked yaw while painting. */
    public static volatile float bodyHomeYaw = 0f;

    /** A frozen world position, valid once {@code freezeSet} is true. */
    public static volatile boolean freezeSet = false;
    /**
     * Meaningful only while freezeSet is true.
     */
    public static volatile double freezeX, freezeY, freezeZ;

    /** The player's noGravity state saved before painting. */
    public static volatile boolean prevNoGravity = false;

    /** True when the body uses slim (3px) arms. */
    public static volatile boolean slimArms = false;

    /** Limits for the camera distance. */
    private static final float DIST_MIN = 2.0f, DIST_MAX = 14.0f;

    /**
     * Clamps the distance to [2, 14]: at 13.5, adding 1 gives 14.
     */
    public static void addDistance(double amount) {
        distance = (float) Math.max(DIST_MIN, Math.min(DIST_MAX, distance + amount));
    }

    /**
     * Projection matrix the paint camera rendered with last frame; {@code null}
     * until one has been captured.
     */
    public static volatile Matrix4f lastProjection = null;

    /* ===== Gizmo / picking helpers ===== */
    public static final int HEAD = 0, BODY = 1, RARM = 2, LARM = 3, RLEG = 4, LLEG = 5, PARTS = 6;

    /** The body's render yaw while in paint mode. */
    public static float renderYaw() { return bodyHomeYaw; }

    /** True while part matrices are being captured. */
    public static volatile boolean capturing = false;

    /** The captured model part per body part, and its view matrix this frame
     *  (null if not seen). */
    public static final class_630[] partRefs = new class_630[PARTS];
    /**
     * All part arrays are indexed by HEAD through LLEG and sized PARTS.
     */
    public static final Matrix4f[] partView = new Matrix4f[PARTS];
    /** Captured world matrix per body part. */
    public static final Matrix4f[] partWorld = new Matrix4f[PARTS];
    public static final boolean[] partSeen = new boolean[PARTS];

    /**
     * Clears the capture flag, the hover state and every per-part slot, so no stale matrix
     * survives into the next capture.
     */
    public static void resetCapture() {
        capturing = false;
        hoverValid = false;
        for (int i = 0; i < PARTS; i++) { partRefs[i] = null; partView[i] = null; partWorld[i] = null; partSeen[i] = false; }
    }

    /** The hovered voxel's cell center, its cell size, + visibility. */
    public static volatile float hoverCx, hoverCy, hoverCz;
    public static volatile boolean hoverRound = false;
    /**
     * Cell size of the hovered voxel.
     */
    public static volatile int hoverSize = 1;
    public static volatile boolean hoverValid = false;
    /** Which model part + face is hovered. */
    public static volatile int hoverPart = -1, hoverAxis = -1;
    public static volatile boolean hoverPositive = false;
    public static volatile boolean gridOn = false;
    public static volatile int gridCell = 2;
    /**
     * Holds one entry per part; its length must stay equal to PARTS.
     */
    public static final boolean[] partEnabled = { true, true, true, true, true, true };
}
