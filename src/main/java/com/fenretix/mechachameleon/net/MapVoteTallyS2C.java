/*
 * Payload sending per-map vote counts and the remaining ticks under path map_vote_tally_s2c. The
 * hand-written codec writes a count prefix, then each vote count, then ticksLeft.
 */
package com.fenretix.mechachameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: current vote tally and ticks left. */
public record MapVoteTallyS2C(List<Integer> counts, int ticksLeft) implements class_8710 {
    public static final class_8710.class_9154<MapVoteTallyS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "map_vote_tally_s2c"));

    public static final class_9139<class_9129, MapVoteTallyS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                // The for-each loop unboxes each Integer, so a null element throws
                // NullPointerException during encoding. For example, counts [3,0,1] with ticksLeft
                // 40 are written as 3, 3, 0, 1, 40.
                buf.method_10804(v.counts.size());
                for (int c : v.counts) buf.method_10804(c);
                buf.method_10804(v.ticksLeft);
            },
            buf -> {
                // The decoder reads n, then n counts into a new ArrayList, then ticksLeft. An
                // empty tally writes and reads just 0 before ticksLeft.
                int n = buf.method_10816();
                List<Integer> counts = new ArrayList<>(n);
                for (int i = 0; i < n; i++) counts.add(buf.method_10816());
                int ticksLeft = buf.method_10816();
                return new MapVoteTallyS2C(counts, ticksLeft);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
