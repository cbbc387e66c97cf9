/*
 * Tells clients which death animation style, 0 to 3, applies to the player with the given UUID.
 * The compact constructor checks the style, and the hand-written codec writes the UUID and then
 * the style, so the check covers records that are built to send and records that are decoded.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record DeathAnimationS2C(UUID uuid, int style) implements class_8710 {
    /**
     * Runs on every construction, including the one in read, so a received style outside 0..3 is
     * caught during decoding rather than passed on as a record.
     */
    public DeathAnimationS2C {
        NetValidation.requireRange(style, 0, 3, "death animation");
    }

    public static final class_8710.class_9154<DeathAnimationS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "death_animation_s2c"));
    public static final class_9139<class_9129, DeathAnimationS2C> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    private static void write(class_9129 buf, DeathAnimationS2C value) {
        class_4844.field_48453.encode(buf, value.uuid);
        buf.method_10804(value.style);
    }

    private static DeathAnimationS2C read(class_9129 buf) {
        // Reads the UUID first and then the style integer, mirroring write.
        return new DeathAnimationS2C(class_4844.field_48453.decode(buf), buf.method_10816());
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
