// Stand-in for Minecraft 1.21.1's class_309 (Keyboard): the clipboard, kept in memory, and keys and typed characters
// delivered to the open screen.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public class_309() { }

    /** setClipboard. */
    public void method_1455(String text) { clipboard = text; }

    /** getClipboard. */
    public String method_1460() { return clipboard; }

    /** Stand-in only: a key (GLFW key code, GLFW modifier bits) pressed over the open screen. */
    public void press(int keyCode, int modifiers) {
        class_437 screen = class_310.method_1551().field_1755;
        if (screen != null) screen.method_25404(keyCode, 0, modifiers);
    }

    /** Stand-in only: characters typed over the open screen, one at a time. */
    public void type(String text) {
        for (char c : text.toCharArray()) {
            class_437 screen = class_310.method_1551().field_1755;
            if (screen != null) screen.charTyped(c, 0);
        }
    }
}
