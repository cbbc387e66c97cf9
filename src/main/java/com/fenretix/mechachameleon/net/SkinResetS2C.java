/*
 * Fieldless server-to-client payload keyed mechachameleon:skin_reset_s2c, with method_56479
 * returning ID.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: clear the skin override. */
public record SkinResetS2C() implements class_8710 {

    public static final class_8710.class_9154<SkinResetS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "skin_reset_s2c"));

    /**
     * No INSTANCE constant exists here, so the codec holds its own new instance; because the
     * record has no components, every SkinResetS2C still equals that instance under the record's
     * equals.
     */
    public static final class_9139<class_9129, SkinResetS2C> CODEC =
            class_9139.method_56431(new SkinResetS2C());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
