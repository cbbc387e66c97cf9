/*
 * Sends the Hide & Seek phase (0..4) and the ticks left in it to clients. Both values are checked
 * in the compact constructor, which the tuple codec also uses when decoding.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: Hide & Seek phase + remaining ticks. */
public record HideSeekStateS2C(int phase, int ticksLeft) implements class_8710 {
    public HideSeekStateS2C {
        // Five phases are accepted, 0 through 4.
        NetValidation.requireRange(phase, 0, 4, "hide-seek phase");
        // ticksLeft is capped at 72000, so a value such as 72001 is out of range both when sending
        // and when receiving.
        NetValidation.requireRange(ticksLeft, 0, 72000, "hide-seek ticks");
    }

    public static final class_8710.class_9154<HideSeekStateS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "hs_state_s2c"));
    public static final class_9139<class_9129, HideSeekStateS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, HideSeekStateS2C::phase,
            class_9135.field_48550, HideSeekStateS2C::ticksLeft,
            HideSeekStateS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
