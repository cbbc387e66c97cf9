// Stand-in for Minecraft 1.21.1's class_1534 (PaintingEntity): a painting variant hung on a block face.
package net.minecraft;

public class class_1534 extends class_1530 {
    private final class_6880<class_1535> variant;

    public class_1534(class_1937 world, class_2338 pos, class_2350 facing, class_6880<class_1535> variant) {
        super(class_1299.field_6120, world);
        this.variant = variant;
        method_5814(pos.method_10263() + 0.5, pos.method_10264(), pos.method_10260() + 0.5);
        method_36456(facing == class_2350.field_11035 ? 0 : facing == class_2350.field_11039 ? 90 : facing == class_2350.field_11043 ? 180 : 270);
    }

    /** getVariant. */
    public class_6880<class_1535> method_43404() { return variant; }
}
