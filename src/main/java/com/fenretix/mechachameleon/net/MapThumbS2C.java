/*
 * Payload holding a String name and a byte array under path map_thumb_s2c. Its hand-written codec
 * sends name first and data second.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MapThumbS2C(String name, byte[] data) implements class_8710 {
    public static final class_8710.class_9154<MapThumbS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "map_thumb_s2c"));

    public static final class_9139<class_9129, MapThumbS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                // name is written with method_10814 and read back with method_19772. The byte
                // array goes through method_10813 and method_10795, so the two must stay in this
                // order on both sides.
                buf.method_10814(v.name());
                buf.method_10813(v.data());
            },
            buf -> new MapThumbS2C(buf.method_19772(), buf.method_10795())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
