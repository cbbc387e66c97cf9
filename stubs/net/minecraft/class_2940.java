// Stand-in for Minecraft 1.21.1's class_2940 (TrackedData): the id of one entry of an entity's data tracker.
package net.minecraft;

public record class_2940<T>(int id, class_2941<T> dataType) { }
