/*
 * Sends the round's game mode to clients as one integer, limited to 0..3.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** S2C: the round's game mode (0..3). */
public record GameModeS2C(int mode) implements class_8710 {
    /**
     * The tuple codec decodes through this constructor, so a mode of 4 or -1 from the wire is
     * checked here, just as it is when the server builds a record to send.
     */
    public GameModeS2C {
        NetValidation.requireRange(mode, 0, 3, "game mode");
    }

    public static final class_8710.class_9154<GameModeS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "game_mode_s2c"));
    public static final class_9139<class_9129, GameModeS2C> CODEC = class_9139.method_56434(
            class_9135.field_48550, GameModeS2C::mode,
            GameModeS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
