// Stand-in for Minecraft 1.21.1's class_4538 (WorldView).
package net.minecraft;

public interface class_4538 extends class_1920 {
    /** getRegistryManager. */
    class_5455 method_30349();
}
