/*
 * Each refused press, as a seeker or as a found hider, shows a message and sends no WhistleC2S.
 * Accepted presses are counted from a mark in KeyPlay.SENT. The timed part sleeps to fixed offsets
 * from the first accepted press, so a slow press cannot stretch the gaps.
 */
package com.fenretix.chameleon.client;

import static com.fenretix.chameleon.client.KeyPlay.*;
import static org.junit.jupiter.api.Assertions.*;

import com.fenretix.chameleon.net.FoundStateS2C;
import com.fenretix.chameleon.net.WhistleC2S;

import org.junit.jupiter.api.Test;

/** H: only an uncaught hider whistles, at most once per 2 seconds; refused presses don't start the cooldown. */
class WhistleKeyTest {
    @Test
    void whistleKeyReachesTheServerOncePerCooldown() throws InterruptedException {
        start();
        // The mark makes the counts ignore payloads that an earlier start sent.
        int mark = SENT.size();
        state(2, 2);
        assertTrue(press("whistle").contains("Only hiders can whistle."));
        state(1, 2);
        server(new FoundStateS2C(me(), true));
        assertTrue(press("whistle").contains("[action bar] You're out — no whistling."));
        server(new FoundStateS2C(me(), false));
        // Neither refusal sent anything or started the cooldown.
        assertEquals(0, sent(WhistleC2S.class, mark).size());

        long first = System.currentTimeMillis();
        press("whistle");
        assertEquals(1, sent(WhistleC2S.class, mark).size());
        press("whistle");
        assertEquals(1, sent(WhistleC2S.class, mark).size());
        // At 1.5 seconds the press is still inside the 2-second cooldown.
        Thread.sleep(Math.max(0, first + 1_500 - System.currentTimeMillis()));
        press("whistle");
        assertEquals(1, sent(WhistleC2S.class, mark).size());
        // Past 2 seconds, the 50 ms margin lets the next press through.
        Thread.sleep(Math.max(0, first + 2_050 - System.currentTimeMillis()));
        press("whistle");
        assertEquals(2, sent(WhistleC2S.class, mark).size());
    }
}
