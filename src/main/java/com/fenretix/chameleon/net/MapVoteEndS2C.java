/*
 * Announces the winning map and mode indices when a vote closes, and the constructor checks both
 * ranges.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → clients: the vote has closed. {@code winner} is the winning map
 *  index (-1..31); {@code modeWinner} is the winning mode index (-1..7). */
public record MapVoteEndS2C(int winner, int modeWinner) implements class_8710 {

    /**
     * CODEC decodes through this constructor, so the bounds hold for received packets too; 31 and
     * 7 are the last indices under the 32-map and 8-mode limits that MapVoteStartS2C and
     * MapVoteTallyS2C use.
     */
    public MapVoteEndS2C {
        NetValidation.requireRange(winner, -1, 31, "map vote winner");
        NetValidation.requireRange(modeWinner, -1, 7, "mode vote winner");
    }

    public static final class_8710.class_9154<MapVoteEndS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_vote_end_s2c"));

    public static final class_9139<class_9129, MapVoteEndS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, MapVoteEndS2C::winner,
            class_9135.field_48550, MapVoteEndS2C::modeWinner,
            MapVoteEndS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
