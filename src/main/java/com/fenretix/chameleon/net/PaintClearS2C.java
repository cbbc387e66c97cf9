/*
 * Field-less signal from the server telling receivers to clear paint; the codec is built from the
 * shared INSTANCE, so nothing is written.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server tells receivers to clear paint. */
public record PaintClearS2C() implements class_8710 {
    /**
     * A single instance is shared because the record has no fields to tell instances apart.
     */
    public static final PaintClearS2C INSTANCE = new PaintClearS2C();
    public static final class_8710.class_9154<PaintClearS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "paint_clear_s2c"));
    public static final class_9139<class_9129, PaintClearS2C> CODEC = class_9139.method_56431(INSTANCE);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
