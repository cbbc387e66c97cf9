package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.CosmeticScreen;
import com.fenretix.chameleon.client.gui.RoundResultsScreen;
import com.fenretix.chameleon.net.DeathAnimationS2C;
import com.fenretix.chameleon.net.DeathStyleS2C;
import com.fenretix.chameleon.net.GunSkinS2C;
import com.fenretix.chameleon.net.HatS2C;
import com.fenretix.chameleon.net.LoadoutS2C;
import com.fenretix.chameleon.net.OpenCosmeticsS2C;
import com.fenretix.chameleon.net.TrailS2C;
import java.util.List;
import java.util.UUID;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Cosmetic payloads from the server: other players' gun skin, outfit, trail and death style, and the own loadout. */
class CosmeticReceiversTest {
    /**
     * A random id for another player, so its entries cannot clash with the local player's.
     */
    private static final UUID BOB = UUID.randomUUID();

    @BeforeAll
    static void start() {
        Session.start();
    }

    private static UUID me() {
        return Host.client().field_1724.method_5667();
    }

    @Test
    void anotherPlayersGunSkinOutfitAndTrail() {
        // GunSkinS2C's int comes back as the raw skin and its flag as randomGunSkin.
        send(new GunSkinS2C(BOB, 3, true));
        send(new HatS2C(BOB, 4));
        send(new TrailS2C(BOB, 2));
        assertEquals(3, CosmeticState.gunSkinRaw(BOB));
        assertTrue(CosmeticState.randomGunSkin(BOB));
        assertEquals(4, CosmeticState.outfit(BOB));
        assertEquals(2, CosmeticState.trail(BOB));
    }

    @Test
    void ownLoadoutIsWhatTheMenuShowsSelected() {
        // In order: gun skin 5, a flag not checked here, outfit 6, trail 1, name colour 2, effect
        // 3.
        send(new LoadoutS2C(5, false, 6, 1, 2, 3));
        assertEquals(5, CosmeticState.selectedGunSkin(me()));
        assertEquals(6, CosmeticState.selectedOutfit(me()));
        assertEquals(1, CosmeticState.selectedTrail(me()));
        assertEquals(2, CosmeticState.selectedNameColor(me()));
        assertEquals(3, CosmeticState.selectedEffect(me()));
    }

    @Test
    void deathStyleAndItsPlayback() {
        send(new DeathStyleS2C(BOB, 2, true));
        // DeathStyleS2C sets the selection and the random flag; DeathAnimationS2C starts the
        // playback that isActive reports.
        send(new DeathAnimationS2C(BOB, 2));
        assertEquals(2, DeathAnimationState.selected(BOB));
        assertTrue(DeathAnimationState.randomDeath(BOB));
        assertTrue(DeathAnimationState.isActive(BOB));
    }

    @Test
    void openCosmeticsOpensTheMenuOnlyOverNoScreen() {
        RoundResultsScreen open = new RoundResultsScreen(List.of());
        Host.client().method_1507(open);
        // While another screen is open, this payload changes nothing: the results screen stays,
        // and name colour stays 0 instead of 7.
        send(new OpenCosmeticsS2C(7, 7));
        assertEquals(open, Host.client().field_1755);
        assertEquals(0, CosmeticState.nameColor(me()));
        Host.client().method_1507(null);
        // With no screen open, the same kind of payload opens the cosmetics menu and applies its
        // two values as name colour and effect.
        send(new OpenCosmeticsS2C(3, 4));
        assertInstanceOf(CosmeticScreen.class, Host.client().field_1755);
        assertEquals(3, CosmeticState.nameColor(me()));
        assertEquals(4, CosmeticState.effect(me()));
    }
}
