package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: one vote toggle. {@code kind} selects which ballot the
 *  {@code index} selects into (a map or a game mode); {@code index} is the
 *  0-based position as shown in the {@link MapVoteStartS2C} /
 *  {@link MapVoteTallyS2C} lists. */
public record MapVoteC2S(int kind, int index) implements class_8710 {

    /**
     * These values are the wire encoding of kind, and renumbering them breaks peers that use the
     * old numbers.
     */
    public static final int KIND_MAP  = 0;
    public static final int KIND_MODE = 1;

    /**
     * Only KIND_MAP (0) and KIND_MODE (1) pass. CODEC decodes through this constructor, so an
     * out-of-range kind from the wire fails too.
     */
    public MapVoteC2S {
        NetValidation.requireRange(kind, KIND_MAP, KIND_MODE, "vote kind");
    }

    public static final class_8710.class_9154<MapVoteC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_vote_c2s"));

    public static final class_9139<class_9129, MapVoteC2S> CODEC = class_9139.method_56435(
            class_9135.field_48550, MapVoteC2S::kind,
            class_9135.field_48550, MapVoteC2S::index,
            MapVoteC2S::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
