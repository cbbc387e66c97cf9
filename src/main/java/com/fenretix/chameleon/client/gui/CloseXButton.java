package com.fenretix.chameleon.client.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4264;
import net.minecraft.class_6382;
import net.minecraft.class_7919;

/**
 * A uniform close control for Chameleon panels: a flat square with an X.
 * <p>
 * The X is hand-stroked from two 2px diagonals instead of a font glyph. The
 * button is lifted in z so it paints over the panel's accent stripe.
 * <p>
 * Place it explicitly in a panel's {@code init()}, or use {@link #atCorner}
 * to put it on the panel's top-right corner.
 */
public final class CloseXButton extends class_4264 {
    /** Footprint in pixels. */
    public static final int SIZE = 18;

    private static final int STROKE = 2;

    /** Z-lift above the panel so it paints over the accent stripe. */
    private static final float Z_LIFT = 400f;

    private static final int BODY = 0xFF9B2222;       // resting square
    private static final int BODY_HOVER = 0xFFE03B3B; // lit square on hover
    private static final int EDGE = 0xFF3A0C0C;
    private static final int GLYPH = 0xFFFFE9E9;

    /** The action run on press. */
    private final Runnable onPress;

    /** Explicit placement: (x,y) is the button's top-left corner. */
    public CloseXButton(int x, int y, Runnable onPress) {
        super(x, y, SIZE, SIZE, class_2561.method_43470("Close"));
        this.onPress = onPress;
        method_47400(class_7919.method_47407(class_2561.method_43470("Close")));
    }

    /**
     * Anchor at a panel's top-right corner, inset 3 px from the right edge
     * and 3 px below the top.
     */
    public static CloseXButton atCorner(int panelRight, int panelTop, Runnable onPress) {
        // Example: panelRight 500 and panelTop 100 put the 18 px square at (479, 103).
        return new CloseXButton(panelRight - SIZE - 3, panelTop + 3, onPress);
    }

    @Override
    public void method_25306() {
        onPress.run();
    }

    @Override
    protected void method_48579(class_332 ctx, int mouseX, int mouseY, float delta) {
        int x = method_46426();
        int y = method_46427();
        boolean hot = method_49606() || method_25370();

        var pose = ctx.method_51448();
        // This push must pair with the pop below, or the z-lift would carry over to everything
        // drawn afterwards.
        pose.method_22903();
        pose.method_46416(0f, 0f, Z_LIFT);

        // Flat square body + a 1px border so it reads as a control, not a floating mark.
        ctx.method_25294(x, y, x + SIZE, y + SIZE, hot ? BODY_HOVER : BODY);
        ctx.method_49601(x, y, SIZE, SIZE, EDGE);

        // The X — two mirrored diagonals of STROKE px, inset a few px from the edges.
        int inset = 4;
        // With SIZE 18 and inset 4, span is 10. Ten 2 px stamps, each shifted one pixel, cover x +
        // 4 to x + 15 on each diagonal.
        int span = SIZE - inset * 2;
        for (int i = 0; i < span; i++) {
            // Top-left ↘ bottom-right.
            ctx.method_25294(x + inset + i, y + inset + i,
                    x + inset + i + STROKE, y + inset + i + STROKE, GLYPH);
            // Top-right ↙ bottom-left.
            ctx.method_25294(x + SIZE - inset - i - STROKE, y + inset + i,
                    x + SIZE - inset - i, y + inset + i + STROKE, GLYPH);
        }

        pose.method_22909();
    }

    @Override
    protected void method_47399(class_6382 output) {
        this.method_37021(output);
    }
}
