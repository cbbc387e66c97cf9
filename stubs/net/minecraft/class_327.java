// Stand-in for Minecraft 1.21.1's class_327 (TextRenderer): measures text as 6 pixels a character, 9 high
// (§ formatting codes take no room); drawing in the world does nothing.
package net.minecraft;

public class class_327 {
    protected class_327() { }
    public int field_1799;
    /** fontHeight. */
    public int field_2000 = 9;

    /** getWidth. */
    public int method_1727(String text) { return 6 * text.replaceAll("§.", "").length(); }

    /** trimToWidth. */
    public String method_27523(String text, int width) {
        int end = 0;
        while (end < text.length() && method_1727(text.substring(0, end + 1)) <= width) end++;
        return text.substring(0, end);
    }

    /** getWidth(StringVisitable). */
    public int method_27525(class_5348 text) { return text instanceof class_2561 t ? method_1727(t.getString()) : 0; }

    public int method_30882(class_2561 p0, float p1, float p2, int p3, boolean p4, org.joml.Matrix4f p5, class_4597 p6, class_327.class_6415 p7, int p8, int p9) { return 0; }
    public static enum class_6415 {
        field_33993;
    }
}
