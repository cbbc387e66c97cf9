/*
 * Tells clients whether the player with the given UUID is in the "Found" state, using a two-field
 * codec of UUID and then boolean.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: a player's "Found" state. */
public record FoundStateS2C(UUID uuid, boolean found) implements class_8710 {
    public static final class_8710.class_9154<FoundStateS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "found_s2c"));
    /**
     * Decoding goes through the canonical constructor, with no checks on either field.
     */
    public static final class_9139<class_9129, FoundStateS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, FoundStateS2C::uuid,
            class_9135.field_48547, FoundStateS2C::found,
            FoundStateS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
