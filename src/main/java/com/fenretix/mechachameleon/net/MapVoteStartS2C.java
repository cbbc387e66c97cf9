/*
 * Payload sending a list of map names and a duration under path map_vote_start_s2c. Its
 * hand-written codec prefixes the names with their count so the decoder knows how many strings to
 * read.
 */
package com.fenretix.mechachameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: start of voting phase, lists available maps. */
public record MapVoteStartS2C(List<String> names, int durationTicks) implements class_8710 {
    public static final class_8710.class_9154<MapVoteStartS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "map_vote_start_s2c"));

    public static final class_9139<class_9129, MapVoteStartS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                // names must be non-null, since its size is read first. For example, names
                // ["a","b"] and durationTicks 200 are written as 2, "a", "b", 200; an empty list
                // writes 0 followed by the duration.
                buf.method_10804(v.names.size());
                for (String n : v.names) buf.method_10814(n);
                buf.method_10804(v.durationTicks);
            },
            buf -> {
                // The count is read back first and sizes the ArrayList. The loop then reads
                // exactly n strings, and the int after them becomes the duration, so the result is
                // a new mutable list.
                int n = buf.method_10816();
                List<String> names = new ArrayList<>(n);
                for (int i = 0; i < n; i++) names.add(buf.method_19772());
                int dur = buf.method_10816();
                return new MapVoteStartS2C(names, dur);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
