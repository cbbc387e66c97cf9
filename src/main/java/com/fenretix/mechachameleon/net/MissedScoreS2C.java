/*
 * Payload pairing a UUID with a float score under path missed_score_s2c. It is encoded as the UUID
 * followed by the float.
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
 * Server → Client: a missed-score value for the player with the given uuid.
 */
public record MissedScoreS2C(UUID uuid, float score) implements class_8710 {
    public static final class_8710.class_9154<MissedScoreS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "missed_score_s2c"));

    /**
     * The UUID codec class_4844.field_48453 goes first and the float codec class_9135.field_48552
     * second. The constructor receives the decoded values in that order.
     */
    public static final class_9139<class_9129, MissedScoreS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, MissedScoreS2C::uuid,
            class_9135.field_48552, MissedScoreS2C::score,
            MissedScoreS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
