/*
 * Carries a list of round result entries, each with a player UUID, a name, a score, an x, y, z
 * position and a found flag. The outer codec writes a count and then each entry through
 * Entry.CODEC. On decode, it reads the count through NetValidation.readCount and then decodes that
 * many entries. Entry.write and Entry.read handle the fields in the same fixed order, and both
 * pass the score and coordinates through NetValidation.requireFinite.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → client: per-round result entries. */
public record RoundResultsS2C(List<Entry> entries) implements class_8710 {
    /**
     * Cap on entries. It is enforced on write by an explicit throw and passed to readCount on
     * read.
     */
    private static final int MAX_RESULTS = 256;

    public record Entry(UUID uuid, String name, float score, double x, double y, double z, boolean found) {
        public static final class_9139<class_9129, Entry> CODEC = class_9139.method_56437(Entry::write, Entry::read);

        /**
         * Only the values are written, with nothing marking which field is which. The order uuid,
         * name, score, x, y, z, found must therefore match read below exactly.
         */
        private static void write(class_9129 buffer, Entry entry) {
            class_4844.field_48453.encode(buffer, entry.uuid);
            buffer.method_10788(entry.name, 64);
            // requireFinite runs here before writing and again in read after reading, so both the
            // sender and the receiver check the score and each coordinate.
            buffer.method_52941(NetValidation.requireFinite(entry.score, "result score"));
            buffer.method_52940(NetValidation.requireFinite(entry.x, "result x"));
            buffer.method_52940(NetValidation.requireFinite(entry.y, "result y"));
            buffer.method_52940(NetValidation.requireFinite(entry.z, "result z"));
            buffer.method_52964(entry.found);
        }

        private static Entry read(class_9129 buffer) {
            UUID uuid = class_4844.field_48453.decode(buffer);
            String name = buffer.method_10800(64);
            float score = NetValidation.requireFinite(buffer.readFloat(), "result score");
            double x = NetValidation.requireFinite(buffer.readDouble(), "result x");
            double y = NetValidation.requireFinite(buffer.readDouble(), "result y");
            double z = NetValidation.requireFinite(buffer.readDouble(), "result z");
            boolean found = buffer.readBoolean();
            return new Entry(uuid, name, score, x, y, z, found);
        }
    }

    public static final class_8710.class_9154<RoundResultsS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("chameleon", "round_results_s2c"));

    public static final class_9139<class_9129, RoundResultsS2C> CODEC = class_9139.method_56437(
            (buffer, pkt) -> {
                // Unlike ProgressDataS2C, which truncates, an oversized list throws here. A list
                // of 257 entries raises IllegalArgumentException, while 256 is written in full.
                if (pkt.entries.size() > MAX_RESULTS) {
                    throw new IllegalArgumentException("round result count exceeds " + MAX_RESULTS);
                }
                buffer.method_10804(pkt.entries.size());
                for (Entry entry : pkt.entries) {
                    Entry.CODEC.encode(buffer, entry);
                }
            },
            buffer -> {
                // Decoding relies on readCount with the same MAX_RESULTS cap, then delegates each
                // entry to Entry.CODEC.
                int size = NetValidation.readCount(buffer, MAX_RESULTS, "round results");
                List<Entry> entries = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    entries.add(Entry.CODEC.decode(buffer));
                }
                return new RoundResultsS2C(entries);
            });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
