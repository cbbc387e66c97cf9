package com.fenretix.chameleon.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.HideSeekToggleC2S;
import java.lang.reflect.Field;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Net;

/**
 * The client commands on a server without the mod's channels, where the client falls back to running things
 * itself. The stand-in's one server has the mod, so this class takes its receivers off the connection and lets
 * the client forget what that server told it on join (its round state), as on a fresh connection.
 */
class OfflineCommandsTest {
    @BeforeAll
    static void serverWithoutTheMod() throws ReflectiveOperationException {
        Session.start();
        Field receivers = Net.class.getDeclaredField("SERVER");
        receivers.setAccessible(true);
        ((Map<?, ?>) receivers.get(null)).clear();
        HideSeekGame.resetConnection();
        assertFalse(ClientPlayNetworking.canSend(HideSeekToggleC2S.ID));
    }

    @Test
    void roundStartRunsTheLocalCountdown() {
        assertEquals("[action bar] HIDE! 45s\n", Session.type("/chameleonroundstart"));
        assertEquals(HideSeekGame.Phase.HIDE, HideSeekGame.getPhase());
        // (The first-join guide also shows meanwhile.)
        assertTrue(Session.type("tick 901").endsWith("[action bar] SEEKERS GO! 110s\n"));
        assertEquals(HideSeekGame.Phase.SEEK, HideSeekGame.getPhase());
        assertEquals("[action bar] Time's up!\n", Session.type("tick 2201"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
    }

    @Test
    void roundStartTwiceCancels() {
        assertEquals("[action bar] HIDE! 45s\n[action bar] Hide & Seek cancelled\n",
                Session.type("/chameleonroundstart", "tick 5", "/chameleonroundstart"));
        assertEquals(HideSeekGame.Phase.IDLE, HideSeekGame.getPhase());
    }

    @Test
    void hiderAndSeekerSetTheRoleLocally() {
        assertTrue(Session.type("/chameleonhider").startsWith("You are a HIDER"));
        assertEquals(HideSeekGame.Role.HIDER, HideSeekGame.getRole());
        assertTrue(Session.type("/chameleonseeker").startsWith("You are a SEEKER"));
        assertEquals(HideSeekGame.Role.SEEKER, HideSeekGame.getRole());
    }

    @Test
    void clearPaintAndMcinfoStayLocal() {
        assertEquals("Paint cleared.\n", Session.type("/chameleonclearpaint"));
        assertTrue(Session.type("/mcinfo").endsWith("server build: no mod channel (vanilla server or not connected)\n"));
    }
}
