/*
 * Drives the decoy and decoy-clear keys through KeyPlay, checking the action-bar reasons and the
 * DecoyC2S packets recorded in SENT. Each test notes SENT.size() before pressing, so sent(type,
 * mark) counts only the packets that test caused. DecoyManager's local count shows whether a decoy
 * actually exists.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.net.DecoyC2S;
import com.fenretix.chameleon.net.DecoySlotsS2C;

import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** C and Z: what stops a decoy, and a decoy placed (it copies the owner's model parts through a mixin accessor) and cleared. */
class DecoyKeysTest {
    @BeforeAll
    static void boot() { start(); }

    @Test
    void decoyKeyTellsWhyNoDecoyCanBePlaced() {
        lobby();
        int mark = SENT.size();
        assertTrue(press("decoy").contains("Decoys are for hiders — the server picks teams when a round starts"));
        state(1, 0);
        assertTrue(press("decoy").contains("Can't place a decoy — the round isn't running"));
        state(1, 2);
        // Zero slots switches decoys off for the round. Two slots with non-zero values gives the
        // recharge refusal.
        server(new DecoySlotsS2C(0, 600, List.of()));
        assertTrue(press("decoy").contains("Decoys are switched off this round"));
        server(new DecoySlotsS2C(2, 600, List.of(300, 300)));
        assertTrue(press("decoy").contains("Decoy recharging — 15s"));
        press("lock");
        // Frozen is reported while both slots are still recharging, so this check comes before the
        // recharge one.
        assertTrue(press("decoy").contains("Can't place a decoy while frozen in place"));
        // None of the refusals above sent a packet or placed a decoy.
        assertEquals(List.of(), sent(DecoyC2S.class, mark));
        assertEquals(0, DecoyManager.localPlacedCount());
    }

    @Test
    void decoyKeyPlacesADecoyInARoundAndClearKeyTakesItBack() {
        lobby();
        state(1, 2);
        // Both slots at 0, so a decoy can be placed.
        server(new DecoySlotsS2C(2, 600, List.of(0, 0)));
        int mark = SENT.size();
        press("decoy");
        assertEquals(1, DecoyManager.localPlacedCount());
        press("decoy_clear");
        assertEquals(0, DecoyManager.localPlacedCount());
        // One packet per key: active true on placing, false on clearing.
        assertEquals(List.of(true, false), sent(DecoyC2S.class, mark).stream().map(DecoyC2S::active).toList());
    }

    @Test
    void clearKeyWithNoDecoyOutSaysSo() {
        lobby();
        int mark = SENT.size();
        assertTrue(press("decoy_clear").contains("You have no decoys out"));
        assertEquals(List.of(), sent(DecoyC2S.class, mark));
    }
}
