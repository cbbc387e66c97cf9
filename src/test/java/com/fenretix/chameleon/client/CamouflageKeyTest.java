package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.CamoFeatureS2C;
import com.fenretix.chameleon.net.CamoStateC2S;
import com.fenretix.chameleon.net.SkinUpdateC2S;

import java.util.List;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** K, with the server's camouflage switch on and off. */
class CamouflageKeyTest {
    @BeforeAll
    static void boot() { start(); }

    @BeforeEach
    void inTheLobby() { lobby(); }

    @Test
    void camoKeyDisguisesAHiderAsTheBlockAheadAndBack() {
        server(new CamoFeatureS2C(true));
        state(1, 2);
        assertTrue(press("camo").contains("[action bar] Look at a block, then press K"));
        assertFalse(Camouflage.isEnabled());

        // A block in front of the hider's eyes (half size, the player faces +Z).
        Host.server().method_30002().method_8652(new class_2338(0, 64, 2), class_2246.field_10340.method_9564(), 3);
        int mark = SENT.size();
        assertTrue(press("camo").contains("[action bar] Camouflage ON"));
        assertTrue(Camouflage.isEnabled() && Camouflage.isCamouflaged(me()));
        assertTrue(press("camo").contains("[action bar] Camouflage OFF"));
        assertFalse(Camouflage.isEnabled() || Camouflage.isCamouflaged(me()));
        assertEquals(List.of(new CamoStateC2S(true), new CamoStateC2S(false)), sent(CamoStateC2S.class, mark));
        // On uploads the skin tiled from the block's sprite (read through a mixin accessor); off re-uploads the one it replaced.
        assertEquals(2, sent(SkinUpdateC2S.class, mark).size());
    }

    @Test
    void camoIsForHidersOrPractiseInThePaintZone() {
        server(new CamoFeatureS2C(true));
        state(2, 2);
        assertTrue(press("camo").contains("Camo is for hiders — practise it in the paint zone"));
        assertFalse(Camouflage.isEnabled());
        paintZone(true);
        assertTrue(press("camo").contains("Camo is for hiders"));   // practice only while no round runs
        state(0, 0);
        assertFalse(press("camo").contains("Camo is for hiders"));
    }

    @Test
    void camoKeyPressedWhileTheFeatureIsOffDoesNothingLater() {
        state(1, 2);
        server(new CamoFeatureS2C(false));
        assertEquals("", press("camo"));
        server(new CamoFeatureS2C(true));
        assertEquals("", Session.type("tick 1"));
        assertFalse(Camouflage.isEnabled());
    }
}
