package com.fenretix.chameleon.client;

import java.util.Set;

/**
 * Pure pose data: the complete library of {@link Pose} records (name, model tilt
 * in radians, feet offset, and the four limb {@code [pitchX, yawY, rollZ]}
 * triples plus an optional head triple) and their per-pose hitbox dimensions.
 *
 * <p>The index is the pose's identifier in packets and saved state. NEVER reorder
 * entries.
 */
public final class Poses {
    private Poses() {}

    /**
     * Fields are final, but the arrays are shared and writable; writing into one changes every
     * entry that holds it.
     */
    public static final class Pose {
        public final String name;
        public final float modelPitch;
        public final float modelRoll;
        public final float yOffset;   // meters the model is raised (+) / sunk (-)
        /**
         * head is null when an entry gives no head triple.
         */
        public final float[] body, rightArm, leftArm, rightLeg, leftLeg, head;

        Pose(String name, float modelPitch, float modelRoll, float yOffset,
             float[] body, float[] rightArm, float[] leftArm, float[] rightLeg, float[] leftLeg,
             float[] head) {
            this.name = name;
            this.modelPitch = modelPitch;
            this.modelRoll = modelRoll;
            this.yOffset = yOffset;
            this.body = body;
            this.rightArm = rightArm;
            this.leftArm = leftArm;
            this.rightLeg = rightLeg;
            this.leftLeg = leftLeg;
            this.head = head;
        }

        Pose(String name, float modelPitch, float modelRoll, float yOffset,
             float[] body, float[] rightArm, float[] leftArm, float[] rightLeg, float[] leftLeg) {
            this(name, modelPitch, modelRoll, yOffset, body, rightArm, leftArm, rightLeg, leftLeg, null);
        }
    }

    /**
     * Shared by many entries below; its contents must never be written.
     */
    private static final float[] ZERO  = {0, 0, 0};

    public static final Pose[] LIST = {
        //                                  name        mPitch  mRoll  yOff
        //                                      body          rightArm       leftArm        rightLeg      leftLeg
        //                                                head (optional)
        new Pose("T-Pose",    0f,     0f,     0f,
                                                      ZERO,          new float[]{0f, 0f, 1.57f},  new float[]{0f, 0f, -1.57f},  ZERO,         ZERO),

        new Pose("Hands Up",  0f,     0f,     0f,
                                                      ZERO,          new float[]{0f, 0f, 3.0f},     new float[]{0f, 0f, -3.0f},     ZERO,         ZERO),

        new Pose("Sit",       0f,     0f,     0.6f,
                                                      ZERO,          new float[]{-0.55f, 0f, -0.12f}, new float[]{-0.55f, 0f, 0.12f}, new float[]{-1.55f, 0f, 0f},  new float[]{-1.55f, 0f, 0f}),

        new Pose("Lay Side",  0f,     1.47f,   -0.10f,
                                                      new float[]{0f, 0f, 0f},         new float[]{-0.10f, 0f, -0.10f},  new float[]{-2.10f, -0.10f, 0f},  new float[]{0.4f,  0f, 0f},  new float[]{0.15f, 0f, 0f}),

        new Pose("Lay",       1.57f,  0f,     0.00f,
                                                      ZERO,          new float[]{0f, 0f, 0.10f},          new float[]{0f, 0f, -0.10f},          ZERO,         ZERO),

        new Pose("Star",      0f,     0f,     0f,
                                                      ZERO,          new float[]{0f, 0f, 2.2f},     new float[]{0f, 0f, -2.2f},     new float[]{0f, 0f, 0.35f},    new float[]{0f, 0f, -0.35f}),

        new Pose("Lay Star",  1.57f,  0f,     0f,
                                                      ZERO,          new float[]{0f, 0f, 2.2f},     new float[]{0f, 0f, -2.2f},     new float[]{0f, 0f, 0.35f},    new float[]{0f, 0f, -0.35f}),

        new Pose("One Leg",   0f,     0f,     0f,
                                                      ZERO,          new float[]{0f, 0f, 1.0f},     new float[]{0f, 0f, -1.0f},     ZERO,         new float[]{-1.6f, 0f, 0f}),

        new Pose("Split",     0f,     0f,     0.7f,
                                                      ZERO,          new float[]{0f, 0f, 0.6f},     new float[]{0f, 0f, -0.6f},     new float[]{-1.5f, 0f, 0f},   new float[]{1.5f, 0f, 0f}),

        new Pose("Slant",     0.7f,   0f,    -0.60f,
                                                      new float[]{0f, 0f, 0f},          new float[]{0f, 0f, 0.15f},     new float[]{0f, 0f, -0.15f},    new float[]{0f, 0f, 0.10f},   new float[]{0f, 0f, -0.10f}),

        new Pose("Ball",      1.55f,  0f,    -0.15f,
                                                      ZERO,   new float[]{-2.4f, 0f, 0.5f},  new float[]{-2.4f, 0f, -0.5f},  new float[]{-2.3f, 0f, 0.15f},  new float[]{-2.3f, 0f, -0.15f},
                                                                                                 new float[]{0.8f, 0f, 0f}),

        // Keep hitbox arrays index-parallel to LIST.
    };

