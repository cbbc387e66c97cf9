/*
 * Fieldless client-to-server payload keyed mechachameleon:whistle_c2s, with a codec built by
 * method_56431 around INSTANCE.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → Server: player whistled. No payload. */
public record WhistleC2S() implements class_8710 {

    /**
     * One constant serves every whistle, since a record with no components equals any other
     * instance of itself.
     */
    public static final WhistleC2S INSTANCE = new WhistleC2S();

    public static final class_8710.class_9154<WhistleC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "whistle_c2s"));

    public static final class_9139<class_9129, WhistleC2S> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
