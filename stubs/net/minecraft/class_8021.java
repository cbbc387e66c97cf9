// Stand-in for Minecraft 1.21.1's class_8021: only the members this mod calls.
package net.minecraft;

public interface class_8021 {
    default int method_46426() { return 0; }
    default int method_46427() { return 0; }
}
