/*
 * Client-to-server payload carrying one float scale under mechachameleon:scale_c2s.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → Server: player changed their scale. */
public record ScaleUpdateC2S(float scale) implements class_8710 {

    public static final class_8710.class_9154<ScaleUpdateC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "scale_c2s"));

    /**
     * Unlike the int-based payloads, the scale goes through class_9135.field_48552, with the scale
     * accessor on the way out and ScaleUpdateC2S::new on the way back.
     */
    public static final class_9139<class_9129, ScaleUpdateC2S> CODEC =
            class_9139.method_56434(
                    class_9135.field_48552, ScaleUpdateC2S::scale,
                    ScaleUpdateC2S::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
