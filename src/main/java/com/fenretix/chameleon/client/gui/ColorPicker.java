package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.ClientPreferences;

import net.minecraft.class_332;

/**
 * The Skin Studio's colour picker: a saturation/value square, a hue bar beside it and an
 * opacity bar under both, drawn with plain fills. Not a screen widget; DrawingScreen hands it
 * the mouse first. The opacity is the brush strength kept in {@link ClientPreferences}.
 */
final class ColorPicker {
    /** Saturation/value square. */
    private static final int SV_W = 140, SV_H = 80;
    /** Hue bar, right of the square. */
    private static final int HUE_X = 146, HUE_W = 18;
    /** Full width, the studio's left column. */
    private static final int WIDTH = HUE_X + HUE_W;
    /** Opacity bar, under the square and the hue bar. */
    private static final int BAR_Y = SV_H + 6, BAR_H = 10;
    /** Swatch of the current colour, under the opacity bar. */
    private static final int SWATCH_Y = BAR_Y + BAR_H + 6, SWATCH_H = 12;

    private static final int EDGE = 0xFF000000;
    private static final int MARK = 0xFFFFFFFF;

    private enum Drag { NONE, SV, HUE, OPACITY }

    private int x, y;
    /** The colour as 0xFFRRGGBB; hue, saturation and value mirror it for the controls. */
    private int color = 0xFFFFFFFF;
    private float hue, sat, val = 1f;
    private float opacity;
    private Drag drag = Drag.NONE;

    ColorPicker(int x, int y) {
        this.x = x;
        this.y = y;
        opacity = ClientPreferences.brushOpacity();
    }

    void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /** Pixel height of the whole picker. */
    int height() {
        return SWATCH_Y + SWATCH_H;
    }

    int getColor() {
        return color;
    }

    /** Takes an ARGB colour; the picker's colours are always opaque. */
    void setColor(int argb) {
        color = 0xFF000000 | (argb & 0xFFFFFF);
        float r = ((color >> 16) & 0xFF) / 255f, g = ((color >> 8) & 0xFF) / 255f, b = (color & 0xFF) / 255f;
        float max = Math.max(r, Math.max(g, b)), min = Math.min(r, Math.min(g, b));
        float d = max - min;
        val = max;
        // Black keeps the saturation and greys keep the hue, so the markers don't jump.
        if (max > 0) sat = d / max;
        if (d > 0) {
            float h;
            if (max == r) h = (g - b) / d;
            else if (max == g) h = 2 + (b - r) / d;
            else h = 4 + (r - g) / d;
            h /= 6f;
            hue = h < 0 ? h + 1 : h;
        }
    }

    /** Brush strength 0..255; 255 paints over, lower values blend. */
    int getOpacity() {
        return Math.round(opacity * 255);
    }

    /** A left press inside the picker is consumed; on a control it also sets the value. */
    boolean mouseClicked(double mx, double my, int button) {
        if (button != 0 || mx < x || my < y || mx >= x + WIDTH || my >= y + height()) return false;
        if (my < y + SV_H) drag = mx < x + SV_W ? Drag.SV : mx >= x + HUE_X ? Drag.HUE : Drag.NONE;
        else if (my >= y + BAR_Y && my < y + BAR_Y + BAR_H) drag = Drag.OPACITY;
        else drag = Drag.NONE;
        update(mx, my);
        return true;
    }

    /** A left drag that started on a control keeps moving it, even outside the picker. */
    boolean mouseDragged(double mx, double my) {
        if (drag == Drag.NONE) return false;
        update(mx, my);
        return true;
    }

    /** Ends a drag; a changed opacity is saved. */
    void mouseReleased() {
        if (drag == Drag.OPACITY) ClientPreferences.setBrushOpacity(opacity);
        drag = Drag.NONE;
    }

