/*
 * Payload wrapping a single boolean, active, with identifier path freecam_c2s. The codec uses the
 * class_9135.field_48547 codec for its only field.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → Server: tells the server the local player's FreeCam active state.
 */
public record FreeCamStateC2S(boolean active) implements class_8710 {
    public static final class_8710.class_9154<FreeCamStateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "freecam_c2s"));

    /**
     * With only one field there is no ordering concern. Any extra component would need its own
     * codec pair and a constructor with a matching signature.
     */
    public static final class_9139<class_9129, FreeCamStateC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, FreeCamStateC2S::active,
            FreeCamStateC2S::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
