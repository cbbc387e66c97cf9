/*
 * Signals a reset of all cached skin state. It has no fields, so the packet's ID alone carries the
 * meaning.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → client: clear all locally cached skin state. */
public record SkinResetS2C() implements class_8710 {

    public static final class_8710.class_9154<SkinResetS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "skin_reset_s2c"));

    /**
     * The codec returns one shared instance on decode. An empty record's instances all compare
     * equal, so reusing it loses nothing.
     */
    public static final class_9139<class_9129, SkinResetS2C> CODEC =
            class_9139.method_56431(new SkinResetS2C());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
