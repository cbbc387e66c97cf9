// Stand-in for Minecraft 1.21.1's class_2941 (TrackedDataHandler): the value type of tracked data.
package net.minecraft;

public interface class_2941<T> {
}
