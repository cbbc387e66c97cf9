/*
 * Carries two int durations, hide then seek, through a codec built from two field accessors and
 * the canonical constructor. The accessor order in the codec sets the order on the wire.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: the chosen hide and seek round durations, in seconds. */
public record RoundConfigC2S(int hideSecs, int seekSecs) implements class_8710 {

    public static final class_8710.class_9154<RoundConfigC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "round_config_c2s"));

    /**
     * Both values pass through unchanged. The record has no compact constructor, so any int,
     * including 0 or a negative, decodes as sent.
     */
    public static final class_9139<class_9129, RoundConfigC2S> CODEC = class_9139.method_56435(
            class_9135.field_48550, RoundConfigC2S::hideSecs,
            class_9135.field_48550, RoundConfigC2S::seekSecs,
            RoundConfigC2S::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
