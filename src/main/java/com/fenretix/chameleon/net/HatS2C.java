package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → client: a player's worn outfit (the old "hat" slot; 0 = none). */
public record HatS2C(UUID uuid, int hat) implements class_8710 {

    public static final class_8710.class_9154<HatS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "hat_s2c"));

    /** The UUID comes before the hat. Sender and receiver must use the same order. */
    public static final class_9139<class_9129, HatS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, HatS2C::uuid,
            class_9135.field_48550, HatS2C::hat,
            HatS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
