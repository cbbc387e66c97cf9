// Stand-in for Minecraft 1.21.1's class_309 (Keyboard): only the clipboard, kept in memory.
package net.minecraft;

public class class_309 {
    private String clipboard = "";

    public class_309() { }

    /** setClipboard. */
    public void method_1455(String text) { clipboard = text; }

    /** getClipboard. */
    public String method_1460() { return clipboard; }
}
