/*
 * Payload carrying one int, index, under path map_vote_c2s. The codec encodes it with
 * class_9135.field_48550.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → Server: player casts a vote for map index. */
public record MapVoteC2S(int index) implements class_8710 {
    public static final class_8710.class_9154<MapVoteC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "map_vote_c2s"));

    /**
     * The record does not check index against any list of maps, so the int reaches the receiver
     * unchanged, including negative values.
     */
    public static final class_9139<class_9129, MapVoteC2S> CODEC = class_9139.method_56434(
            class_9135.field_48550, MapVoteC2S::index,
            MapVoteC2S::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
