// Stand-in for Minecraft 1.21.1's class_4592: only the members this mod calls.
package net.minecraft;

public abstract class class_4592<E extends class_1297> extends class_583<E> {
    protected class_4592() { }
}
