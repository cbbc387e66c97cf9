// Stand-in for Minecraft 1.21.1's class_4050: only the members this mod calls.
package net.minecraft;

public enum class_4050 {
    /** STANDING. */
    field_18076;
}
