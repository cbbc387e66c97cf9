/*
 * Sends the client's own climbing flag to the server as a one-boolean payload that names no
 * player.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S: my climbing state. */
public record ClimbStateC2S(boolean climbing) implements class_8710 {
    public static final class_8710.class_9154<ClimbStateC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "climb_c2s"));
    /**
     * Single-field codec; with nothing to check, any boolean decodes to a record.
     */
    public static final class_9139<class_9129, ClimbStateC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, ClimbStateC2S::climbing,
            ClimbStateC2S::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
