/*
 * Client request to hang a painting of a named variant at a block position and facing; the writer
 * sends x, y, z, facing and then the variant, and the reader must take them back in exactly that
 * order.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client asks to hang a painting of the given variant on a block face. */
public record PaintPlaceC2S(int x, int y, int z, int facing, String variant) implements class_8710 {
    public static final class_8710.class_9154<PaintPlaceC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "paint_place_c2s"));

    public static final class_9139<class_9129, PaintPlaceC2S> CODEC = class_9139.method_56437(
            (buf, v) -> {
                buf.method_10804(v.x);
                buf.method_10804(v.y);
                buf.method_10804(v.z);
                buf.method_10804(v.facing);
                buf.method_10814(v.variant);
            },
            buf -> new PaintPlaceC2S(
                    buf.method_10816(), buf.method_10816(), buf.method_10816(),
                    buf.method_10816(), buf.method_10800(128)
            )
    );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
