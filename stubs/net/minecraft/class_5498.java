// Stand-in for Minecraft 1.21.1's class_5498: only the members this mod calls.
package net.minecraft;

public enum class_5498 {
    field_26664, field_26665;
}
