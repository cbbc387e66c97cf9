/*
 * Starts a session whose world holds a loop.json that turns the paint zone on around the spawn,
 * then checks the server-side predicates on Chameleon while the local player moves out of the zone
 * and while a second player changes worlds. The file is written before Session.start, and me keeps
 * the local player's method_5667 for every test.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.net.ScaleUpdateC2S;
import com.fenretix.chameleon.world.VoidWorlds;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The server predicates the mixins ask, on a server whose paint zone lies around the spawn. */
class PredicatesTest {
    static UUID me;

    @BeforeAll
    static void paintZoneAtSpawn() throws IOException {
        // Goes under the session run directory's world/chameleon folder, which createDirectories
        // makes if needed.
        Path loop = Session.runDir().resolve("world/chameleon/loop.json");
        Files.createDirectories(loop.getParent());
        Files.writeString(loop, "{\"paintZoneEnabled\": true, \"paintZoneX\": 0.5, \"paintZoneY\": 64, \"paintZoneZ\": 0.5}");
        Session.start();
        me = Host.serverPlayer().method_5667();
    }

    @Test
    void practiceZoneAndScaleFollowThePlayer() {
        // One tick passes before the first zone check.
        Session.type("tick 1");
        assertTrue(Chameleon.isInPracticeZone(me));
        assertEquals(0.5f, Host.serverPlayer().method_55693()); // the practice size the client sends
        // The client asks for 0.01, but the value stays 0.5 while the player is in the zone.
        ClientPlayNetworking.send(new ScaleUpdateC2S(0.01f));
        assertEquals(0.5f, Host.serverPlayer().method_55693());
        // Moves the client player from x 0.5 to 40.5, 40 blocks along x from the zone centre; 20
        // ticks later it is out of the zone and the value is back to 1.0.
        Host.client().field_1724.method_5814(40.5, 64, 0.5);
        Session.type("tick 20");
        assertFalse(Chameleon.isInPracticeZone(me));
        assertEquals(1.0f, Host.serverPlayer().method_55693());
    }

    @Test
    void chatChannelIsTheWorld() {
        MinecraftServer server = Host.server();
        // Other is added to the player list of the method_30002 world but has no client of its
        // own.
        class_3222 other = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Other"));
        server.method_3760().add(other);
        assertTrue(Chameleon.sameChatChannel(me, other.method_5667()));
        // An id that belongs to no online player also counts as the same channel.
        assertTrue(Chameleon.sameChatChannel(me, UUID.randomUUID()));
        // Once Other is in a world made by VoidWorlds.open, the two players no longer share a
        // channel.
        other.method_14251(VoidWorlds.open(server), 0, 64, 0, 0, 0);
        assertFalse(Chameleon.sameChatChannel(me, other.method_5667()));
    }
}
