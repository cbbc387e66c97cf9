// Stand-in for Minecraft 1.21.1's class_437 (Screen): set up by the client when it opens (init with the client,
// its text renderer and the scaled window size), ticked, drawn as its background then its widgets, and
// closed by Escape where shouldCloseOnEsc says so; its input goes to its children (class_4069).
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 extends class_362 implements class_4068 {
    private final List<class_364> children = new ArrayList<>();
    private final List<class_4068> drawables = new ArrayList<>();

    protected class_437() { }
    public class_437(class_2561 title) { field_22785 = title; }
    /** title. */
    public class_2561 field_22785;
    /** client. */
    public class_310 field_22787;
    /** width. */
    public int field_22789;
    /** height. */
    public int field_22790;
    /** textRenderer. */
    public class_327 field_22793;

    /** Stand-in only: init(client, width, height), as setScreen calls it: the fields, then a fresh init. */
    public final void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.field_1772;
        field_22789 = width;
        field_22790 = height;
        method_41843();
    }

    @Override
    public List<class_364> children() { return children; }

    /** tick. */
    public void method_25393() { }
    /** close. */
    public void method_25419() { field_22787.method_1507(null); }
    /** renderBackground: a dim or blurred backdrop, not recorded. */
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) { }
    /** shouldPause. */
    public boolean method_25421() { return false; }
    /** shouldCloseOnEsc. */
    public boolean method_25422() { return true; }
    /** init. */
    protected void method_25426() { }
    /** removed. */
    public void method_25432() { }
    /** hasShiftDown: no modifier is held outside a key press here. */
    public static boolean method_25442() { return false; }
    /** hasAltDown. */
    public static boolean method_25443() { return false; }

    /** render: the background, then each widget. */
    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        method_25420(ctx, mouseX, mouseY, delta);
        for (class_4068 drawable : drawables) drawable.method_25394(ctx, mouseX, mouseY, delta);
    }

    /** keyPressed: Escape closes where shouldCloseOnEsc says so; other keys go to the focused child. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && method_25422()) {
            method_25419();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    /** addDrawableChild. */
    protected <T extends class_364 & class_4068 & class_6379> T method_37063(T child) {
        children.add(child);
        drawables.add(child);
        return child;
    }

    /** clearAndInit. */
    public void method_41843() {
        children.clear();
        drawables.clear();
        setFocused(null);
        method_25426();
    }
}
