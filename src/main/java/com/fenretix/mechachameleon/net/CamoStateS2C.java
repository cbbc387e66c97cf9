/*
 * Payload pairing a UUID with a camo flag under path camo_s2c. It has the same shape as
 * FoundStateS2C and CeilingS2C but its own identifier.
 */
package com.fenretix.mechachameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CamoStateS2C(UUID uuid, boolean camo) implements class_8710 {
    public static final class_8710.class_9154<CamoStateS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "camo_s2c"));
    /**
     * The UUID is encoded first with class_4844.field_48453 and the boolean second. Decoding reads
     * them in that order and rebuilds the record through its constructor, so reordering either
     * pair breaks agreement between the two ends.
     */
    public static final class_9139<class_9129, CamoStateS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, CamoStateS2C::uuid,
            class_9135.field_48547, CamoStateS2C::camo,
            CamoStateS2C::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
