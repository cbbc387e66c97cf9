/*
 * Sends one map's thumbnail from server to client as a name, an int hash and a raw byte array;
 * write and read frame these by hand and must keep the same field order.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record MapThumbS2C(String name, int hash, byte[] data) implements class_8710 {

    /** Hard cap on the PNG size, enforced when reading so we don't allocate
     *  attacker-controlled byte arrays. */
    public static final int MAX_BYTES = 900 * 1024;

    public static final class_8710.class_9154<MapThumbS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_thumb_s2c"));

    public static final class_9139<class_9129, MapThumbS2C> CODEC = class_9139.method_56437(
            MapThumbS2C::write, MapThumbS2C::read);

    private static void write(class_9129 buf, MapThumbS2C v) {
        buf.method_10814(v.name);
        buf.method_53002(v.hash);
        buf.method_10813(v.data);
    }

    /**
     * Reads the fields in the order write puts them: the name with a 128 bound, then the int hash,
     * then the bytes.
     */
    private static MapThumbS2C read(class_9129 buf) {
        String name = buf.method_10800(128);
        int    hash = buf.readInt();
        // Reading caps the array at MAX_BYTES, which is 900 * 1024 = 921,600 bytes.
        byte[] data = buf.method_10803(MAX_BYTES);
        return new MapThumbS2C(name, hash, data);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
