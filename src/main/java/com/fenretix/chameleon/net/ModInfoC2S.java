package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** C2S payload: the client tells the server which build it runs and which
 *  protocol revision it speaks. */
public record ModInfoC2S(String buildTag, int protocol) implements class_8710 {
    public static final class_8710.class_9154<ModInfoC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "mod_info_c2s"));

    /**
     * buildTag is written before protocol, and both peers must agree on this order for the report
     * to decode.
     */
    public static final class_9139<class_9129, ModInfoC2S> CODEC = class_9139.method_56435(
            class_9135.field_48554, ModInfoC2S::buildTag,
            class_9135.field_48550, ModInfoC2S::protocol,
            ModInfoC2S::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
