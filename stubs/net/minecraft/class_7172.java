// Stand-in for Minecraft 1.21.1's class_7172: only the members this mod calls.
package net.minecraft;

public class class_7172<T> {
    protected class_7172() { }
    public T method_41753() { return null; }
}
