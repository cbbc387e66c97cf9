package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.FoundStateS2C;
import net.minecraft.class_243;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Keys;

/** What the client's mixins change: a notice holds the action bar, and a seeking hider's sprint-jump is shorter. */
class ClientHooksTest {
    @BeforeEach
    void inTheLobby() {
        start();
        lobby();
    }

    @Test
    void aNoticeKeepsOtherMessagesOffTheActionBarUntilItsHoldEnds() {
        state(2, 2);
        assertTrue(press("whistle").contains("Only hiders can whistle."));
        state(1, 2);
        server(new FoundStateS2C(me(), true));
        assertFalse(Session.type("key key.chameleon.whistle").contains("You're out"));
        assertTrue(press("whistle").contains("[action bar] You're out — no whistling."));
    }

    @Test
    void aHidersSprintJumpDuringTheSeekKeepsPartOfTheBoost() {
        Keys.press("key.forward");
        Keys.press("key.sprint");
        assertEquals(0.2, jump(), 1e-6);
        state(1, 1);
        closeScreen();   // the size picker a hider gets
        assertEquals(0.2, jump(), 1e-6);
        state(1, 2);
        closeScreen();
        assertEquals(0.2 * 0.65, jump(), 1e-6);
        Keys.release("key.sprint");
        assertEquals(0.0, jump(), 1e-6);
        Keys.release("key.forward");
    }

    /** The horizontal speed a tap of the jump key gives the player from standing still, facing +Z. */
    private static double jump() {
        client().field_1724.method_18800(0, 0, 0);
        Session.type("key key.jump");
        class_243 v = client().field_1724.method_18798();
        return Math.hypot(v.field_1352, v.field_1350);
    }
}
