// Stand-in for Minecraft 1.21.1's class_3536: only the members this mod calls.
package net.minecraft;

public interface class_3536 {
}
