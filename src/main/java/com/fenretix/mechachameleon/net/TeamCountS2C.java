/*
 * Server-to-client payload with two int counts, hiders then seekers.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → Client: count of hiders and seekers. */
public record TeamCountS2C(int hiders, int seekers) implements class_8710 {

    public static final class_8710.class_9154<TeamCountS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "team_count_s2c"));

    /**
     * Both counts use class_9135.field_48550, so order alone tells them apart: hiders is written
     * first and passed to the constructor first, and 3 hiders with 1 seeker arrive as 3 and 1 only
     * while the two pairs keep this order.
     */
    public static final class_9139<class_9129, TeamCountS2C> CODEC =
            class_9139.method_56435(
                    class_9135.field_48550, TeamCountS2C::hiders,
                    class_9135.field_48550, TeamCountS2C::seekers,
                    TeamCountS2C::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
