// Stand-in for Minecraft 1.21.1's class_5348 (StringVisitable): needed only as a type.
package net.minecraft;

public interface class_5348 {
}
