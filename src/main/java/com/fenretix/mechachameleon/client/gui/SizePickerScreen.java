/*
 * Shows three fixed size presets as buttons centred on the screen; clicking one passes its scale
 * to HideSeekGame.setChosenSize and closes the screen. The button row is laid out in method_25426
 * from the screen width and height, and method_25394 draws the base screen first, then a heading
 * above the row and a hint below it, both placed from the same vertical centre the buttons use.
 */
package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.client.HideSeekGame;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/**
 * Lets the hider pick their size. The choice is handed to {@link HideSeekGame#setChosenSize(float)}.
 */
public class SizePickerScreen extends class_437 {

    private record Size(String label, float scale) {}

    /**
     * Array order sets the left-to-right button order; each label shows its scale, e.g. "Medium
     * (0.7x)".
     */
    private static final Size[] SIZES = {
            new Size("Small", 0.5f),
            new Size("Medium", 0.7f),
            new Size("Large", 0.85f)
    };

    private static final int BTN_W = 96;
    private static final int BTN_H = 48;
    private static final int GAP = 16;

    public SizePickerScreen() {
        super(class_2561.method_43470("Choose your size"));
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        // Row width is all buttons plus the gaps between them: 3 * 96 + 2 * 16 = 320, so on a
        // 400-wide screen x0 = 40.
        int total = SIZES.length * BTN_W + (SIZES.length - 1) * GAP;
        int x0 = (this.field_22789 - total) / 2;
        int y = this.field_22790 / 2 - BTN_H / 2;
        for (int i = 0; i < SIZES.length; i++) {
            Size s = SIZES[i];
            int x = x0 + i * (BTN_W + GAP);
            // Each lambda captures its own Size s, so every button passes its own scale.
            this.method_37063(class_4185.method_46430(
                            class_2561.method_43470(s.label() + "  (" + s.scale() + "x)"),
                            b -> pick(s.scale()))
                    .method_46434(x, y, BTN_W, BTN_H).method_46431());
        }
    }

    private void pick(float scale) {
        HideSeekGame.setChosenSize(scale);
        this.method_25419();
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        // Recomputes the buttons' top edge so the heading sits 26 px above the row and the hint 12
        // px below it.
        int y0 = this.field_22790 / 2 - BTN_H / 2;
        ctx.method_25300(this.field_22793, "§aChoose your hider size", cx, y0 - 26, 0xFFFFFF);
        ctx.method_25300(this.field_22793, "§7Smaller = tighter spots  ·  Bigger = blend as large objects",
                cx, y0 + BTN_H + 12, 0xFFAAAAAA);
    }
}
