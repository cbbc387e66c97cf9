// Stand-in for Minecraft 1.21.1's class_1306: only the members this mod calls.
package net.minecraft;

public enum class_1306 {
    field_6183;
}
