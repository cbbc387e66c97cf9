/*
 * Carries one player UUID that names the cached skin to drop, encoded with a single-field codec.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → clients: drop the cached skin for {@code uuid}. */
public record SkinDropS2C(UUID uuid) implements class_8710 {

    public static final class_8710.class_9154<SkinDropS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "skin_drop_s2c"));

    /**
     * The UUID is the only state written or read, so the codec maps the record straight to that
     * one value.
     */
    public static final class_9139<class_9129, SkinDropS2C> CODEC = class_9139.method_56434(
            class_4844.field_48453, SkinDropS2C::uuid, SkinDropS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
