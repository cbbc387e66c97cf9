// Stand-in for Minecraft 1.21.1's class_293: only the members this mod calls.
package net.minecraft;

public class class_293 {
    protected class_293() { }
    public static enum class_5596 {
        field_27382;
    }
}
