/*
 * Sends a player's death style (0..3) together with a flag for whether it is re-picked randomly
 * each match. write and read use the same order (UUID, style, flag), and the compact constructor
 * validates the style on both sides.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DeathStyleS2C(UUID uuid, int style, boolean randomEachMatch) implements class_8710 {
    /**
     * Because read builds its record through this constructor, a received style outside 0..3 is
     * checked at decode time too.
     */
    public DeathStyleS2C {
        NetValidation.requireRange(style, 0, 3, "death style");
    }

    public static final class_8710.class_9154<DeathStyleS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "death_style_s2c"));
    public static final class_9139<class_9129, DeathStyleS2C> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    private static void write(class_9129 buf, DeathStyleS2C value) {
        class_4844.field_48453.encode(buf, value.uuid);
        buf.method_10804(value.style);
        buf.method_52964(value.randomEachMatch);
    }

    private static DeathStyleS2C read(class_9129 buf) {
        // Java evaluates arguments left to right, so the UUID, style and flag are read in the
        // order write emitted them.
        return new DeathStyleS2C(class_4844.field_48453.decode(buf), buf.method_10816(), buf.readBoolean());
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
