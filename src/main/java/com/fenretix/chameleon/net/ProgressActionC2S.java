/*
 * Client request carrying a named profile or friends action and a value, both strings; the writer
 * and reader use matching limits of 32 characters for the action and 64 for the value.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client sends a profile/friends action with its value. */
public record ProgressActionC2S(String action, String value) implements class_8710 {
    public static final class_8710.class_9154<ProgressActionC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "progress_action_c2s"));

    /**
     * Both limits appear on both sides, so a longer string fails when written and again when read.
     */
    public static final class_9139<class_9129, ProgressActionC2S> CODEC = class_9139.method_56437(
            (buf, v) -> { buf.method_10788(v.action, 32); buf.method_10788(v.value, 64); },
            buf -> new ProgressActionC2S(buf.method_10800(32), buf.method_10800(64))
    );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
