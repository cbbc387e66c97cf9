/*
 * Carries a JSON string from server to client, capped at MAX_CHARS.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record HydroConfigS2C(String json) implements class_8710 {
    /**
     * 64 * 1024 = 65,536; the CODEC's string codec is built with this bound, so encoding and
     * decoding share one limit.
     */
    public static final int MAX_CHARS = 64 * 1024;

    public static final class_8710.class_9154<HydroConfigS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "hydro_config_s2c"));

    public static final class_9139<class_9129, HydroConfigS2C> CODEC = class_9139.method_56434(
            class_9135.method_56364(MAX_CHARS), HydroConfigS2C::json,
            HydroConfigS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
