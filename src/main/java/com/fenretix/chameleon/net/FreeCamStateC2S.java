/*
 * Reports the sending client's freecam state to the server as a single boolean.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S: my freecam state. */
public record FreeCamStateC2S(boolean active) implements class_8710 {
    public static final class_8710.class_9154<FreeCamStateC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "freecam_c2s"));
    /**
     * The body is only the active flag; there is no range to check, so any value decodes.
     */
    public static final class_9139<class_9129, FreeCamStateC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, FreeCamStateC2S::active,
            FreeCamStateC2S::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
