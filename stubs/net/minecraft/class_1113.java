// Stand-in for Minecraft 1.21.1's class_1113: only the members this mod calls.
package net.minecraft;

public interface class_1113 {
    default class_3419 method_4774() { return null; }
    default double method_4778() { return 0; }
    default double method_4779() { return 0; }
    default double method_4784() { return 0; }
    default boolean method_4787() { return false; }
    public static enum class_1114 {
        field_5476;
    }
}
