/*
 * Server-to-client payload that pairs a player's UUID with skin bytes, written in that order.
 */
package com.fenretix.mechachameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → Client: a player's skin bytes changed. */
public record SkinUpdateS2C(UUID uuid, byte[] data) implements class_8710 {

    public static final class_8710.class_9154<SkinUpdateS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "skin_s2c"));

    /**
     * method_56435 encodes the UUID through class_4844.field_48453 and then the bytes through
     * class_9135.field_48987, the same byte codec SkinUpdateC2S uses; like that record, this one
     * compares and exposes its array by reference.
     */
    public static final class_9139<class_9129, SkinUpdateS2C> CODEC =
            class_9139.method_56435(
                    class_4844.field_48453, SkinUpdateS2C::uuid,
                    class_9135.field_48987, SkinUpdateS2C::data,
                    SkinUpdateS2C::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
