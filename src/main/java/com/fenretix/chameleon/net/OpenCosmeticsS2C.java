/*
 * Tells the client to open the cosmetic picker with a name color and an effect, both limited to
 * 0..8; the codec writes and reads the two ints in that order and rebuilds through the checking
 * constructor.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server opens the cosmetic picker with the given name color and effect. */
public record OpenCosmeticsS2C(int nameColor, int effect) implements class_8710 {
    /**
     * The decoder also builds through this constructor, so an out-of-range value such as 9 fails
     * on receipt as well as on send.
     */
    public OpenCosmeticsS2C {
        NetValidation.requireRange(nameColor, 0, 8, "name color");
        NetValidation.requireRange(effect, 0, 8, "effect");
    }

    public static final class_8710.class_9154<OpenCosmeticsS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "open_cosmetics"));

    public static final class_9139<class_9129, OpenCosmeticsS2C> CODEC = class_9139.method_56435(
            class_9135.field_48550, OpenCosmeticsS2C::nameColor,
            class_9135.field_48550, OpenCosmeticsS2C::effect,
            OpenCosmeticsS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
