package com.fenretix.mechachameleon.client;

/**
 * Pose library. Each pose is a set of model-level offsets plus per-part
 * (pitch, yaw, roll) rotations in radians; a pose's id is its index in LIST.
 */
public final class Poses {
    /**
     * Part arrays are shared, not copied. ZERO backs several poses, so writing into any part array
     * would change every pose that uses it.
     */
    public static final class Pose {
        public final String name;
        public final float modelPitch;   // body forward lean (rad)
        public final float modelRoll;    // z-axis tilt (rad) — for side-laying poses
        public final float yOffset;      // extra vertical offset
        /**
         * Each array is a (pitch, yaw, roll) triple. PoseTuner reads indexes 0-2 without checking
         * length.
         */
        public final float[] body, rightArm, leftArm, rightLeg, leftLeg;
        /**
         * Per-pose head triple in radians. Null means the head is not
         * overridden by the pose.
         */
        public final float[] head;

        Pose(String name, float modelPitch, float modelRoll, float yOffset,
             float[] body, float[] rightArm, float[] leftArm, float[] rightLeg, float[] leftLeg,
             float[] head) {
            this.name = name;
            this.modelPitch = modelPitch;
            this.modelRoll = modelRoll;
            this.yOffset = yOffset;
            this.body = body; this.rightArm = rightArm; this.leftArm = leftArm;
            this.rightLeg = rightLeg; this.leftLeg = leftLeg;
            this.head = head;
        }

        /** Null-head convenience constructor. */
        Pose(String name, float modelPitch, float modelRoll, float yOffset,
             float[] body, float[] rightArm, float[] leftArm, float[] rightLeg, float[] leftLeg) {
            this(name, modelPitch, modelRoll, yOffset, body, rightArm, leftArm, rightLeg, leftLeg, null);
        }

    }

    /**
     * Shared by many LIST entries. It must stay all zeros and must never be written to.
     */
    private static final float[] ZERO = {0, 0, 0};

    /**
     * A pose's id is its index here, so inserting or reordering entries changes which pose a
     * stored index selects, including PoseTuner's edit rows. 1.57 rad is about 90°, e.g. arms
     * straight out in T-Pose or the model tipped flat in Lay.
     */
    public static final Pose[] LIST = {
        new Pose("T-Pose", 0f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 1.57f},
                  new float[]{0f, 0f, -1.57f},
                  ZERO, ZERO),
        new Pose("Hands Up", 0f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 3.0f},
                  new float[]{0f, 0f, -3.0f},
                  ZERO, ZERO),
        new Pose("Sit", 0f, 0f, 0.6f,
                  ZERO, ZERO, ZERO,
                  new float[]{-1.55f, 0f, 0f},
                  new float[]{-1.55f, 0f, 0f}),
        new Pose("Lay Side", 0f, 1.47f, -0.1f,
                  new float[]{0f, 0f, 0f},
                  new float[]{-0.1f, 0f, -0.1f},
                  new float[]{-2.1f, -0.1f, 0f},
                  new float[]{0.4f, 0f, 0f},
                  new float[]{0.15f, 0f, 0f}),
        // Lay (prone): modelPitch tips the whole model over flat.
        new Pose("Lay", 1.57f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 0.1f},
                  new float[]{0f, 0f, -0.1f},
                  ZERO, ZERO),
        new Pose("Star", 0f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 2.2f},
                  new float[]{0f, 0f, -2.2f},
                  new float[]{0f, 0f, 0.35f},
                  new float[]{0f, 0f, -0.35f}),
        // Star Lay: the Star limbs on a model pitched flat.
        new Pose("Lay Star", 1.57f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 2.2f},
                  new float[]{0f, 0f, -2.2f},
                  new float[]{0f, 0f, 0.35f},
                  new float[]{0f, 0f, -0.35f}),
        new Pose("One Leg", 0f, 0f, 0f,
                  ZERO,
                  new float[]{0f, 0f, 1.0f},
                  new float[]{0f, 0f, -1.0f},
                  ZERO,
                  new float[]{-1.6f, 0f, 0f}),
        // Split: one leg forward, one back.
        new Pose("Split", 0f, 0f, 0.7f,
                  ZERO,
                  new float[]{0f, 0f, 0.6f},
                  new float[]{0f, 0f, -0.6f},
                  new float[]{-1.5f, 0f, 0f},
                  new float[]{1.5f, 0f, 0f}),
        // Slant: modelPitch 0.7 leans the body forward; limbs close to rest.
        new Pose("Slant", 0.7f, 0f, -0.6f,
                  new float[]{0f, 0f, 0f},
                  new float[]{0f, 0f, 0.15f},
                  new float[]{0f, 0f, -0.15f},
                  new float[]{0f, 0f, 0.1f},
                  new float[]{0f, 0f, -0.1f}),
        // Ball: model pitched near flat with arms and legs tucked; has a head override.
        new Pose("Ball", 1.55f, 0f, -0.15f,
                  ZERO,
                  new float[]{-2.4f, 0f, 0.5f},
                  new float[]{-2.4f, 0f, -0.5f},
                  new float[]{-2.3f, 0f, 0.15f},
                  new float[]{-2.3f, 0f, -0.15f},
                  new float[]{0.8f, 0f, 0.0f}),
    };

    private Poses() {}

    /**
     * Returns null instead of throwing for an out-of-range index, so callers must handle null.
     */
    public static Pose get(int index) {
        return (index < 0 || index >= LIST.length) ? null : LIST[index];
    }
}
