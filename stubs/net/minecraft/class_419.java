// Stand-in for Minecraft 1.21.1's class_419: only the members this mod calls.
package net.minecraft;

public class class_419 extends class_437 {
    /** info (the disconnect reason) and grid (the screen's layout). */
    private final class_9812 field_52131 = null;
    private final class_8667 field_44552 = null;
    protected class_419() { }
    /** init: the layout places its widgets. */
    protected void method_25426() { field_44552.method_48222(); }
}
