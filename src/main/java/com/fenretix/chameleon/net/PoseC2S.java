/*
 * Client report of its current pose index, sent as a single int.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → Server. Announces which cosmetic pose the local player is currently in.
 */
public record PoseC2S(int pose) implements class_8710 {
    public static final class_8710.class_9154<PoseC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "pose_c2s"));

    /**
     * Unlike PoseS2C, no range check runs here, so any int decodes.
     */
    public static final class_9139<class_9129, PoseC2S> CODEC = class_9139.method_56434(
            class_9135.field_48550, PoseC2S::pose,
            PoseC2S::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
