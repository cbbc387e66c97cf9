// Stand-in for Minecraft 1.21.1's class_329 (InGameHud): the overlay (action-bar) message is printed; nothing is drawn.
package net.minecraft;

public class class_329 {
    protected class_329() { }
    /** setOverlayMessage: the player reads it on the action bar. */
    public void method_1758(class_2561 p0, boolean p1) { standin.Host.show(p0, true); }
}
