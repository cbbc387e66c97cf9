/*
 * Sends the spectatable players as six parallel lists, where index i in each list describes the
 * same player. The hand-written codec flattens them into a count followed by one group of UUID,
 * name, role and x, y, z per player, and read rebuilds the six lists from that stream.
 */
package com.fenretix.mechachameleon.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: snapshot of spectatable players. */
public record SpectateListS2C(
        List<UUID> ids,
        List<String> names,
        List<Integer> roles,
        List<Double> x,
        List<Double> y,
        List<Double> z
) implements class_8710 {

    public static final class_8710.class_9154<SpectateListS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "spectate_list_s2c"));

    public static final class_9139<class_9129, SpectateListS2C> CODEC =
            class_9139.method_56437(SpectateListS2C::write, SpectateListS2C::read);

    /**
     * The count and the loop bound come from ids alone, so each other list needs at least
     * ids.size() elements or get throws IndexOutOfBoundsException, and extra elements are never
     * sent; with two ids the stream is the count 2, then two six-value groups.
     */
    private static void write(class_9129 buf, SpectateListS2C v) {
        buf.method_10804(v.ids.size());
        for (int i = 0; i < v.ids.size(); i++) {
            class_4844.field_48453.encode(buf, v.ids.get(i));
            buf.method_10814(v.names.get(i));
            buf.method_10804(v.roles.get(i));
            buf.method_52940(v.x.get(i));
            buf.method_52940(v.y.get(i));
            buf.method_52940(v.z.get(i));
        }
    }

    private static SpectateListS2C read(class_9129 buf) {
        // A negative n makes the ArrayList constructors below throw IllegalArgumentException
        // before any element is read.
        int n = buf.method_10816();
        List<UUID> ids = new ArrayList<>(n);
        List<String> names = new ArrayList<>(n);
        List<Integer> roles = new ArrayList<>(n);
        List<Double> xs = new ArrayList<>(n);
        List<Double> ys = new ArrayList<>(n);
        List<Double> zs = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            ids.add(class_4844.field_48453.decode(buf));
            names.add(buf.method_19772());
            roles.add(buf.method_10816());
            xs.add(buf.readDouble());
            ys.add(buf.readDouble());
            zs.add(buf.readDouble());
        }
        return new SpectateListS2C(ids, names, roles, xs, ys, zs);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
