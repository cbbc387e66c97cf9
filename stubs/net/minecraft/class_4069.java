// Stand-in for Minecraft 1.21.1's class_4069: only the members this mod calls.
package net.minecraft;

public interface class_4069 extends class_364 {
}
