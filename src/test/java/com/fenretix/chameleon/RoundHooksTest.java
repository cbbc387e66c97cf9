/*
 * Checks the server-side changes that apply to round players, comparing the local player after
 * /chameleonhider outside a round and inside one: the collision shapes of three block kinds,
 * method_30948, pressure plate entity counts and the floating counter. The class starts no session
 * of its own and works through whatever session Session.type reaches. Each round test types
 * /chameleonroundstart with a tick to start the round and again to end it, so the next test begins
 * outside a round.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.net.ClimbStateC2S;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2231;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2349;
import net.minecraft.class_2350;
import net.minecraft.class_2354;
import net.minecraft.class_2544;
import net.minecraft.class_265;
import net.minecraft.class_3244;
import net.minecraft.class_3218;
import net.minecraft.class_4970;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** What the server's mixins change for the players of a round: block and player collision, pressure plates, floating. */
class RoundHooksTest {
    /**
     * The axis whose shape extent method_1105 reports.
     */
    private static final class_2350.class_2351 Y = class_2350.class_2351.field_11052;

    @BeforeAll
    static void aHiderOutsideARound() {
        Session.type("/chameleonhider");
    }

    @Test
    void roundCollisionMakesFencesWallsAndGatesJumpableAndPlayersSolid() {
        // Each block is built with default settings; outside a round each shape's method_1105(Y)
        // is 1.5, inside one it is 1.0.
        class_2248[] blocks = {new class_2354(settings()), new class_2544(settings()), new class_2349(settings())};
        assertFalse(Host.serverPlayer().method_30948());
        for (class_2248 block : blocks) assertEquals(1.5, shape(block).method_1105(Y));
        Session.type("/chameleonroundstart", "tick 1");
        assertTrue(Host.serverPlayer().method_30948());
        for (class_2248 block : blocks) assertEquals(1.0, shape(block).method_1105(Y));
        // The second toggle ends the round for the tests that follow.
        Session.type("/chameleonroundstart", "tick 1");
    }

    @Test
    void aPressurePlateDoesNotCountAnUncaughtHider() {
        class_3218 world = Host.server().method_30002();
        // Outside a round one class_1297 is counted in the player's box; inside it zero class_1657
        // are, because the uncaught hider is left out.
        assertEquals(1, class_2231.method_52210(world, Host.serverPlayer().method_5829(), class_1297.class));
        Session.type("/chameleonroundstart", "tick 1");
        assertEquals(0, class_2231.method_52210(world, Host.serverPlayer().method_5829(), class_1657.class));
        Session.type("/chameleonroundstart", "tick 1");
    }

    @Test
    void aClingingPlayerNeverFloatsLongEnoughToBeKicked() {
        class_3244 handler = Host.serverPlayer().field_13987;
        // Floating, as the player's movement marks it on a server that doesn't allow flight.
        handler.field_14131 = true;
        // After one tick the counter rises from 40 to 41; once ClimbStateC2S(true) has been sent,
        // a tick clears the flag and resets the counter to 0.
        handler.field_14138 = 40;
        Session.type("tick 1");
        assertEquals(41, handler.field_14138);
        ClientPlayNetworking.send(new ClimbStateC2S(true));
        Session.type("tick 1");
        assertFalse(handler.field_14131);
        assertEquals(0, handler.field_14138);
    }

    private static class_4970.class_2251 settings() {
        return class_4970.class_2251.method_9637();
    }

    /** The collision shape the client's climbing asks for (no entity: the round flag decides). */
    private static class_265 shape(class_2248 block) {
        // Asked of the method_30002 world at (0, 64, 0).
        return block.method_9564().method_26220(Host.server().method_30002(), new class_2338(0, 64, 0));
    }
}
