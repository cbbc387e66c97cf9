/*
 * Server-to-client payload that pairs a player's UUID with a trail number. The number is
 * range-checked against 0 and 6 whenever the record is built.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → client: a player's trail setting (0 … 6). */
public record TrailS2C(UUID uuid, int trail) implements class_8710 {
    /**
     * This check covers decoded packets too, because CODEC builds through TrailS2C::new.
     */
    public TrailS2C {
        NetValidation.requireRange(trail, 0, 6, "trail");
    }

    public static final class_8710.class_9154<TrailS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "trail_s2c"));

    /**
     * The wire order is the UUID first, then the trail number. The encoder and the decoder share
     * this single order.
     */
    public static final class_9139<class_9129, TrailS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, TrailS2C::uuid,
            class_9135.field_48550, TrailS2C::trail,
            TrailS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
