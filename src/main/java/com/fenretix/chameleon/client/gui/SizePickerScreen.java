/*
 * Lets the player pick a hider scale from three fixed sizes. Each button is labelled with its size
 * and a points multiplier. A press stores the scale through HideSeekGame.setChosenSize and then
 * closes the screen. The buttons sit in one centred row, and the render method recomputes the same
 * row y to put a heading above it and two hint lines below it.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.HideSeekGame;

import java.util.Locale;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class SizePickerScreen extends class_437 {

    private record Size(String label, float scale) {}

    // Points multiplier reflects each size relative to the smallest option.
    private static final Size[] SIZES = {
            new Size("Small", 0.50f),
            new Size("Medium", 0.70f),
            new Size("Large", 0.85f)
    };
    // Divisor for the points multiplier.
    private static final float BASE_SCALE = 0.50f;

    private static final int BTN_W = 96;
    private static final int BTN_H = 48;
    private static final int GAP   = 16;

    public SizePickerScreen() {
        super(class_2561.method_43470("Choose your size"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        // Three buttons give 3 * 96 + 2 * 16 = 320 px, and startX centres that on screen.
        int totalW = SIZES.length * BTN_W + (SIZES.length - 1) * GAP;
        int startX = (this.field_22789 - totalW) / 2;
        // The render method recomputes this same y for the text. Both must change together.
        int y = this.field_22790 / 2 - BTN_H / 2;

        for (int i = 0; i < SIZES.length; i++) {
            Size s = SIZES[i];
            int x = startX + i * (BTN_W + GAP);
            method_37063(class_4185.method_46430(
                            class_2561.method_43470(s.label() + "  §6×" + pointsMultiplier(s.scale()) + " pts"),
                            btn -> pick(s.scale()))
                    .method_46434(x, y, BTN_W, BTN_H).method_46431());
        }
    }

    private static String pointsMultiplier(float scale) {
        // The multiplier is divided out and written with one decimal, giving 1.0, 1.4 and 1.7 for
        // the three sizes. Locale.ROOT keeps the decimal point a dot whatever the system locale
        // is.
        return String.format(Locale.ROOT, "%.1f", scale / BASE_SCALE);
    }

    private void pick(float scale) {
        // The scale is stored before the screen closes.
        HideSeekGame.setChosenSize(scale);
        method_25419();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int y = this.field_22790 / 2 - BTN_H / 2;
        ctx.method_25300(this.field_22793,
                "§aChoose your hider size", cx, y - 26, 0xFFFFFF);
        ctx.method_25300(this.field_22793,
                "§7Smaller = tighter spots  ·  Bigger = blend as large objects",
                cx, y + BTN_H + 12, 0xFFAAAAAA);
        ctx.method_25300(this.field_22793,
                "§6Bigger = easier to spot = you earn hiding points FASTER",
                cx, y + BTN_H + 24, 0xFFFFD24A);
    }
}
