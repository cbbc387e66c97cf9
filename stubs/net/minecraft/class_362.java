// Stand-in for Minecraft 1.21.1's class_362: only the members this mod calls.
package net.minecraft;

public abstract class class_362 implements class_4069 {
    protected class_362() { }
}
