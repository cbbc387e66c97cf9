// Stand-in for Minecraft 1.21.1's class_332 (DrawContext): records a frame instead of drawing it. Each text
// and each widget is printed on its own line with its place on the screen (after the matrices); fills,
// textures, items and colours are not printed.
package net.minecraft;

import org.joml.Vector3f;

public class class_332 {
    private final class_310 client;
    private final class_4587 matrices = new class_4587();

    public class_332(class_310 client) { this.client = client; }

    public void method_25291(class_2960 p0, int p1, int p2, int p3, float p4, float p5, int p6, int p7, int p8, int p9) {  }
    public void method_25293(class_2960 p0, int p1, int p2, int p3, int p4, float p5, float p6, int p7, int p8, int p9, int p10) {  }
    public void method_25294(int p0, int p1, int p2, int p3, int p4) {  }

    /** drawCenteredTextWithShadow. */
    public void method_25300(class_327 tr, String text, int x, int y, int color) { method_51433(tr, text, x - tr.method_1727(text) / 2, y, color, true); }

    /** drawTextWithShadow. */
    public int method_25303(class_327 tr, String text, int x, int y, int color) { return method_51433(tr, text, x, y, color, true); }

    /** drawCenteredTextWithShadow. */
    public void method_27534(class_327 tr, class_2561 text, int x, int y, int color) { method_25300(tr, text.getString(), x, y, color); }

    /** drawTextWithShadow. */
    public int method_27535(class_327 tr, class_2561 text, int x, int y, int color) { return method_51433(tr, text.getString(), x, y, color, true); }

    public void method_44379(int p0, int p1, int p2, int p3) {  }
    public void method_44380() {  }
    public void method_49601(int p0, int p1, int p2, int p3, int p4) {  }

    /** getScaledWindowWidth. */
    public int method_51421() { return client.method_22683().method_4486(); }

    public void method_51422(float p0, float p1, float p2, float p3) {  }
    public void method_51427(class_1799 p0, int p1, int p2) {  }

    /** drawText: printed as "[text x,y] text"; returns the x where the text ends. */
    public int method_51433(class_327 tr, String text, int x, int y, int color, boolean shadow) {
        String plain = text.replaceAll("§.", "");
        if (!plain.isBlank()) System.out.println("[text " + at(x, y) + "] " + plain);
        return x + tr.method_1727(text);
    }

    /** getMatrices. */
    public class_4587 method_51448() { return matrices; }

    public void method_51452() {  }
    public void method_25296(int p0, int p1, int p2, int p3, int p4, int p5) {  }

    /** Stand-in only: a widget as the player sees it, printed as "[widget x,y wxh] label". */
    public void widget(class_2561 label, int x, int y, int width, int height, boolean active) {
        System.out.println("[widget " + at(x, y) + " " + width + "x" + height + "] "
                + label.getString().replaceAll("§.", "") + (active ? "" : " (inactive)"));
    }

    /** Where a point lands on the screen, as "x,y". */
    private String at(int x, int y) {
        Vector3f p = matrices.method_23760().method_23761().transformPosition(x, y, 0, new Vector3f());
        return Math.round(p.x) + "," + Math.round(p.y);
    }
}
