/*
 * Sends each viewable player as one interleaved row of UUID, name, role and x, y, z, and decodes
 * the rows back into six parallel lists. On encode, the row count comes from
 * NetValidation.requireSameSize over all six lists with MAX_PLAYERS. On both sides, roles go
 * through requireRange with bounds 0 to 2 and coordinates through requireFinite.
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

/** Server → client: the players a spectator may view, as parallel lists of
 *  ids, names, roles and positions. */
public record SpectateListS2C(List<UUID> ids, List<String> names, List<Integer> roles,
                                  List<Double> x, List<Double> y, List<Double> z) implements class_8710 {

    /**
     * The encoder passes this cap to requireSameSize and the decoder passes it to readCount.
     */
    private static final int MAX_PLAYERS = 256;

    public static final class_8710.class_9154<SpectateListS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "spectate_list_s2c"));

    public static final class_9139<class_9129, SpectateListS2C> CODEC = class_9139.method_56437(
            (buffer, packet) -> {
                // The count is derived from all six lists at once, and the loop below indexes each
                // list with it.
                int count = NetValidation.requireSameSize("spectate list", MAX_PLAYERS, packet.ids,
                        packet.names, packet.roles, packet.x, packet.y, packet.z);
                buffer.method_10804(count);
                // The row layout is UUID, name, role, x, y, z. The decoder loop reads fields in
                // this order, so reordering one side shifts every field that follows and misreads
                // every row.
                for (int i = 0; i < count; i++) {
                    class_4844.field_48453.encode(buffer, packet.ids.get(i));
                    buffer.method_10788(packet.names.get(i), 64);
                    buffer.method_10804(NetValidation.requireRange(
                            packet.roles.get(i), 0, 2, "spectate role"));
                    buffer.method_52940(NetValidation.requireFinite(
                            packet.x.get(i), "spectate x"));
                    buffer.method_52940(NetValidation.requireFinite(
                            packet.y.get(i), "spectate y"));
                    buffer.method_52940(NetValidation.requireFinite(
                            packet.z.get(i), "spectate z"));
                }
            },
            buffer -> {
                // Decoding fills six lists with one element each per row, so the result keeps the
                // equal-length, parallel shape the encoder required.
                int count = NetValidation.readCount(buffer, MAX_PLAYERS, "spectate list");
                List<UUID> ids = new ArrayList<>(count);
                List<String> names = new ArrayList<>(count);
                List<Integer> roles = new ArrayList<>(count);
                List<Double> xs = new ArrayList<>(count);
                List<Double> ys = new ArrayList<>(count);
                List<Double> zs = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    ids.add(class_4844.field_48453.decode(buffer));
                    names.add(buffer.method_10800(64));
                    // Roles and coordinates are checked again on decode, so a received value is
                    // checked by the receiver as well as by the sender.
                    roles.add(NetValidation.requireRange(buffer.method_10816(), 0, 2, "spectate role"));
                    xs.add(NetValidation.requireFinite(buffer.readDouble(), "spectate x"));
                    ys.add(NetValidation.requireFinite(buffer.readDouble(), "spectate y"));
                    zs.add(NetValidation.requireFinite(buffer.readDouble(), "spectate z"));
                }
                return new SpectateListS2C(ids, names, roles, xs, ys, zs);
            });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
