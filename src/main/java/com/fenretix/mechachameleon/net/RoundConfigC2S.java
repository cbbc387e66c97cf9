/*
 * Client-to-server payload that sends two int durations, hideSecs and seekSecs.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → Server: round configuration with hide and seek durations in seconds. */
public record RoundConfigC2S(int hideSecs, int seekSecs) implements class_8710 {

    public static final class_8710.class_9154<RoundConfigC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "round_config_c2s"));

    /**
     * Both fields use class_9135.field_48550, so only their order tells them apart: hideSecs is
     * encoded first and handed to the constructor first. Swapping the two pairs would swap the
     * durations the receiver sees, so a 30 and 120 setting would arrive as 120 and 30.
     */
    public static final class_9139<class_9129, RoundConfigC2S> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, RoundConfigC2S::hideSecs,
                    class_9135.field_48550, RoundConfigC2S::seekSecs,
                    RoundConfigC2S::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
