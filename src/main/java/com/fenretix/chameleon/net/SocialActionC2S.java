/*
 * Carries a social command as an action string, a target UUID and an int value, written and read
 * in that order by a hand-written codec.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → server command for social systems: a named action, a target
 *  player and a numeric value. */
public record SocialActionC2S(String action, UUID target, int value) implements class_8710 {

    public static final class_8710.class_9154<SocialActionC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "social_action_c2s"));

    public static final class_9139<class_9129, SocialActionC2S> CODEC = class_9139.method_56437(
            (buffer, packet) -> {
                // The order action, target, value must match the decoder's constructor arguments.
                // Java evaluates those left to right, so that order is what the decoder reads.
                buffer.method_10788(packet.action, 32);
                class_4844.field_48453.encode(buffer, packet.target);
                // value is sent as is. Neither this codec nor the record applies a range to it, so
                // negatives decode unchanged.
                buffer.method_10804(packet.value);
            },
            buffer -> new SocialActionC2S(
                    buffer.method_10800(32),
                    class_4844.field_48453.decode(buffer),
                    buffer.method_10816()));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
