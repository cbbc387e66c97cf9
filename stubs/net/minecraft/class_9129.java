// Stand-in for Minecraft 1.21.1's class_9129: only the members this mod calls.
package net.minecraft;

public class class_9129 extends class_2540 {
    public class_9129() { }
}
