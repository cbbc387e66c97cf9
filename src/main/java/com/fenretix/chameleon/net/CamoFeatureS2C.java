/*
 * Sends one flag from server to client saying whether the Camo feature is enabled.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Tells the client whether the Camo feature is enabled. */
public record CamoFeatureS2C(boolean enabled) implements class_8710 {
    public static final class_8710.class_9154<CamoFeatureS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "camo_feature_s2c"));
    /**
     * The payload body is just this boolean, decoded straight into the constructor with nothing to
     * validate.
     */
    public static final class_9139<class_9129, CamoFeatureS2C> CODEC = class_9139.method_56434(
            class_9135.field_48547, CamoFeatureS2C::enabled,
            CamoFeatureS2C::new);

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
