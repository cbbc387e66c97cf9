/*
 * Carries a hide-and-seek toggle from client to server with no fields, so the shared INSTANCE, the
 * ID and the CODEC are all it needs to be sent and received.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** C2S: the client toggled hide & seek. Empty payload. */
public record HideSeekToggleC2S() implements class_8710 {
    public static final HideSeekToggleC2S INSTANCE = new HideSeekToggleC2S();

    public static final class_8710.class_9154<HideSeekToggleC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "hs_toggle_c2s"));

    /**
     * Built only from INSTANCE, since the record has no fields to encode.
     */
    public static final class_9139<class_9129, HideSeekToggleC2S> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
