package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Sudden-death zone state: a ring around {@code (centreX, centreZ)} with the given radius, the
 *  ticks until the next shrink and the current shrink step. Off = {@code active} false, whose
 *  other fields are meaningless zeros. */
public record SuddenDeathS2C(boolean active,
                             double centreX, double centreZ,
                             double radius,
                             int nextShrink,
                             int step) implements class_8710 {
    /**
     * Decoding goes through this constructor via SuddenDeathS2C::new, so an out-of-range step or a
     * NaN or infinite coordinate or radius in a received packet throws instead of building a
     * payload.
     */
    public SuddenDeathS2C {
        NetValidation.requireRange(step, 0, 64, "sudden death step");
        if (!Double.isFinite(centreX) || !Double.isFinite(centreZ) || !Double.isFinite(radius))
            throw new IllegalArgumentException("sudden death zone must be finite");
    }

    /** The cleared state. */
    public static SuddenDeathS2C off() {
        // nextShrink is -1 rather than 0, so the off state never looks like a shrink in progress,
        // even to code that skips the active check.
        return new SuddenDeathS2C(false, 0, 0, 0, -1, 0);
    }

    /** Whether a ring is closing right now — false between shrinks and when off. */
    public boolean shrinking() {
        // Zero means the countdown has run out and the ring is closing on this tick.
        return active && nextShrink == 0;
    }

    public static final class_8710.class_9154<SuddenDeathS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "sudden_death_s2c"));

    /**
     * Fields go on the wire in this order and are read back in the same order into the validating
     * constructor. Both sides must agree on the order.
     */
    public static final class_9139<class_9129, SuddenDeathS2C> CODEC = class_9139.method_58025(
            class_9135.field_48547, SuddenDeathS2C::active,
            class_9135.field_48553, SuddenDeathS2C::centreX,
            class_9135.field_48553, SuddenDeathS2C::centreZ,
            class_9135.field_48553, SuddenDeathS2C::radius,
            class_9135.field_48550, SuddenDeathS2C::nextShrink,
            class_9135.field_48550, SuddenDeathS2C::step,
            SuddenDeathS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
