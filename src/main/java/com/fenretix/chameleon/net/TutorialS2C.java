/*
 * Server-to-client payload holding a single flag that says whether the tutorial overlay is shown.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → client: whether the Chameleon tutorial overlay should be shown. */
public record TutorialS2C(boolean enabled) implements class_8710 {
    public static final class_8710.class_9154<TutorialS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "tutorial_s2c"));

    /**
     * The flag is the only value on the wire. It is read back straight into a new record through
     * TutorialS2C::new.
     */
    public static final class_9139<class_9129, TutorialS2C> CODEC = class_9139.method_56434(
            class_9135.field_48547, TutorialS2C::enabled,
            TutorialS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
