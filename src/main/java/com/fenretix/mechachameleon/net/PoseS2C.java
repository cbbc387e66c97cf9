/*
 * Server-to-client payload that tells clients which player, by UUID, now has which pose number.
 */
package com.fenretix.mechachameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → Client: a player's pose changed. */
public record PoseS2C(UUID uuid, int pose) implements class_8710 {

    public static final class_8710.class_9154<PoseS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "pose_s2c"));

    /**
     * Each codec and accessor pair is one field in wire order: the UUID through
     * class_4844.field_48453 first, then the pose through class_9135.field_48550, and method_56435
     * passes both to the constructor in that order.
     */
    public static final class_9139<class_9129, PoseS2C> CODEC =
            class_9139.method_56435(
                    class_4844.field_48453, PoseS2C::uuid,
                    class_9135.field_48550, PoseS2C::pose,
                    PoseS2C::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
