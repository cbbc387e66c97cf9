/*
 * Server-to-client counterpart of the clear request: a fieldless payload keyed
 * mechachameleon:paint_clear_s2c, with a codec built by method_56431 from INSTANCE and
 * method_56479 returning ID.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: clear the paint. */
public record PaintClearS2C() implements class_8710 {

    public static final PaintClearS2C INSTANCE = new PaintClearS2C();

    /**
     * The path paint_clear_s2c keeps this ID distinct from the client-to-server clear payload,
     * whose path is paint_clear_c2s.
     */
    public static final class_8710.class_9154<PaintClearS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "paint_clear_s2c"));

    public static final class_9139<class_9129, PaintClearS2C> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
