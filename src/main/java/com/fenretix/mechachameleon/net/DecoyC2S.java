/*
 * Payload describing a decoy under path decoy_c2s: an active flag, an x/y/z position as doubles,
 * yaw and scale as floats, an int pose and a ceiling flag. CODEC is written by hand as a writer
 * lambda plus a reader lambda, and the two must visit all eight fields in the same order.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DecoyC2S(boolean active, double x, double y, double z,
                       float yaw, float scale, int pose, boolean ceiling) implements class_8710 {
    public static final class_8710.class_9154<DecoyC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "decoy_c2s"));

    /**
     * Each writer call pairs with the reader call at the same position. Booleans written by
     * method_52964 come back through readBoolean, doubles from method_52940 through readDouble,
     * and floats from method_52941 through readFloat.
     */
    public static final class_9139<class_9129, DecoyC2S> CODEC = class_9139.method_56437(
            (buf, v) -> {
                buf.method_52964(v.active());
                buf.method_52940(v.x());
                buf.method_52940(v.y());
                buf.method_52940(v.z());
                buf.method_52941(v.yaw());
                buf.method_52941(v.scale());
                // pose is the only int. It is written with method_10804 and must be read back with
                // method_10816 at the matching seventh position, or every later read shifts.
                buf.method_10804(v.pose());
                buf.method_52964(v.ceiling());
            },
            buf -> new DecoyC2S(
                    buf.readBoolean(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readFloat(), buf.readFloat(),
                    buf.method_10816(),
                    buf.readBoolean()
            )
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
