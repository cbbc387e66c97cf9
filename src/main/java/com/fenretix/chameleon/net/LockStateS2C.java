/*
 * Broadcasts one player's lock state and yaw/pitch snapshot from server to clients, keyed by UUID
 * and encoded in a fixed four-field order.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → clients: tells everyone that {@code uuid} has locked (or unlocked),
 *  with the yaw/pitch snapshot. */
public record LockStateS2C(UUID uuid, boolean locked, float yaw, float pitch) implements class_8710 {

    public static final class_8710.class_9154<LockStateS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "lock_s2c"));

    /**
     * The fields go on the wire in the order UUID, flag, yaw, pitch, and the last three use the
     * same codecs as LockStateC2S.
     */
    public static final class_9139<class_9129, LockStateS2C> CODEC = class_9139.method_56905(
            class_4844.field_48453, LockStateS2C::uuid,
            class_9135.field_48547, LockStateS2C::locked,
            class_9135.field_48552, LockStateS2C::yaw,
            class_9135.field_48552, LockStateS2C::pitch,
            LockStateS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
