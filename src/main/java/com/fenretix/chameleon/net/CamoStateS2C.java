/*
 * Tells clients one player's camo state: the player's UUID and then a boolean, in a two-field
 * codec.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: a player's camo state. */
public record CamoStateS2C(UUID uuid, boolean camo) implements class_8710 {
    public static final class_8710.class_9154<CamoStateS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "camo_s2c"));
    /**
     * The UUID is encoded first and the flag second, and decoding reads them in the same order, so
     * reordering the pairs changes the wire layout.
     */
    public static final class_9139<class_9129, CamoStateS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, CamoStateS2C::uuid,
            class_9135.field_48547, CamoStateS2C::camo,
            CamoStateS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
