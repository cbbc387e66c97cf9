/*
 * Payload with a locked flag plus yaw and pitch floats under path lock_c2s. Its three-field codec
 * encodes them in component order.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Client → Server: FreeCam lock/unlock.
 * yaw and pitch carry the accompanying free-cam angles.
 */
public record LockStateC2S(boolean locked, float yaw, float pitch) implements class_8710 {
    public static final class_8710.class_9154<LockStateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "lock_c2s"));

    /**
     * The pairs run locked, yaw, pitch. Yaw and pitch share class_9135.field_48552, so swapping
     * their lines would silently exchange the angles instead of failing to decode.
     */
    public static final class_9139<class_9129, LockStateC2S> CODEC = class_9139.method_56436(
            class_9135.field_48547, LockStateC2S::locked,
            class_9135.field_48552, LockStateC2S::yaw,
            class_9135.field_48552, LockStateC2S::pitch,
            LockStateC2S::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
