// Stand-in for Minecraft 1.21.1's class_355: only the members this mod calls.
package net.minecraft;

public class class_355 {
    protected class_355() { }
}
