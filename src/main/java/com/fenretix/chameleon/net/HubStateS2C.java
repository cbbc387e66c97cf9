/*
 * Sends three flags from server to client in one payload: whether the player is in the hub,
 * whether players are hidden and whether the player is in the paint zone.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record HubStateS2C(boolean inHub, boolean hidePlayers, boolean inPaintZone)
        implements class_8710 {

    public static final class_8710.class_9154<HubStateS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "hub_state_s2c"));

    /**
     * Each boolean uses the same field_48547 codec, and the pairs are listed in constructor order
     * so decoding rebuilds the record through HubStateS2C::new.
     */
    public static final class_9139<class_9129, HubStateS2C> CODEC = class_9139.method_56436(
            class_9135.field_48547, HubStateS2C::inHub,
            class_9135.field_48547, HubStateS2C::hidePlayers,
            class_9135.field_48547, HubStateS2C::inPaintZone,
            HubStateS2C::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
