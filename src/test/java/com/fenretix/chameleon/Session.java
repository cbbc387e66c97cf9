package com.fenretix.chameleon;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import net.minecraft.class_8710;
import standin.Host;
import standin.Launcher;
import standin.Net;

/**
 * Test helper: the mod, started once per test JVM (each test class has its own) by the stand-in host in a
 * fresh folder, and the lines a player types with what they print.
 */
public final class Session {
    private static Path runDir;

    private Session() { }

    /** The run folder; files written here before {@link #start()} are what the server finds at start. */
    public static synchronized Path runDir() {
        if (runDir == null) {
            try {
                runDir = Files.createTempDirectory("chameleon-test");
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            System.setProperty("standin.runDir", runDir.toString());
        }
        return runDir;
    }

    public static void start() {
        runDir();
        Host.boot();
    }

    /** Types each line (a command, {@code key <key>}, {@code tick <n>} or chat) and returns what was printed. */
    public static String type(String... lines) {
        start();
        PrintStream console = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) Launcher.handle(line);
        } finally {
            System.setOut(console);
        }
        String out = printed.toString(StandardCharsets.UTF_8);
        console.print(out);
        return out;
    }

    /** The server sends this payload to the player, through the stand-in connection. */
    public static void send(class_8710 payload) {
        Net.sendToClient(Host.serverPlayer(), payload);
    }
}
