/*
 * Record with no components, sent under path hs_toggle_c2s. Its codec is built from the single
 * shared INSTANCE.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record HideSeekToggleC2S() implements class_8710 {
    /**
     * INSTANCE must be declared above CODEC, because static initializers run in textual order and
     * CODEC is built from it.
     */
    public static final HideSeekToggleC2S INSTANCE = new HideSeekToggleC2S();
    public static final class_8710.class_9154<HideSeekToggleC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "hs_toggle_c2s"));


    public static final class_9139<class_9129, HideSeekToggleC2S> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
