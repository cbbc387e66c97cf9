// Stand-in for Minecraft 1.21.1's class_3675 (InputUtil): a raw key counts as held while the keyboard holds it down
// or a key binding on it is pressed.
package net.minecraft;

import java.util.HashSet;
import java.util.Set;

public class class_3675 {
    /** Stand-in only: the GLFW keys the keyboard holds down. */
    static final Set<Integer> DOWN = new HashSet<>();

    protected class_3675() { }

    /** isKeyPressed: no window exists here, so the window handle is ignored. */
    public static boolean method_15987(long window, int keyCode) {
        return DOWN.contains(keyCode) || class_304.isHeld(keyCode);
    }

    public static class class_306 {
        protected class_306() { }
    }

    /** Type: field_1668 KEYSYM, field_1672 MOUSE. */
    public static enum class_307 {
        field_1668, field_1672;
    }
}
