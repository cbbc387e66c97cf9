/*
 * Payload carrying one int, winner, under path map_vote_end_s2c. The codec is the single-int form
 * also used by MapVoteC2S.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → Client: voting is over, winner determined. */
public record MapVoteEndS2C(int winner) implements class_8710 {
    public static final class_8710.class_9154<MapVoteEndS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "map_vote_end_s2c"));

    /**
     * No bounds are enforced on winner here. It arrives as whatever int the sender put in, with
     * its meaning left to the receiving code.
     */
    public static final class_9139<class_9129, MapVoteEndS2C> CODEC = class_9139.method_56434(
            class_9135.field_48550, MapVoteEndS2C::winner,
            MapVoteEndS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
