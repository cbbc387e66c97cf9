/*
 * Sends the ceiling state for the player named by UUID, so one client can learn whether another
 * player is on or off the ceiling.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: a player is on/off the ceiling. */
public record CeilingS2C(UUID uuid, boolean onCeiling) implements class_8710 {
    public static final class_8710.class_9154<CeilingS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "ceiling_s2c"));
    /**
     * The UUID goes first and the flag second; both are read back in that order into the canonical
     * constructor.
     */
    public static final class_9139<class_9129, CeilingS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, CeilingS2C::uuid,
            class_9135.field_48547, CeilingS2C::onCeiling,
            CeilingS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
