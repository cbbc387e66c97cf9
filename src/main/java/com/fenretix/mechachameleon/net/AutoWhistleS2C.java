/*
 * Payload record holding two ints, ticksLeft and periodTicks, under the mechachameleon namespace
 * with path auto_whistle_s2c. CODEC encodes and decodes both fields, and method_56479 returns the
 * shared static ID.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record AutoWhistleS2C(int ticksLeft, int periodTicks) implements class_8710 {
    public static final class_8710.class_9154<AutoWhistleS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "auto_whistle_s2c"));
    /**
     * The getter order sets the wire order: ticksLeft goes first, then periodTicks. The decoder
     * passes them to the constructor in that same order, so swapping either pair would swap the
     * two values on arrival.
     */
    public static final class_9139<class_9129, AutoWhistleS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, AutoWhistleS2C::ticksLeft,
            class_9135.field_48550, AutoWhistleS2C::periodTicks,
            AutoWhistleS2C::new);
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
