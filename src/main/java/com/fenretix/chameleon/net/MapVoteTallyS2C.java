/*
 * Encodes the live vote counts for the map and mode ballots plus the ticks left, using
 * hand-written write and read methods that frame each list as a count followed by its entries.
 * write checks both list sizes before writing anything and checks each number as it writes it.
 * read applies the same bounds to what it takes from the buffer.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → clients: the current per-ballot vote counts (index ↔ map/mode as
 *  in the start packet) plus the ticks left until the vote closes.
 *  {@code modeCounts} is the parallel tally for the mode ballot. */
public record MapVoteTallyS2C(List<Integer> counts, List<Integer> modeCounts,
                              int ticksLeft) implements class_8710 {

    private static final int MAX_MAPS  = 32;
    private static final int MAX_MODES = 8;

    public static final class_8710.class_9154<MapVoteTallyS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_vote_tally_s2c"));

    public static final class_9139<class_9129, MapVoteTallyS2C> CODEC = class_9139.method_56437(
            MapVoteTallyS2C::write, MapVoteTallyS2C::read);

    private static void write(class_9129 buf, MapVoteTallyS2C v) {
        if (v.counts.size() > MAX_MAPS) {
            throw new IllegalArgumentException("map vote tally count exceeds " + MAX_MAPS);
        }
        if (v.modeCounts.size() > MAX_MODES) {
            throw new IllegalArgumentException("mode vote tally count exceeds " + MAX_MODES);
        }
        // The wire layout is: map count, each map tally, mode count, each mode tally, ticksLeft.
        // For counts [3,0,5], modeCounts [2] and 200 ticks, that is 3, 3, 0, 5, 1, 2, 200.
        buf.method_10804(v.counts.size());
        // Each tally must lie in 0..256; requireRange returns the value it checks, so the check is
        // written inline.
        for (int c : v.counts)     buf.method_10804(NetValidation.requireRange(c, 0, 256, "map vote tally"));
        buf.method_10804(v.modeCounts.size());
        for (int c : v.modeCounts) buf.method_10804(NetValidation.requireRange(c, 0, 256, "mode vote tally"));
        buf.method_10804(NetValidation.requireRange(v.ticksLeft, 0, 72_000, "map vote ticks"));
    }

    private static MapVoteTallyS2C read(class_9129 buf) {
        // readCount gets the same MAX_MAPS and MAX_MODES bounds that write enforces, and an empty
        // list round-trips as a zero count.
        int n = NetValidation.readCount(buf, MAX_MAPS, "map vote tally");
        List<Integer> counts = new ArrayList<>(n);
        for (int i = 0; i < n; i++) counts.add(NetValidation.requireRange(buf.method_10816(), 0, 256, "map vote tally"));
        int m = NetValidation.readCount(buf, MAX_MODES, "mode vote tally");
        List<Integer> modeCounts = new ArrayList<>(m);
        for (int i = 0; i < m; i++) modeCounts.add(NetValidation.requireRange(buf.method_10816(), 0, 256, "mode vote tally"));
        int ticksLeft = NetValidation.requireRange(buf.method_10816(), 0, 72_000, "map vote ticks");
        return new MapVoteTallyS2C(counts, modeCounts, ticksLeft);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
