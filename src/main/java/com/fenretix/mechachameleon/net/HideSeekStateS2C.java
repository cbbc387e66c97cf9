/*
 * Payload carrying two ints, phase and ticksLeft, under path hs_state_s2c. Both use
 * class_9135.field_48550.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record HideSeekStateS2C(int phase, int ticksLeft) implements class_8710 {
    public static final class_8710.class_9154<HideSeekStateS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "hs_state_s2c"));

    /**
     * phase is encoded before ticksLeft and decoded in the same order into the constructor. Both
     * are plain ints, so a swap would go unnoticed on the wire.
     */
    public static final class_9139<class_9129, HideSeekStateS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, HideSeekStateS2C::phase,
            class_9135.field_48550, HideSeekStateS2C::ticksLeft,
            HideSeekStateS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
