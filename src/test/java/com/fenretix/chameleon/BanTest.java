package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import standin.Host;

/** A player banned in moderation.json is refused at join. */
class BanTest {
    @Test
    void bannedPlayerIsRefusedAtJoin() throws Exception {
        Path file = Session.runDir().resolve("config/chameleon/moderation.json");
        Files.createDirectories(file.getParent());
        Files.writeString(file, "{\"bans\":{\"" + JoinTest.PLAYER + "\":{\"expiresAt\":0,\"reason\":\"griefing\"}}}");
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            Session.start();
        } finally {
            System.setOut(console);
        }
        String out = printed.toString();
        assertTrue(out.contains("[disconnected] You are banned from this server."), out);
        assertTrue(out.contains("Reason: griefing"), out);
        assertFalse(Host.connected());
        assertNull(Host.server().method_3760().method_14602(JoinTest.PLAYER));
    }
}
