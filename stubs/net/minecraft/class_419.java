// Stand-in for Minecraft 1.21.1's class_419: only the members this mod calls.
package net.minecraft;

public class class_419 extends class_437 {
    protected class_419() { }
}
