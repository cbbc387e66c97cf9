// Stand-in for Minecraft 1.21.1's class_1275 (Nameable).
package net.minecraft;

public interface class_1275 {
    /** getName. */
    class_2561 method_5477();

    /** getCustomName. */
    default class_2561 method_5797() { return null; }
}
