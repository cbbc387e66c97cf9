// Stand-in for Minecraft 1.21.1's class_2172 (CommandSource): the common type of server and client command sources.
package net.minecraft;

public interface class_2172 {
}
