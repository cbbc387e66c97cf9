// Stand-in for Minecraft 1.21.1's class_239 (HitResult): where a raycast ended and what it hit.
package net.minecraft;

public abstract class class_239 {
    protected final class_243 pos;

    protected class_239(class_243 pos) {
        this.pos = pos;
    }

    /** getType. */
    public abstract class_239.class_240 method_17783();

    /** getPos. */
    public class_243 method_17784() { return pos; }

    public static enum class_240 {
        /** MISS. */
        field_1333,
        /** BLOCK. */
        field_1332,
        /** ENTITY. */
        field_1331;
    }
}
