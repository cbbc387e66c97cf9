/*
 * Pairs a player's UUID with a float score in a two-field payload whose constructor runs a
 * finiteness check.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → clients: a missed score for the player {@code uuid}; the score
 *  must be finite. */
public record MissedScoreS2C(UUID uuid, float score) implements class_8710 {
    public MissedScoreS2C {
        // CODEC decodes through this constructor, so a NaN or infinite float read from the buffer
        // meets the same requireFinite check as one built locally.
        NetValidation.requireFinite(score, "missed score");
    }

    public static final class_8710.class_9154<MissedScoreS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "missed_score_s2c"));

    public static final class_9139<class_9129, MissedScoreS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, MissedScoreS2C::uuid,
            class_9135.field_48552, MissedScoreS2C::score,
            MissedScoreS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