    // Hitbox dimensions, index-parallel to LIST.
    private static final float[] HITBOX_H = {
        1.8f, 1.8f, 1.3f, 0.5f, 0.2f, 1.8f, 0.2f, 1.8f, 1.1f, 1.6f, 0.8f
    };
    private static final float[] HITBOX_W = {
        0.6f, 0.6f, 0.8f, 1.5f, 1.5f, 0.6f, 1.5f, 0.6f, 0.6f, 0.8f, 1.15f
    };
    static {
        // Static initializers run in textual order, so this check runs once LIST and both hitbox
        // arrays exist. A length mismatch makes class loading fail.
        if (HITBOX_H.length != LIST.length || HITBOX_W.length != LIST.length)
            throw new IllegalStateException("Pose hitboxes must stay index-parallel to LIST");
    }

    /**
     * Retired pose entries, kept so existing indices stay stable while hidden from the
     * radial wheel.
     */
    private static final Set<Integer> RETIRED = Set.of(7, 8);

    /**
     * Whether {@code index} is a retired pose. Retired poses stay in {@link #LIST}
     * (indices are stable) but are excluded from the radial wheel.
     */
    public static boolean isRetired(int index) {
        return RETIRED.contains(index);
    }

    /** The selectable subset rendered on the radial wheel (excludes {@link #isRetired}). */
    public static final int[] WHEEL;
    static {
        // Every RETIRED index must lie inside LIST, or the array is too short and the loop throws.
        // With 11 entries and 2 retired, WHEEL holds 9 indices: 0 to 6, 9 and 10.
        int[] w = new int[LIST.length - RETIRED.size()];
        int n = 0;
        for (int i = 0; i < LIST.length; i++) if (!RETIRED.contains(i)) w[n++] = i;
        WHEEL = w;
    }

    // Tilt classification. max(|modelPitch|, |modelRoll|) of a pose is its lean:
    //   0                  -> upright
    //   below LIE_TILT_MIN -> leaning
    //   LIE_TILT_MIN or up -> flat-lying
    public static final float LIE_TILT_MIN = 1.20f;

    public static Pose get(int index) {
        // Null for any index outside LIST, including a negative no-pose index.
        return index >= 0 && index < LIST.length ? LIST[index] : null;
    }

    public static float hitboxHeight(int index) {
        // Out-of-range indices, including a negative no-pose index, fall back to 1.8 by 0.6, the
        // same size as the upright entries.
        return index >= 0 && index < HITBOX_H.length ? HITBOX_H[index] : 1.8f;
    }

    public static float hitboxWidth(int index) {
        return index >= 0 && index < HITBOX_W.length ? HITBOX_W[index] : 0.6f;
    }

    private static float maxTilt(Pose pose) {
        return Math.max(Math.abs(pose.modelPitch), Math.abs(pose.modelRoll));
    }

    /** True for flat-lying poses (tilt at least {@link #LIE_TILT_MIN}). */
    public static boolean isLyingFlat(Pose pose) {
        // A null pose or one with zero tilt is neither lying nor leaning. With the current data
        // Lay (1.57), Lay Side (roll 1.47) and Ball (1.55) lie flat, while Slant (0.7) leans.
        return pose != null && maxTilt(pose) >= LIE_TILT_MIN;
    }

    /** True for leaning poses (some tilt, but below {@link #LIE_TILT_MIN}). */
    public static boolean isLeaning(Pose pose) {
        return pose != null && maxTilt(pose) > 0f && maxTilt(pose) < LIE_TILT_MIN;
    }

}
