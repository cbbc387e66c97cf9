// Stand-in for Minecraft 1.21.1's class_9064: only the members this mod calls.
package net.minecraft;

public enum class_9064 {
    field_47745;
}
