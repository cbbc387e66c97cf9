// Stand-in for Minecraft 1.21.1's class_1802 (Items): the vanilla items this mod reads, AIR first.
package net.minecraft;

public class class_1802 {
    protected class_1802() { }
    public static final class_1792 field_8162 = register("air");
    public static final class_1792 field_17519 = register("carved_pumpkin");
    public static final class_1792 field_8494 = register("gold_block");
    public static final class_1792 field_8603 = register("diamond_block");
    public static final class_1792 field_8712 = register("dragon_head");
    public static final class_1792 field_8791 = register("wither_skeleton_skull");
    public static final class_1792 field_8801 = register("glowstone");

    private static class_1792 register(String id) {
        // Plain default items here; in the game these are block items of their blocks.
        return class_2378.method_10230(class_7923.field_41178, class_2960.method_60656(id), new class_1792(new class_1792.class_1793()));
    }
}
