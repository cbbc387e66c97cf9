/*
 * Requests the spectate list with an empty payload. The shared INSTANCE is also the value the
 * codec returns on decode.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → server: request the spectate list. */
public record SpectateListC2S() implements class_8710 {

    public static final SpectateListC2S INSTANCE = new SpectateListC2S();

    public static final class_8710.class_9154<SpectateListC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "spectate_list_c2s"));

    /**
     * The record has no components, so every instance is equal and returning INSTANCE for each
     * decode matches any new instance.
     */
    public static final class_9139<class_9129, SpectateListC2S> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
