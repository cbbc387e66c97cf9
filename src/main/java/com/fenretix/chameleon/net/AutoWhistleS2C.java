/*
 * Carries two integers from server to client: the ticks left on the auto-whistle timer and the
 * timer's period, packed into a payload with a fixed ID and a two-field codec.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: auto-whistle timer sync. */
public record AutoWhistleS2C(int ticksLeft, int periodTicks) implements class_8710 {
    public static final class_8710.class_9154<AutoWhistleS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "auto_whistle_s2c"));
    /**
     * Writes ticksLeft and then periodTicks, and decodes them in that same order through the
     * canonical constructor; neither value is range-checked.
     */
    public static final class_9139<class_9129, AutoWhistleS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, AutoWhistleS2C::ticksLeft,
            class_9135.field_48550, AutoWhistleS2C::periodTicks,
            AutoWhistleS2C::new);

    /**
     * Returns the static ID, so every instance reports the same identifier.
     */
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
