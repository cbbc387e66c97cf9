/*
 * Sends a player's gun skin index (0..8) and whether it is re-picked each match, keyed by the
 * player's UUID in a three-field codec of UUID, integer and boolean.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * S2C: a player's gun model — skin index + the random-each-match flag.
 */
public record GunSkinS2C(UUID uuid, int skin, boolean randomEachMatch) implements class_8710 {
    /**
     * Also applies on decode, since the codec builds through the canonical constructor; the range
     * here is 0..8, wider than the 0..3 used for death styles.
     */
    public GunSkinS2C {
        NetValidation.requireRange(skin, 0, 8, "gun skin");
    }

    public static final class_8710.class_9154<GunSkinS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "gun_skin_s2c"));
    /**
     * The order UUID, skin, flag fixes the wire layout and must match the record's component order
     * that GunSkinS2C::new expects.
     */
    public static final class_9139<class_9129, GunSkinS2C> CODEC = class_9139.method_56436(
            class_4844.field_48453, GunSkinS2C::uuid,
            class_9135.field_48550, GunSkinS2C::skin,
            class_9135.field_48547, GunSkinS2C::randomEachMatch,
            GunSkinS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
