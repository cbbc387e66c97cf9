// Stand-in for Minecraft 1.21.1's class_3883: only the members this mod calls.
package net.minecraft;

public interface class_3883<T extends class_1297, M extends class_583<T>> {
    default class_2960 method_3931(T p0) { return null; }
}
