// Stand-in for Minecraft 1.21.1's class_1311 (SpawnGroup): only the constant this mod uses.
package net.minecraft;

public enum class_1311 {
    /** MISC. */
    field_17715
}
