// Stand-in for Minecraft 1.21.1's class_3419: only the members this mod calls.
package net.minecraft;

public enum class_3419 {
    field_15248, field_15256;
}
