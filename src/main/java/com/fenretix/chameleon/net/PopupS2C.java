/*
 * Tells the client to show a popup with a title, a subtitle and a color, encoded field by field in
 * that order.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server tells the client to show a title/subtitle popup on screen. */
public record PopupS2C(String title, String subtitle, int color) implements class_8710 {
    public static final class_8710.class_9154<PopupS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "popup_s2c"));

    /**
     * Title and subtitle use the same string codec, and color uses the int codec that the other
     * records use.
     */
    public static final class_9139<class_9129, PopupS2C> CODEC = class_9139.method_56436(
            class_9135.field_48554, PopupS2C::title,
            class_9135.field_48554, PopupS2C::subtitle,
            class_9135.field_48550, PopupS2C::color,
            PopupS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
