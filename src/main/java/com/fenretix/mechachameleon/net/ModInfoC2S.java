/*
 * Payload with no components under path mod_info_c2s. Like HideSeekToggleC2S, its codec is built
 * from a single shared instance.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → Server: requests the server's build tag. */
public record ModInfoC2S() implements class_8710 {
    /**
     * INSTANCE is declared before CODEC because static fields initialise top to bottom, and CODEC
     * would otherwise receive an unset value.
     */
    public static final ModInfoC2S INSTANCE = new ModInfoC2S();
    public static final class_8710.class_9154<ModInfoC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "mod_info_c2s"));

    public static final class_9139<class_9129, ModInfoC2S> CODEC = class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
