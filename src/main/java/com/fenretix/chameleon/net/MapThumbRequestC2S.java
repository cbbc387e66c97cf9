/*
 * Asks the server for a map thumbnail by map name, which is the only field.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MapThumbRequestC2S(String name) implements class_8710 {

    public static final class_8710.class_9154<MapThumbRequestC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_thumb_request_c2s"));

    /**
     * The 128 bound matches the name limit that MapThumbS2C and MapThumbCaptureS2C apply when
     * reading.
     */
    public static final class_9139<class_9129, MapThumbRequestC2S> CODEC = class_9139.method_56434(
            class_9135.method_56364(128), MapThumbRequestC2S::name,
            MapThumbRequestC2S::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
