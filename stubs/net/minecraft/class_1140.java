// Stand-in for Minecraft 1.21.1's class_1140: only the members this mod calls.
package net.minecraft;

public class class_1140 {
    protected class_1140() { }
    /** play: no sound is output. */
    public void method_4854(class_1113 sound) { }
}
