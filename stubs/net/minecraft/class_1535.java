// Stand-in for Minecraft 1.21.1's class_1535 (PaintingVariant): width, height (in blocks) and asset id.
package net.minecraft;

public record class_1535(int comp_2670, int comp_2671, class_2960 comp_2672) { }
