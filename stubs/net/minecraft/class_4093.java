// Stand-in for Minecraft 1.21.1's class_4093: only the members this mod calls.
package net.minecraft;

public abstract class class_4093<R extends Runnable> extends class_1255<R> {
    protected class_4093() { }
}
