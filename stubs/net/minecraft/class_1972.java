// Stand-in for Minecraft 1.21.1's class_1972 (BiomeKeys): the biome keys this mod names.
package net.minecraft;

public class class_1972 {
    protected class_1972() { }

    /** THE_VOID. */
    public static final class_5321<class_1959> field_9451 = class_5321.method_29179(
            class_5321.method_29180(class_2960.method_60656("worldgen/biome")), class_2960.method_60656("the_void"));
}
