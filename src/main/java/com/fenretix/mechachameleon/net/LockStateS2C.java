/*
 * Payload that adds a UUID in front of the LockStateC2S fields, under path lock_s2c. It is encoded
 * as UUID, locked, yaw, pitch.
 */
package com.fenretix.mechachameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server → Client: a player's FreeCam lock state.
 * yaw and pitch carry the accompanying free-cam angles.
 */
public record LockStateS2C(UUID uuid, boolean locked, float yaw, float pitch) implements class_8710 {
    public static final class_8710.class_9154<LockStateS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "lock_s2c"));

    /**
     * method_56905 takes four codec and getter pairs here, and they must follow the constructor's
     * parameter order. Yaw and pitch share a float codec, so their relative order matters even
     * though any swap would still decode.
     */
    public static final class_9139<class_9129, LockStateS2C> CODEC = class_9139.method_56905(
            class_4844.field_48453,     LockStateS2C::uuid,
            class_9135.field_48547,     LockStateS2C::locked,
            class_9135.field_48552,     LockStateS2C::yaw,
            class_9135.field_48552,     LockStateS2C::pitch,
            LockStateS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
