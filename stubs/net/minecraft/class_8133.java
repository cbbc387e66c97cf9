// Stand-in for Minecraft 1.21.1's class_8133: only the members this mod calls.
package net.minecraft;

public interface class_8133 extends class_8021 {
}