    private void update(double mx, double my) {
        switch (drag) {
            case SV -> {
                sat = clamp01((float) (mx - x) / (SV_W - 1));
                val = 1f - clamp01((float) (my - y) / (SV_H - 1));
                color = hsv(hue, sat, val);
            }
            case HUE -> {
                // Hue 1 is red again, so the bar stops just short of it.
                hue = Math.min(clamp01((float) (my - y) / SV_H), 0.999f);
                color = hsv(hue, sat, val);
            }
            case OPACITY -> opacity = clamp01((float) (mx - x) / (WIDTH - 1));
            default -> { }
        }
    }

    void render(class_332 ctx, int mx, int my) {
        // Square: each column runs from full value at the top to black at the bottom.
        for (int i = 0; i < SV_W; i++) {
            ctx.method_25296(x + i, y, x + i + 1, y + SV_H, hsv(hue, i / (float) (SV_W - 1), 1f), EDGE);
        }
        ctx.method_49601(x - 1, y - 1, SV_W + 2, SV_H + 2, EDGE);
        int sx = x + Math.round(sat * (SV_W - 1)), sy = y + Math.round((1f - val) * (SV_H - 1));
        ctx.method_49601(sx - 2, sy - 2, 5, 5, MARK);

        // Hue bar: one row per hue step.
        for (int j = 0; j < SV_H; j++) {
            ctx.method_25294(x + HUE_X, y + j, x + HUE_X + HUE_W, y + j + 1, hsv(j / (float) SV_H, 1f, 1f));
        }
        ctx.method_49601(x + HUE_X - 1, y - 1, HUE_W + 2, SV_H + 2, EDGE);
        int hy = y + Math.round(hue * SV_H);
        ctx.method_25294(x + HUE_X - 1, hy - 1, x + HUE_X + HUE_W + 1, hy + 1, MARK);

        // Opacity bar: the colour fading in from left to right over a dark ground.
        int by = y + BAR_Y;
        ctx.method_25294(x, by, x + WIDTH, by + BAR_H, 0xFF202020);
        for (int i = 0; i < WIDTH; i++) {
            int a = Math.round(255 * i / (float) (WIDTH - 1));
            ctx.method_25294(x + i, by, x + i + 1, by + BAR_H, (a << 24) | (color & 0xFFFFFF));
        }
        ctx.method_49601(x - 1, by - 1, WIDTH + 2, BAR_H + 2, EDGE);
        int ox = x + Math.round(opacity * (WIDTH - 1));
        ctx.method_25294(ox - 1, by - 1, ox + 1, by + BAR_H + 1, MARK);

        // Swatch at the brush's strength, over the same dark ground.
        int wy = y + SWATCH_Y;
        ctx.method_25294(x, wy, x + WIDTH, wy + SWATCH_H, 0xFF202020);
        ctx.method_25294(x, wy, x + WIDTH, wy + SWATCH_H, (getOpacity() << 24) | (color & 0xFFFFFF));
        ctx.method_49601(x - 1, wy - 1, WIDTH + 2, SWATCH_H + 2, EDGE);
    }

    /** Nothing is held but a drag: ending one here keeps a changed opacity. */
    void dispose() {
        mouseReleased();
    }

    /** HSV (each 0..1) to 0xFFRRGGBB. */
    private static int hsv(float h, float s, float v) {
        float h6 = (h - (float) Math.floor(h)) * 6f;
        int sector = (int) h6 % 6;
        float f = h6 - (int) h6;
        float p = v * (1 - s), q = v * (1 - s * f), t = v * (1 - s * (1 - f));
        float r, g, b;
        switch (sector) {
            case 0 -> { r = v; g = t; b = p; }
            case 1 -> { r = q; g = v; b = p; }
            case 2 -> { r = p; g = v; b = t; }
            case 3 -> { r = p; g = q; b = v; }
            case 4 -> { r = t; g = p; b = v; }
            default -> { r = v; g = p; b = q; }
        }
        return 0xFF000000 | (Math.round(r * 255) << 16) | (Math.round(g * 255) << 8) | Math.round(b * 255);
    }

    private static float clamp01(float v) {
        return v < 0 ? 0 : v > 1 ? 1 : v;
    }
}
