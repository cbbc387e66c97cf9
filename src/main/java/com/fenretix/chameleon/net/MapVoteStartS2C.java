package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → clients: the vote has opened. {@code names} is the ordered map
 *  ballot; {@code authors} is a parallel list of each map's author (may hold
 *  empty strings where none was set). A separate {@code modes} list carries the
 *  game mode ballot names. {@code durationTicks} is the vote window. */
public record MapVoteStartS2C(List<String> names, List<String> authors, List<String> modes,
                              int durationTicks) implements class_8710 {

    private static final int MAX_MAPS  = 32;
    private static final int MAX_MODES = 8;

    public static final class_8710.class_9154<MapVoteStartS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_vote_start_s2c"));

    public static final class_9139<class_9129, MapVoteStartS2C> CODEC = class_9139.method_56437(
            MapVoteStartS2C::write, MapVoteStartS2C::read);

    /**
     * Size checks come before any write. Authors must match names one-to-one because read takes
     * the author count from the map count.
     */
    private static void write(class_9129 buf, MapVoteStartS2C v) {
        // Bound the maps and modes ballots independently.
        if (v.names.size() > MAX_MAPS) {
            throw new IllegalArgumentException("map vote count exceeds " + MAX_MAPS);
        }
        if (v.modes.size() > MAX_MODES) {
            throw new IllegalArgumentException("mode vote count exceeds " + MAX_MODES);
        }
        if (v.authors.size() != v.names.size()) {
            throw new IllegalArgumentException("author list must be parallel to the map list");
        }
        buf.method_10804(v.names.size());
        for (String n : v.names)  buf.method_10788(n, 128);
        // A null author is sent as an empty string, so read always yields non-null authors.
        // Authors are capped at 32 characters and names at 128.
        for (String a : v.authors) buf.method_10788(a == null ? "" : a, 32);
        buf.method_10804(v.modes.size());
        for (String m : v.modes) buf.method_10788(m, 32);
        // 72,000 ticks is one hour at 20 ticks per second.
        buf.method_10804(NetValidation.requireRange(v.durationTicks, 0, 72_000, "map vote duration"));
    }

    private static MapVoteStartS2C read(class_9129 buf) {
        // The order is maps, authors, modes, duration, and each count is bounded before a list is
        // sized from it.
        int n = NetValidation.readCount(buf, MAX_MAPS, "map vote");
        List<String> names = new ArrayList<>(n);
        for (int i = 0; i < n; i++) names.add(buf.method_10800(128));
        List<String> authors = new ArrayList<>(n);
        for (int i = 0; i < n; i++) authors.add(buf.method_10800(32));
        int m = NetValidation.readCount(buf, MAX_MODES, "mode vote");
        List<String> modes = new ArrayList<>(m);
        for (int i = 0; i < m; i++) modes.add(buf.method_10800(32));
        // Bound the duration taken from the wire.
        int duration = NetValidation.requireRange(buf.method_10816(), 0, 72_000, "map vote duration");
        return new MapVoteStartS2C(names, authors, modes, duration);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
