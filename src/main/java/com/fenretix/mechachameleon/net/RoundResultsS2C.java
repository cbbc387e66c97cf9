/*
 * Sends round results to clients as a list of Entry records. Entry has its own hand-written codec
 * for one player's row, and the outer codec lifts that codec to a list with method_56433 before
 * passing the list to the constructor.
 */
package com.fenretix.mechachameleon.net;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server → Client: round results. Each entry carries the player's name,
 * score, position and whether they were found.
 */
public record RoundResultsS2C(List<Entry> entries) implements class_8710 {

    /**
     * One result row: UUID, name, float score, position as three doubles, and a found flag.
     */
    public record Entry(UUID uuid, String name, float score, double x, double y, double z, boolean found) {
        public static final class_9139<class_9129, Entry> CODEC = class_9139.method_56437(Entry::write, Entry::read);

        /**
         * Fields go out in component order, with the UUID through class_4844.field_48453 first,
         * and read below consumes them in that same order.
         */
        private static void write(class_9129 buf, Entry e) {
            class_4844.field_48453.encode(buf, e.uuid);
            buf.method_10814(e.name);
            buf.method_52941(e.score);
            buf.method_52940(e.x);
            buf.method_52940(e.y);
            buf.method_52940(e.z);
            buf.method_52964(e.found);
        }

        private static Entry read(class_9129 buf) {
            UUID uuid = class_4844.field_48453.decode(buf);
            String name = buf.method_19772();
            // Score is read with readFloat to match method_52941 in write, and the position then
            // follows as three readDouble calls.
            float score = buf.readFloat();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            boolean found = buf.readBoolean();
            return new Entry(uuid, name, score, x, y, z, found);
        }
    }

    public static final class_8710.class_9154<RoundResultsS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "round_results_s2c"));

    /**
     * The entries list is the payload's only field, so the whole packet is that list, encoded with
     * Entry.CODEC wrapped by class_9135.method_56363().
     */
    public static final class_9139<class_9129, RoundResultsS2C> CODEC =
            class_9139.method_56434(
                    Entry.CODEC.method_56433(class_9135.method_56363()), RoundResultsS2C::entries,
                    RoundResultsS2C::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
