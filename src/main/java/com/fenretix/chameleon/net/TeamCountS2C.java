/*
 * Server-to-client payload with two counts, hiders and seekers. Each count goes through a range
 * check every time a record is built, and that includes records made while decoding.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Team sizes: how many hiders and seekers there are. */
public record TeamCountS2C(int hiders, int seekers) implements class_8710 {
    /**
     * These checks also run on the receiving side, because CODEC builds records through
     * TeamCountS2C::new. A decoded count goes through NetValidation.requireRange like a locally
     * made one.
     */
    public TeamCountS2C {
        NetValidation.requireRange(hiders, 0, 256, "hider count");
        NetValidation.requireRange(seekers, 0, 256, "seeker count");
    }

    public static final class_8710.class_9154<TeamCountS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "team_count_s2c"));

    /**
     * On the wire, hiders comes before seekers, which is the order the constructor reference takes
     * them.
     */
    public static final class_9139<class_9129, TeamCountS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, TeamCountS2C::hiders,
            class_9135.field_48550, TeamCountS2C::seekers,
            TeamCountS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
