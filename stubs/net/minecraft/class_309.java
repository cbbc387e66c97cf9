// Stand-in for Minecraft 1.21.1's class_309 (Keyboard): the clipboard, kept in memory, and keys and typed characters
// delivered to the open screen; with no screen open a key is held down and presses the bindings on it.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public class_309() { }

    /** setClipboard. */
    public void method_1455(String text) { clipboard = text; }

    /** getClipboard. */
    public String method_1460() { return clipboard; }

    /** Stand-in only: a key (GLFW key code, GLFW modifier bits) pressed: to the open screen, else held down until released. */
    public void press(int keyCode, int modifiers) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) {
            screen.method_25404(keyCode, 0, modifiers);
        } else {
            class_3675.DOWN.add(keyCode);
            class_304.onKey(keyCode, true);
        }
    }

    /** Stand-in only: the key let go. */
    public void release(int keyCode) {
        if (class_3675.DOWN.remove(keyCode)) class_304.onKey(keyCode, false);
    }

    /** Stand-in only: characters typed over the open screen, one at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            class_437 screen = class_310.method_1551().field_1755;
            if (screen != null) screen.charTyped(c, 0);
        }
    }
}
