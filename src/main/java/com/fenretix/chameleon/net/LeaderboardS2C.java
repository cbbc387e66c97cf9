package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server pushes a leaderboard snapshot — the top rows for one stat mode. Rows
 *  are parallel lists (names + values). {@code mode} is the stat mode index
 *  (0..4). */
public record LeaderboardS2C(int mode, List<String> names, List<Long> values)
        implements class_8710 {

    /** Maximum rows per snapshot. */
    private static final int MAX_ROWS = 10;

    public static final class_8710.class_9154<LeaderboardS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "leaderboard_s2c"));

    // Parallel lists are framed by hand (the same approach MapVoteTallyS2C takes).
    // The equal-length invariant is checked before writing.
    public static final class_9139<class_9129, LeaderboardS2C> CODEC =
            class_9139.method_56437(LeaderboardS2C::write, LeaderboardS2C::read);

    /**
     * Writes mode, then the row count, then each name/value pair; read consumes the fields in
     * exactly this order.
     */
    private static void write(class_9129 buf, LeaderboardS2C value) {
        // mirror the read-side [0,4] mode bound
        NetValidation.requireRange(value.mode, 0, 4, "leaderboard mode");
        buf.method_10804(value.mode);
        // The count returned here bounds the loop for both lists, so a name is never paired with
        // another row's value.
        int count = NetValidation.requireSameSize("leaderboard", MAX_ROWS, value.names, value.values);
        buf.method_10804(count);
        for (int i = 0; i < count; i++) {
            // This 64-character name limit must match the one read uses.
            buf.method_10788(value.names.get(i), 64);
            buf.method_52974(value.values.get(i));
        }
    }

    private static LeaderboardS2C read(class_9129 buf) {
        int mode = NetValidation.requireRange(buf.method_10816(), 0, 4, "leaderboard mode");
        // The row count is checked against MAX_ROWS before the lists are sized from it.
        int n = NetValidation.readCount(buf, MAX_ROWS, "leaderboard");
        List<String> names = new ArrayList<>(n);
        List<Long> values = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            names.add(buf.method_10800(64));
            values.add(buf.readLong());
        }
        return new LeaderboardS2C(mode, names, values);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
