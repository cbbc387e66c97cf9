/*
 * Presses the climb, lock, pose, pose-tuner, studio and hitbox-debug keys through KeyPlay, as a
 * player would. Before each test the client goes back to the lobby, and state(a, b) then sets up
 * the role and round. Each test checks the action-bar text, the client state class behind the key
 * and, after a SENT mark, the packets sent. Some keys also change the camera perspective, so those
 * tests set a known one first and check that it is restored.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.DrawingScreen;
import com.fenretix.chameleon.client.gui.PoseWheelScreen;
import com.fenretix.chameleon.net.ClimbStateC2S;
import com.fenretix.chameleon.net.DebugPermS2C;
import com.fenretix.chameleon.net.DebugToggleC2S;
import com.fenretix.chameleon.net.LockStateC2S;
import com.fenretix.chameleon.net.PoseS2C;

import java.util.List;

import net.minecraft.class_5498;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** V, X, R, J, G and F6 pressed as the player does. */
class KeyBindingsTest {
    @BeforeAll
    static void boot() { start(); }

    @BeforeEach
    void inTheLobby() { lobby(); }

    @Test
    void climbKeyTogglesWallClingOnceARoleIsPicked() {
        // With no role, climbing is refused and stays off.
        assertTrue(press("climb").contains("Pick a role first — /chameleonhider or /chameleonseeker"));
        assertFalse(SpiderClimb.isActive());

        // state(2, 0) is enough for wall-cling. Each press toggles it and sends ClimbStateC2S; the
        // first press sends true and the last false.
        state(2, 0);
        int mark = SENT.size();
        assertTrue(press("climb").contains("[action bar] Wall-cling: ON"));
        assertTrue(SpiderClimb.isActive() && Chameleon.isClinging(me()));
        assertTrue(sent(ClimbStateC2S.class, mark).getFirst().climbing());
        assertTrue(press("climb").contains("[action bar] Wall-cling: OFF"));
        assertFalse(SpiderClimb.isActive() || Chameleon.isClinging(me()));
        assertFalse(sent(ClimbStateC2S.class, mark).getLast().climbing());
    }

    @Test
    void lockKeyLocksAHiderOrAPlayerInThePaintZone() {
        state(2, 2);
        // state(2, 2) is refused the lock. Being in the paint zone allows it regardless.
        assertTrue(press("lock").contains("Lock works for hiders and inside the hub training area."));
        assertFalse(PositionLock.isLocked());

        paintZone(true);
        int mark = SENT.size();
        assertTrue(press("lock").contains("[action bar] Lock in place: ON (look only)"));
        assertTrue(PositionLock.isLocked() && PositionLock.isRenderLocked(me()) && Chameleon.isHeldStill(me()));
        // Locking sends exactly one packet: true, with both floats 0.
        assertEquals(List.of(new LockStateC2S(true, 0f, 0f)), sent(LockStateC2S.class, mark));
        assertTrue(press("lock").contains("[action bar] Lock in place: OFF"));
        assertFalse(PositionLock.isLocked() || PositionLock.isRenderLocked(me()) || Chameleon.isHeldStill(me()));
    }

    @Test
    void revealedHiderStaysLockedUntilTheRoundEnds() {
        state(1, 2);
        // Moving to state 3 locks the hider without a key press. The key cannot unlock it; only
        // state(1, 0) releases the lock.
        state(1, 3);
        assertTrue(PositionLock.isLocked());
        assertTrue(press("lock").contains("You're being revealed — locked until the round ends"));
        assertTrue(PositionLock.isLocked());
        state(1, 0);
        assertFalse(PositionLock.isLocked());
    }

    @Test
    void poseKeyOpensThePoseWheel() {
        press("pose");
        assertInstanceOf(PoseWheelScreen.class, client().field_1755);
    }

    @Test
    void tunerKeyTogglesThePoseTunerInThirdPerson() {
        // The tuner switches the perspective away from this one and restores it when turned off.
        client().field_1690.method_31043(class_5498.field_26664);
        assertTrue(press("pose_tune").contains("Pose tuner ON — pick a pose with R to edit it."));
        assertTrue(PoseTuner.active);
        assertEquals(class_5498.field_26665, client().field_1690.method_31044());
        // Pose 0 gives the tuner something to copy on Enter; -1 clears the pose before the tuner
        // is switched off.
        server(new PoseS2C(me(), 0));
        assertTrue(Session.type("press enter").contains("copied to clipboard:"));   // the tuner's Enter, no screen open
        server(new PoseS2C(me(), -1));
        assertTrue(press("pose_tune").contains("Pose tuner OFF."));
        assertFalse(PoseTuner.active);
        assertEquals(class_5498.field_26664, client().field_1690.method_31044());
    }

    @Test
    void studioKeyOpensTheStudioOnlyWherePaintingIsAllowed() {
        // In the lobby with no role the studio is refused and no screen opens.
        assertTrue(press("draw").contains("The Skin Studio opens for hiders, for seekers while the hiders hide,"
                + " and inside the hub's paint practice area."));
        assertNull(client().field_1755);

        state(1, 2);
        press("lock");
        press("freecam");
        assertTrue(FreeCam.isActive());
        // Opening the studio ends free-look.
        press("draw");
        assertInstanceOf(DrawingScreen.class, client().field_1755);
        assertFalse(FreeCam.isActive());
        closeScreen();

        // state(2, 1) may open the studio, state(2, 2) may not.
        state(2, 1);
        press("draw");
        assertInstanceOf(DrawingScreen.class, client().field_1755);
        closeScreen();
        state(2, 2);
        press("draw");
        assertNull(client().field_1755);

        state(0, 0);
        // With no role, the paint zone alone allows the studio.
        paintZone(true);
        press("draw");
        assertInstanceOf(DrawingScreen.class, client().field_1755);
    }

    @Test
    void hitboxDebugKeyWorksOnlyWhenTheServerAllowsIt() {
        // Without permission the key is refused and sends nothing. With permission it toggles on
        // and sends DebugToggleC2S(true). Taking permission away turns debug off with no key
        // press.
        server(new DebugPermS2C(false));
        int mark = SENT.size();
        assertTrue(press("hitbox_debug").contains("Hitbox debug is staff-only."));
        assertFalse(HitboxDebug.enabled);
        assertEquals(List.of(), sent(DebugToggleC2S.class, mark));

        server(new DebugPermS2C(true));
        assertTrue(press("hitbox_debug").contains("[action bar] Hitbox debug ON — boxes + readout."));
        assertTrue(HitboxDebug.enabled);
        assertEquals(List.of(new DebugToggleC2S(true)), sent(DebugToggleC2S.class, mark));

        server(new DebugPermS2C(false));
        assertFalse(HitboxDebug.enabled);
    }
}
