// Stand-in for Minecraft 1.21.1's class_2165 (CommandOutput): needed only as a type.
package net.minecraft;

public interface class_2165 {
}
