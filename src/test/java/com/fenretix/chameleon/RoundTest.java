package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.TagGun;
import com.fenretix.chameleon.net.RoleUpdateC2S;
import com.fenretix.chameleon.net.TagFireC2S;
import com.mojang.authlib.GameProfile;
import java.util.UUID;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1304;
import net.minecraft.class_1799;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;
import standin.Host;
import standin.Keys;
import standin.Net;

/** The server's round: roles, HIDE, SEEK with a tag, IDLE; "Hider" is a second player with no client. */
class RoundTest {
    @Test
    void roundFromToggleToIdleWithRolesAndATag() {
        Session.start();
        MinecraftServer server = Host.server();
        class_3222 hider = new class_3222(server, server.method_30002(), new GameProfile(UUID.randomUUID(), "Hider"));
        hider.method_5814(0.5, 64, 4.5); // in front of the shooter, who looks along +z
        server.method_3760().add(hider);
        UUID me = Host.serverPlayer().method_5667(), hid = hider.method_5667();

        assertEquals("Asked to join the SEEKERS — this server assigns teams, so it decides.\n",
                Session.type("/chameleonseeker"));
        Net.sendToServer(hider, new RoleUpdateC2S(1));
        assertEquals(HideSeekGame.Role.SEEKER, HideSeekGame.getRole());
        assertEquals(1, HideSeekGame.roleOf(hid));
        assertEquals(1, HideSeekGame.hiders);
        assertEquals(1, HideSeekGame.seekers);

        assertEquals("[action bar] HIDE! 45s\n", Session.type("/chameleonroundstart"));
        assertTrue(Chameleon.usesRoundCollision(me) && Chameleon.isRoundParticipant(me));
        assertTrue(Chameleon.isUncaughtHider(hid));
        Host.client().field_1724.method_5673(class_1304.field_6173, new class_1799(Chameleon.PAINT_SHOTGUN));
        ClientPlayNetworking.send(TagFireC2S.INSTANCE); // hiders still hiding
        assertTrue(Session.type("tick 900").endsWith("[action bar] SEEKERS GO! 110s\n"));
        ClientPlayNetworking.send(TagFireC2S.INSTANCE); // the server's player holds no gun
        assertFalse(Chameleon.isPlayerCaught(hid));

        Host.serverPlayer().method_5673(class_1304.field_6173, new class_1799(Chameleon.PAINT_SHOTGUN));
        Session.type("key key.attack");
        Keys.release("key.attack");
        assertTrue(Chameleon.isPlayerCaught(hid));
        assertFalse(Chameleon.isUncaughtHider(hid));
        assertTrue(HideSeekGame.isFound(hid));
        assertEquals("§aTAGGED Hider", TagGun.bannerText());

        assertTrue(Session.type("tick 2200").endsWith("[action bar] Round over\n"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
        assertFalse(Chameleon.usesRoundCollision(me) || Chameleon.isRoundParticipant(me));
    }

    @Test
    void secondToggleCancelsTheRound() {
        assertEquals("[action bar] HIDE! 45s\n[action bar] Round over\n",
                Session.type("/chameleonroundstart", "tick 5", "/chameleonroundstart"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
    }
}
