/*
 * Payload with a single boolean, camo, under path camo_c2s in the mechachameleon namespace. CODEC
 * encodes and decodes only that field.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record CamoStateC2S(boolean camo) implements class_8710 {
    /**
     * ID is one static instance, so every CamoStateC2S reports the same identifier through
     * method_56479.
     */
    public static final class_8710.class_9154<CamoStateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "camo_c2s"));
    public static final class_9139<class_9129, CamoStateC2S> CODEC = class_9139.method_56434(
            class_9135.field_48547, CamoStateC2S::camo,
            CamoStateC2S::new
    );
    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
