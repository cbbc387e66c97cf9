// Stand-in for Minecraft 1.21.1's class_583: only the members this mod calls.
package net.minecraft;

public abstract class class_583<T extends class_1297> extends class_3879 {
    protected class_583() { }
}
