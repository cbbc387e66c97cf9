/*
 * Each test sends skin, camo, hub or shot payloads and then reads the client's static stores:
 * ClientSkinManager, Camouflage and GunFireFx. The generated PNGs are blank squares, so only their
 * size decides whether a skin is accepted. Session.start runs once, and all tests share one
 * client.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.CamoStateS2C;
import com.fenretix.chameleon.net.HubStateS2C;
import com.fenretix.chameleon.net.PaintShotS2C;
import com.fenretix.chameleon.net.SkinDropS2C;
import com.fenretix.chameleon.net.SkinResetS2C;
import com.fenretix.chameleon.net.SkinUpdateS2C;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.UUID;
import javax.imageio.ImageIO;
import net.minecraft.class_2338;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Skin and paint payloads from the server: rejected, dropped and wiped skins, and paint shots. */
class SkinPaintReceiversTest {
    private static final UUID ALICE = UUID.randomUUID(), BOB = UUID.randomUUID();

    @BeforeAll
    static void start() {
        Session.start();
    }

    /**
     * The image is blank ARGB of size by size pixels: 64 makes an accepted skin, 32 a rejected
     * one.
     */
    private static byte[] png(int size) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB), "png", out);
        return out.toByteArray();
    }

    /**
     * This is the client-side id of the local player, used for the own-skin and own-camo cases.
     */
    private static UUID me() {
        return Host.client().field_1724.method_5667();
    }

    @Test
    void aSkinNotOf64By64IsRejectedAndThePreviousStays() throws IOException {
        send(new SkinUpdateS2C(BOB, png(64)));
        send(new SkinUpdateS2C(BOB, png(32)));
        send(new SkinUpdateS2C(ALICE, png(32)));
        // Bob keeps the first 64x64 skin, under an id made from his UUID without dashes.
        assertEquals("chameleon:skins/" + BOB.toString().replace("-", ""), ClientSkinManager.getSkin(BOB).toString());
        // Alice only ever sent 32x32, so she has no skin at all.
        assertNull(ClientSkinManager.getSkin(ALICE));
    }

    @Test
    void droppingOwnSkinAlsoDropsOwnCamo() throws IOException {
        send(new SkinUpdateS2C(me(), png(64)));
        send(new CamoStateS2C(me(), true));
        send(new SkinDropS2C(me()));
        assertNull(ClientSkinManager.getSkin(me()));
        // Dropping the own skin also clears the own camo flag.
        assertFalse(Camouflage.isCamouflaged(me()));
    }

    @Test
    void resetWipesEverySkinAndCamo() throws IOException {
        send(new SkinUpdateS2C(ALICE, png(64)));
        send(new CamoStateS2C(ALICE, true));
        // The reset takes away every player's skin and camo.
        send(new SkinResetS2C());
        assertNull(ClientSkinManager.getSkin(ALICE));
        assertFalse(Camouflage.isCamouflaged(ALICE));
    }

    @Test
    void paintShotsKickTheShootersGunUnlessHiddenInTheHub() throws InterruptedException {
        send(new PaintShotS2C(BOB, 0, 65, 0, 4, 65, 0, 0xFF0000, new class_2338(4, 65, 0), 4, 1, 0x00FF00));
        Thread.sleep(10); // the kick starts from 0 at the shot's own millisecond
        // Bob's shot sets a recoil above zero on his gun.
        assertTrue(GunFireFx.recoil(BOB) > 0f);
        // The second flag sets the hidden state in the hub, and it suppresses the kick for the
        // shot that follows.
        send(new HubStateS2C(true, true, false));
        send(new PaintShotS2C(ALICE, 0, 65, 0, 4, 65, 0, 0xFF0000, new class_2338(4, 65, 0), 4, 1, 0x00FF00));
        assertEquals(0f, GunFireFx.recoil(ALICE));
        // The hidden flag is cleared again, so no hub state is left for other tests.
        send(new HubStateS2C(true, false, false));
    }
}
