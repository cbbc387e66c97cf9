/*
 * Each test sends server payloads through Session.send and then reads the client's static round
 * state (HideSeekGame, SuddenDeathState, DecoyManager) or the client's open screen in field_1755.
 * Session.start runs once for the class, so every test shares one client. A test's state can carry
 * into later ones, and the phase test ends by returning the round to IDLE so no countdown remains.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.RoundResultsScreen;
import com.fenretix.chameleon.client.gui.SpectateListScreen;
import com.fenretix.chameleon.net.AutoWhistleS2C;
import com.fenretix.chameleon.net.DecoyS2C;
import com.fenretix.chameleon.net.GameModeS2C;
import com.fenretix.chameleon.net.HideSeekStateS2C;
import com.fenretix.chameleon.net.MissedScoreS2C;
import com.fenretix.chameleon.net.RoundResultsS2C;
import com.fenretix.chameleon.net.SpectateListS2C;
import com.fenretix.chameleon.net.SuddenDeathS2C;
import java.util.List;
import java.util.UUID;
import net.minecraft.class_238;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Round payloads from the server (beyond RoundTest's): server-run timing, mode, scores, whistle, sudden death, decoys, and the results and spectate screens. */
class RoundReceiversTest {
    /**
     * Two random ids for other players, so scores, decoys and screens never refer to the local
     * player.
     */
    private static final UUID ALICE = UUID.randomUUID(), BOB = UUID.randomUUID();

    @BeforeAll
    static void start() {
        Session.start();
    }

    @Test
    void serverPhasesOnlyCountDownOnTheClient() {
        // Phase 1 is HIDE, as in KeyPlay's numbering, and server-managed means the client does not
        // advance the phase itself.
        send(new HideSeekStateS2C(1, 200));
        assertTrue(HideSeekGame.isServerManaged());
        // Running 220 ticks past the 200 in the payload leaves the phase at HIDE and clamps the
        // seconds at 0; only the server moves the phase on.
        Session.type("tick 220");
        assertEquals(HideSeekGame.Phase.HIDE, HideSeekGame.getPhase());
        assertEquals(0, HideSeekGame.secondsLeft());
        // Phase 3 is WIN, and its value, 600, becomes the outro's total length.
        send(new HideSeekStateS2C(3, 600));
        assertEquals(600, HideSeekGame.outroTotalTicks());
        // Back to IDLE so that no round phase is left for the other tests that share this client.
        send(new HideSeekStateS2C(0, 0));
    }

    @Test
    void modeScoresAndWhistle() {
        send(new GameModeS2C(0));
        send(new MissedScoreS2C(ALICE, 2f));
        send(new MissedScoreS2C(BOB, 7.5f));
        send(new AutoWhistleS2C(100, 600));
        assertEquals(HideSeekGame.Mode.NORMAL, HideSeekGame.getMode());
        // The missed ranking puts the highest score first, so Bob's 7.5 comes before Alice's 2.
        assertEquals(BOB, HideSeekGame.missedRanking().getFirst().getKey());
        assertEquals(5, HideSeekGame.whistleSecondsLeft());
    }

    @Test
    void suddenDeathZoneAndItsEnd() {
        // The test expects the zone to arrive active at step 2, with 10 seconds to the next
        // shrink.
        send(new SuddenDeathS2C(true, 0, 0, 30, 200, 2));
        assertTrue(SuddenDeathState.isActive());
        assertEquals(2, SuddenDeathState.step());
        assertEquals(10, SuddenDeathState.secondsToShrink());
        send(SuddenDeathS2C.off());
        assertFalse(SuddenDeathState.isActive());
    }

    @Test
    void anotherPlayersDecoyIsPlacedAndCleared() {
        send(new DecoyS2C(BOB, 1, true, 10.5, 64, 2.5, 0f, 0.5f, -1, false));
        List<class_238> boxes = DecoyManager.activeDecoyBoxes();
        assertEquals(1, boxes.size());
        // field_1325 is the box's top: the decoy placed at y 64 reaches 64.9.
        assertEquals(64.9, boxes.getFirst().field_1325, 1e-9);
        // offAll removes every decoy that belongs to Bob, which leaves the list empty.
        send(DecoyS2C.offAll(BOB));
        assertTrue(DecoyManager.activeDecoyBoxes().isEmpty());
    }

    @Test
    void resultsAndSpectateListOpenTheirScreens() {
        send(new RoundResultsS2C(List.of(new RoundResultsS2C.Entry(ALICE, "Alice", 3f, 0, 64, 0, true))));
        assertInstanceOf(RoundResultsScreen.class, Host.client().field_1755);
        // The spectate list replaces the results screen and is also kept in
        // SpectateListScreen.current.
        send(new SpectateListS2C(List.of(BOB), List.of("Bob"), List.of(1), List.of(4.0), List.of(64.0), List.of(4.0)));
        assertSame(SpectateListScreen.current, Host.client().field_1755);
    }
}
