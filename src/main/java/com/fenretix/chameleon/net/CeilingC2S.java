/*
 * Reports the sending client's own ceiling state to the server as one boolean; the payload names
 * no player.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S: my ceiling state. */
public record CeilingC2S(boolean onCeiling) implements class_8710 {
    public static final class_8710.class_9154<CeilingC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "ceiling_c2s"));
    /**
     * The body is the single onCeiling flag, decoded directly into the constructor with no checks.
     */
    public static final class_9139<class_9129, CeilingC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, CeilingC2S::onCeiling,
            CeilingC2S::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
