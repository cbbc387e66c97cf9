/*
 * Checks the server's answer to a client on another protocol: the disconnect message, the
 * disconnect screen's link one tick later, and the host then reporting no connection.
 */
package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.net.ModInfoC2S;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import org.junit.jupiter.api.Test;
import standin.Host;

/** A client on another protocol is disconnected with the title the disconnect screen's link keys on. */
class VersionMismatchTest {
    @Test
    void anotherProtocolIsDisconnected() {
        Session.start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Output is captured only around the send, because the disconnect text is printed during
        // the send itself.
        System.setOut(new PrintStream(printed, true));
        try {
            // This announces a different build and protocol 12. ClientCommandsTest shows protocol
            // 12 as incompatible with the client's 13.
            ClientPlayNetworking.send(new ModInfoC2S("2020-01-01", 12));
        } finally {
            System.setOut(console);
        }
        assertTrue(printed.toString().startsWith("[disconnected] Chameleon version mismatch\nServer 2026-08-02dq"));
        assertTrue(Session.type("tick 1", "screen").contains("Open hidegame.example"));   // the disconnect screen's link
        assertFalse(Host.connected());
    }
}
