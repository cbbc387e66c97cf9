package com.fenretix.chameleon.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.Session;
import com.fenretix.chameleon.net.ModInfoS2C;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import org.junit.jupiter.api.Test;

/**
 * /chameleonhelp, and the version handshake's replies when /mcinfo did not ask for them (the /mcinfo match is in
 * ReceiversTest, the role requests to the server in RoundTest).
 */
class ClientCommandsTest {
    @Test
    void helpShowsTheGuideWithTheHostButtonsToAnOperator() {
        String out = Session.type("/chameleonhelp");
        assertTrue(out.startsWith("——— Chameleon: Camo Hide & Seek ———\n"));
        assertTrue(out.contains("Play now: [Start Instant Game]   Set up: [Open Host Panel]\n"));
    }

    /** The server's reply arrives; returns what the player read. */
    private static String reply(ModInfoS2C payload) {
        Session.start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            Session.send(payload);
        } finally {
            System.setOut(console);
        }
        return printed.toString(StandardCharsets.UTF_8);
    }

    @Test
    void unaskedHandshakeRepliesSpeakOnlyOnAMismatch() {
        assertEquals("", reply(new ModInfoS2C("2026-08-02dq", 13)));
        assertEquals("[Chameleon] server build 2026-07-30aa ≠ client 2026-08-02dq — compatible (protocol 13), one side is behind\n",
                reply(new ModInfoS2C("2026-07-30aa", 13)));
        assertEquals("[Chameleon] server protocol 12 ✗ INCOMPATIBLE (client is 13)\n", reply(new ModInfoS2C("2026-08-02dq", 12)));
    }
}
