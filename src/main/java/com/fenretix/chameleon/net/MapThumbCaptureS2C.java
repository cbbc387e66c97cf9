/*
 * Sends a single map name from server to client for a thumbnail capture, with the name bounded to
 * 128.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record MapThumbCaptureS2C(String name) implements class_8710 {

    public static final class_8710.class_9154<MapThumbCaptureS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_thumb_capture_s2c"));

    /**
     * 128 is the same name bound used by MapThumbRequestC2S and by MapThumbS2C when reading.
     */
    public static final class_9139<class_9129, MapThumbCaptureS2C> CODEC = class_9139.method_56434(
            class_9135.method_56364(128), MapThumbCaptureS2C::name,
            MapThumbCaptureS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
