/*
 * Client request to switch the "all debug" mode on or off, sent as one boolean; DebugPermS2C is
 * the server message saying whether that toggle is allowed.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S: toggle the "all debug" mode. */
public record DebugToggleC2S(boolean on) implements class_8710 {
    public static final class_8710.class_9154<DebugToggleC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "debug_toggle_c2s"));
    /**
     * The body is the on flag only, decoded straight into the constructor.
     */
    public static final class_9139<class_9129, DebugToggleC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, DebugToggleC2S::on,
            DebugToggleC2S::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
