// Stand-in for Minecraft 1.21.1's class_4048 (EntityDimensions): width, height and eye height of an entity.
package net.minecraft;

public class class_4048 {
    private final float width;
    private final float height;
    private final float eyeHeight;

    private class_4048(float width, float height, float eyeHeight) {
        this.width = width;
        this.height = height;
        this.eyeHeight = eyeHeight;
    }

    public float comp_2185() { return width; }

    public float comp_2186() { return height; }

    public float comp_2187() { return eyeHeight; }

    /** changing(width, height): the eye at 85% of the height. */
    public static class_4048 method_18384(float width, float height) {
        return new class_4048(width, height, height * 0.85f);
    }

    /** withEyeHeight. */
    public class_4048 method_55685(float eyeHeight) {
        return new class_4048(width, height, eyeHeight);
    }

    /** scaled(ratio). */
    public class_4048 method_18383(float ratio) {
        return new class_4048(width * ratio, height * ratio, eyeHeight * ratio);
    }

    /** The box of these dimensions standing at x, y, z. */
    class_238 box(double x, double y, double z) {
        double half = width / 2.0;
        return new class_238(x - half, y, z - half, x + half, y + height, z + half);
    }
}
