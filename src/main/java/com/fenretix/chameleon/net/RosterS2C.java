/*
 * Encodes a roster as a count followed by interleaved UUID and role pairs, and decodes it back
 * into two parallel lists. On write, the count comes from NetValidation.requireSameSize over both
 * lists with MAX_PLAYERS. On both sides, each role goes through NetValidation.requireRange with
 * bounds 0 to 2.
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

/** Server → client: player game roles, as parallel lists of UUIDs and role
 *  values (0 to 2). */
public record RosterS2C(List<UUID> ids, List<Integer> roles) implements class_8710 {

    private static final int MAX_PLAYERS = 256;

    public static final class_8710.class_9154<RosterS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "roster_s2c"));

    public static final class_9139<class_9129, RosterS2C> CODEC = class_9139.method_56437(
            (buffer, packet) -> {
                // The loop uses the value requireSameSize returns, not ids.size(), to index both
                // lists, so the count written is the one both lists were checked against.
                int count = NetValidation.requireSameSize("roster", MAX_PLAYERS, packet.ids,
                        packet.roles);
                buffer.method_10804(count);
                // Each row is written as UUID then role, interleaved rather than list by list. The
                // decoder reads the pairs in the same order.
                for (int i = 0; i < count; i++) {
                    class_4844.field_48453.encode(buffer, packet.ids.get(i));
                    buffer.method_10804(NetValidation.requireRange(
                            packet.roles.get(i), 0, 2, "roster role"));
                }
            },
            buffer -> {
                // The decoder reads the count through readCount with the same MAX_PLAYERS cap,
                // then rebuilds two lists of equal length. Each decoded role is range-checked
                // again before it is stored.
                int count = NetValidation.readCount(buffer, MAX_PLAYERS, "roster");
                List<UUID> ids = new ArrayList<>(count);
                List<Integer> roles = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ids.add(class_4844.field_48453.decode(buffer));
                    roles.add(NetValidation.requireRange(buffer.method_10816(), 0, 2, "roster role"));
                }
                return new RosterS2C(ids, roles);
            });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
