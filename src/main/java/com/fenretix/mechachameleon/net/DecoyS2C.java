/*
 * Carries the same eight decoy fields as DecoyC2S, prefixed with an owner UUID, under path
 * decoy_s2c. The hand-written codec writes owner first, and the decoder reads it first with
 * method_10790.
 */
package com.fenretix.mechachameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DecoyS2C(UUID owner, boolean active, double x, double y, double z,
                       float yaw, float scale, int pose, boolean ceiling) implements class_8710 {
    public static final class_8710.class_9154<DecoyS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "decoy_s2c"));

    public static final class_9139<class_9129, DecoyS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                // owner must stay the first field written, because the decoder's first call
                // supplies the constructor's first argument. From active onward, each field
                // follows the DecoyC2S order exactly.
                buf.method_10797(v.owner());
                buf.method_52964(v.active());
                buf.method_52940(v.x());
                buf.method_52940(v.y());
                buf.method_52940(v.z());
                buf.method_52941(v.yaw());
                buf.method_52941(v.scale());
                // pose is written by method_10804 and read by method_10816 just before the final
                // boolean. The ceiling flag therefore has to stay last on both sides.
                buf.method_10804(v.pose());
                buf.method_52964(v.ceiling());
            },
            buf -> new DecoyS2C(
                    buf.method_10790(),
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
