/*
 * Tests free-look for a hider locked in place, following other players with the arrow keys, and
 * the spectate list. Two extra players join once for the whole class. Before each test the client
 * goes back to the lobby and becomes a hider in a Normal round (GameModeS2C 0). FreeCam is read
 * directly; on and off also show as FreeCamStateC2S packets after a SENT mark.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.client.gui.SpectateListScreen;
import com.fenretix.chameleon.net.FoundStateS2C;
import com.fenretix.chameleon.net.FreeCamStateC2S;
import com.fenretix.chameleon.net.GameModeS2C;

import java.util.List;

import net.minecraft.class_5498;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** B, ←, → and N: free-look for a hider locked in place, following other players, the spectate list. */
class FreeLookKeysTest {
    @BeforeAll
    static void boot() {
        start();
        // Both join at one spot, so they are within reach for following.
        Session.type("join Steve none 4.5 64 4.5", "join Alex none 4.5 64 4.5");   // two other players in view
    }

    /** A hider in a Normal-mode round. */
    @BeforeEach
    void hidingInANormalRound() {
        lobby();
        server(new GameModeS2C(0));
        state(1, 2);
    }

    @Test
    void freeLookKeyNeedsTheHiderLockedInPlace() {
        // A known perspective is set first, so the test can see free-look switch away from it and
        // then restore it.
        client().field_1690.method_31043(class_5498.field_26664);
        assertTrue(press("freecam").contains("Lock in place (X) first, then free-look."));
        assertFalse(FreeCam.isActive());

        // Locks first, since free-look without a lock is refused just above.
        press("lock");
        int mark = SENT.size();
        assertTrue(press("freecam").contains("[action bar] Free-look ON — WASD/space/shift to move, B to return"));
        assertTrue(FreeCam.isActive());
        assertEquals(class_5498.field_26665, client().field_1690.method_31044());
        assertTrue(press("freecam").contains("[action bar] Returned to your body"));
        assertFalse(FreeCam.isActive());
        assertEquals(class_5498.field_26664, client().field_1690.method_31044());
        assertEquals(List.of(new FreeCamStateC2S(true), new FreeCamStateC2S(false)), sent(FreeCamStateC2S.class, mark));
    }

    @Test
    void caughtHiderSpectatesAndCannotReturnToTheBody() {
        // Being found starts spectating with no key press, and the free-look key then refuses to
        // return to the body.
        server(new FoundStateS2C(me(), true));
        assertTrue(FreeCam.isActive());
        assertTrue(press("freecam").contains("You're out — spectating (can't return to your body)."));
        assertTrue(FreeCam.isActive());
        // Clears the found state so the next test starts as an active hider.
        server(new FoundStateS2C(me(), false));
    }

    @Test
    void arrowKeysFollowTheOtherPlayersInNameOrder() {
        press("lock");
        press("freecam");
        // The two joined players come in name order; next wraps from the last back to the first,
        // and prev steps back.
        assertTrue(press("spectate_next").contains("[action bar] Following Alex — move to detach, arrows to switch"));
        assertTrue(press("spectate_next").contains("Following Steve"));
        assertTrue(press("spectate_next").contains("Following Alex"));
        assertTrue(press("spectate_prev").contains("Following Steve"));
        assertTrue(FreeCam.isFollowing());

        // Never in Infection.
        server(new GameModeS2C(1));
        assertEquals("", press("spectate_prev"));
    }

    @Test
    void listKeyOpensTheSpectateListOnlyWhileSpectating() {
        // Not spectating yet, so the list key opens nothing.
        press("spectate_list");
        assertNull(client().field_1755);
        press("lock");
        press("freecam");
        press("spectate_list");
        assertInstanceOf(SpectateListScreen.class, client().field_1755);
        // SpectateListScreen.current points at the open instance, so other code can reach the
        // list.
        assertSame(SpectateListScreen.current, client().field_1755);
        assertTrue(Session.type("click 535 225").contains("Following Steve"));   // the first row's Follow
        assertTrue(FreeCam.isFollowing());
    }
}
