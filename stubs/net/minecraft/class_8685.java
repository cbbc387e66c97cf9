// Stand-in for Minecraft 1.21.1's class_8685 (SkinTextures): a player's skin, cape and elytra textures and model.
package net.minecraft;

public record class_8685(class_2960 comp_1626, String comp_1911, class_2960 comp_1627, class_2960 comp_1628,
        class_8685.class_7920 comp_1629, boolean comp_1630) {
    public static enum class_7920 {
        field_41122;
    }
}
