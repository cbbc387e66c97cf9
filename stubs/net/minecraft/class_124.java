// Stand-in for Minecraft 1.21.1's class_124 (Formatting): the formatting codes the mod uses, each with its § code.
package net.minecraft;

public enum class_124 {
    field_1063('8', true),  // DARK_GRAY
    field_1060('a', true),  // GREEN
    field_1075('b', true),  // AQUA
    field_1061('c', true),  // RED
    field_1054('e', true),  // YELLOW
    field_1067('l', false); // BOLD

    final char code;
    final boolean color;

    class_124(char code, boolean color) {
        this.code = code;
        this.color = color;
    }

    /** strip: removes every § formatting code; null stays null. */
    public static String method_539(String string) {
        return string == null ? null : string.replaceAll("(?i)\u00A7[0-9a-fk-or]", "");
    }
}
