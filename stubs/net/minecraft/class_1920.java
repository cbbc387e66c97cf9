// Stand-in for Minecraft 1.21.1's class_1920 (BlockRenderView).
package net.minecraft;

public interface class_1920 extends class_1922 {
}
