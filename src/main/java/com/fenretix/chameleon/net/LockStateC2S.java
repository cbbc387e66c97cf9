/*
 * Reports from client to server whether the local player is locked, along with their yaw and
 * pitch; LockStateS2C carries the same three values plus a UUID.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: tells the server whether the local player is locked, and
 *  their current yaw/pitch. */
public record LockStateC2S(boolean locked, float yaw, float pitch) implements class_8710 {

    public static final class_8710.class_9154<LockStateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "lock_c2s"));

    /**
     * The flag uses field_48547 and both angles use field_48552, in constructor order; this is the
     * same layout LockStateS2C uses after its UUID.
     */
    public static final class_9139<class_9129, LockStateC2S> CODEC = class_9139.method_56436(
            class_9135.field_48547, LockStateC2S::locked,
            class_9135.field_48552, LockStateC2S::yaw,
            class_9135.field_48552, LockStateC2S::pitch,
            LockStateC2S::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
