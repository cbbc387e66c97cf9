/*
 * Client-to-server payload with no fields, identified as mechachameleon:paint_clear_c2s; its codec
 * is built by method_56431 around the single INSTANCE, and method_56479 returns ID.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → Server: request that the paint be cleared. */
public record PaintClearC2S() implements class_8710 {

    /**
     * A record with no components makes every instance equal to this one under the generated
     * equals, so one constant can serve every request.
     */
    public static final PaintClearC2S INSTANCE = new PaintClearC2S();

    public static final class_8710.class_9154<PaintClearC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "paint_clear_c2s"));

    public static final class_9139<class_9129, PaintClearC2S> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
