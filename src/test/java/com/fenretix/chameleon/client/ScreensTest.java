/*
 * These tests drive one client through typed lines such as tick, key, click, drag, press, join,
 * slash commands and "screen". They then check the rendered text, the open screen or the server's
 * state. OrderAnnotation fixes the order. The first test must close the welcome screen that the
 * first join opens, and each later test counts on starting with no screen open and no round
 * running.
 */
package com.fenretix.chameleon.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.PoseState;
import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.WelcomeScreen;
import com.fenretix.chameleon.game.Quests;
import com.fenretix.chameleon.net.DebugPermS2C;
import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.SkinUpdateS2C;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1534;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;
import standin.Net;

/** The mod's screens and HUD through the start's lines (the window is 854x480 in GUI pixels); each test ends with no screen open. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScreensTest {
    /**
     * This is the server-side id, because the pose and the tracked quest are checked on the
     * server.
     */
    private static UUID me() { return Host.serverPlayer().method_5667(); }

    @Test
    @Order(1)
    void theWelcomeScreenClosesAndTheChatGuideFollows() {
        // "screen" lists each drawn element with its GUI position. This is how the welcome title
        // at 367,98 is found.
        assertTrue(Session.type("tick 1", "screen").contains("[text 367,98] WELCOME TO CHAMELEON"));
        Session.type("key key.chameleon.draw");   // the open screen gets the key; the studio stays shut
        assertInstanceOf(WelcomeScreen.class, Host.client().field_1755);
        assertFalse(Session.type("tick 40").contains("Chameleon: Camo Hide & Seek"));   // held behind the screen
        // The guide that was held back shows once Play closes the welcome screen.
        assertTrue(Session.type("click 492 352").contains("——— Chameleon: Camo Hide & Seek ———"));   // Play
        assertNull(Host.client().field_1755);
    }

    @Test
    @Order(2)
    void aQuestTrackedFromTheQuestScreenIsStored() {
        // The server answers with the quest view, which opens the quest screen on the client.
        ClientPlayNetworking.send(new ProgressActionC2S("open_quests", ""));   // the profile card's Quests button
        Session.type("click 554 279", "press escape");   // the second quest's Track
        // Index 1 is the second quest, whose Track button was clicked, and escape has already
        // closed the screen.
        assertEquals(ProgressClientState.latest().quests().get(1).id(), Quests.trackedId(me()));
    }

    @Test
    @Order(3)
    void thePoseWheelsChoiceBecomesThePlayersPose() {
        Session.type("key key.chameleon.pose", "click 427 150");   // the top segment
        // The top segment holds WHEEL[0], and the server stores it as this player's pose.
        assertEquals(Poses.WHEEL[0], PoseState.poseOf(me()));
    }

    @Test
    @Order(4)
    void theSizePickersChoiceReachesTheServersScale() {
        // After two ticks of the round, the hider's size picker lists Small at 267,216, 96x48. Its
        // centre is 267+48=315 and 216+24=240, which is where the next click lands.
        assertTrue(Session.type("/chameleonhider", "/chameleonroundstart", "tick 2", "screen")
                .contains("[widget 267,216 96x48] Small  ×1.0 pts"));
        Session.type("click 315 240");
        // The server applies half scale for Small.
        assertEquals(0.5f, Host.serverPlayer().method_55693());
        Session.send(new DebugPermS2C(true));   // staff see the size on the client's readout
        assertTrue(Session.type("tick 1", "key key.chameleon.hitbox_debug", "screen").contains("Player scale 0.50"));
        // A second debug key press hides the readout, and a second round start cancels the round.
        Session.type("key key.chameleon.hitbox_debug", "/chameleonroundstart");
    }

    @Test
    @Order(5)
    void aHudFrameShowsTheRoundTimer() {
        // At the round start the HUD draws 45 seconds of hide time.
        assertTrue(Session.type("/chameleonroundstart", "screen").contains("[text 419,33] 45\n[text 400,46] Hide Time\n"));
        // The second start cancels the round, so the next test starts idle.
        Session.type("/chameleonroundstart");
    }

    @Test
    @Order(6)
    void theSkinStudioPaintsAndClosingSendsTheSkinTheServerKeepsAndRelays() {
        List<SkinUpdateS2C> relayed = new CopyOnWriteArrayList<>();
        // The tap records only skin updates about this player.
        Net.toClientTap = p -> { if (p instanceof SkinUpdateS2C s && s.uuid().equals(me())) relayed.add(s); };
        // Capturing before painting gives a baseline to compare the relayed skin against.
        byte[] unpainted = SkinCapture.capture(Host.client().field_1724).method_24036();
        // Escape first closes the size picker. The draw key opens the studio, the drag paints a
        // stroke, and escape closes it and sends the skin. Bob then joins, and the last round
        // start cancels the round.
        Session.type("/chameleonhider", "/chameleonroundstart", "tick 2", "press escape", "key key.chameleon.draw",
                "drag 417 240 437 240", "press escape", "join Bob none 0.5 64 3", "/chameleonroundstart");
        assertEquals(2, relayed.size());   // to everyone on close, and what the server kept to Bob when he joined
        // The last skin relayed differs from the capture taken before the stroke.
        assertFalse(Arrays.equals(unpainted, relayed.getLast().data()));
    }

    @Test
    @Order(7)
    void thePaintingPickerPlacesAPainting() {
        class_3218 world = Host.server().method_30002();
        // Stone in front of the player gives the picker a wall. Flag 3 updates the neighbours and
        // sends the change to clients.
        world.method_8652(new class_2338(0, 65, 2), class_2246.field_10340.method_9564(), 3);   // in the player's view
        Session.type("/give @s chameleon:painting_placer", "look 0 0", "key key.use", "click 422 229");   // the one painting
        // class_1534 entities are paintings, and exactly one must exist.
        assertEquals(1, world.entities().stream().filter(e -> e instanceof class_1534).count());
    }
}
