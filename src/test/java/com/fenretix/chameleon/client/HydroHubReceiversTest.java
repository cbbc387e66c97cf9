/*
 * Checks two hub payloads: hub state turning paint practice on and off, and a water config that
 * fails to parse.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.Session.send;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.CollisionState;
import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.hydro.HydroState;
import com.fenretix.chameleon.net.HubStateS2C;
import com.fenretix.chameleon.net.HydroConfigS2C;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Hub payloads from the server: the paint practice zone, and a hub water config that does not parse. */
class HydroHubReceiversTest {
    @BeforeAll
    static void start() {
        Session.start();
    }

    @Test
    void paintZoneTurnsOnPracticeUntilThePlayerLeavesIt() {
        // The third flag puts the player in the paint zone. That turns on practice painting and
        // practiceSolid, and queues one size picker for consumePracticeSizePicker to take.
        send(new HubStateS2C(true, false, true));
        assertTrue(SocialClientState.canPracticePaint());
        assertTrue(CollisionState.practiceSolid);
        assertTrue(SocialClientState.consumePracticeSizePicker());
        // The same payload with the third flag false turns both off again.
        send(new HubStateS2C(true, false, false));
        assertFalse(SocialClientState.canPracticePaint());
        assertFalse(CollisionState.practiceSolid);
    }

    @Test
    void brokenHydroJsonTurnsTheWaterOff() {
        // A config exists before the bad one arrives, so the null below shows the parse failure
        // cleared it, not that it was never set.
        assertNotNull(HydroState.config());
        send(new HydroConfigS2C("{not json"));
        assertNull(HydroState.config());
    }
}
