// Stand-in for Minecraft 1.21.1's class_7157 (CommandRegistryAccess): handed to command callbacks; the mod never reads it.
package net.minecraft;

public class class_7157 {
    public class_7157() { }
}
