// Stand-in for Minecraft 1.21.1's class_3532 (MathHelper): the helpers this mod calls.
package net.minecraft;

public class class_3532 {
    protected class_3532() { }

    public static double method_15350(double value, double min, double max) {
        return value < min ? min : Math.min(value, max);
    }

    public static int method_15357(double value) { return (int) Math.floor(value); }
    /**
     * These use exact Math.cos and Math.sin, unlike Minecraft, whose MathHelper reads cos and sin
     * from a precomputed lookup table.
     */
    public static float method_15362(float rad) { return (float) Math.cos(rad); }
    public static float method_15374(float rad) { return (float) Math.sin(rad); }
    public static double method_16436(double delta, double start, double end) { return start + delta * (end - start); }
    public static float method_16439(float delta, float start, float end) { return start + delta * (end - start); }

    /** lerpAngleDegrees: goes the short way round. */
    public static float method_17821(float delta, float start, float end) {
        float diff = (end - start) % 360.0f;
        if (diff >= 180.0f) diff -= 360.0f;
        if (diff < -180.0f) diff += 360.0f;
        return start + delta * diff;
    }
}
