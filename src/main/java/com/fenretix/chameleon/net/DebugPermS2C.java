/*
 * Tells the client whether it may use the "all debug" toggle, as a single boolean from the server.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Tells the client whether the "all debug" toggle is allowed. */
public record DebugPermS2C(boolean allowed) implements class_8710 {
    public static final class_8710.class_9154<DebugPermS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "debug_perm_s2c"));
    /**
     * The body is just the allowed flag; there is nothing to validate.
     */
    public static final class_9139<class_9129, DebugPermS2C> CODEC = class_9139.method_56434(
            class_9135.field_48547, DebugPermS2C::allowed,
            DebugPermS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
