package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenretix.chameleon.game.ChatFilter;
import com.fenretix.chameleon.game.ChatRate;
import com.fenretix.chameleon.game.ModerationStore;
import com.fenretix.chameleon.game.SocialStore;
import com.fenretix.chameleon.world.VoidWorlds;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.UUID;
import net.minecraft.class_3222;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Public chat: mute, then rate limit, then the word filter; /mcmod reloadfilter; each recipient's mute list and channel. */
class ChatGateTest {
    static final UUID PLAYER = JoinTest.PLAYER;

    private static Path filterFile() {
        return Session.runDir().resolve("config/chameleon/chat-filter.txt");
    }

    @BeforeAll
    static void seedFilter() throws Exception {
        Files.createDirectories(filterFile().getParent());
        Files.writeString(filterFile(), "blorpzilla\n");
        Session.start();
    }

    /** Each test starts from a clean slate for this player. */
    @BeforeEach
    void clean() {
        ChatRate.forget(PLAYER);
        ChatFilter.clearStrikes(PLAYER);
        ModerationStore.pardon(PLAYER, false, "test");
    }

    @Test
    void mutedMessageIsRefused() {
        ModerationStore.punish(PLAYER, false, 10, "spam", "Mod");
        String out = Session.type("hello there");
        assertTrue(out.contains("You are muted for 10m."), out);
        assertFalse(out.contains("<Player>"), out);
    }

    @Test
    void aRecipientWhoMutedTheSenderOrIsInAnotherWorldDoesNotGetTheLine() {
        Session.type("join Bob none 0.5 64 0.5");
        class_3222 bob = Host.server().method_3760().method_14602(UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, copies(Session.type("hi all"), "<Player> hi all"));
        SocialStore.setMuted(bob.method_5667(), PLAYER, true);
        assertEquals(1, copies(Session.type("hi again"), "<Player> hi again"));
        SocialStore.setMuted(bob.method_5667(), PLAYER, false);
        bob.method_14251(VoidWorlds.open(Host.server()), 0, 64, 0, 0, 0);
        assertEquals(1, copies(Session.type("hi there"), "<Player> hi there"));
        Session.type("leave Bob");
    }

    /** How many players got the line (the stand-in prints each recipient's copy, another player's marked "[name] "). */
    private static long copies(String out, String line) {
        return out.lines().filter(l -> l.endsWith(line)).count();
    }

    @Test
    void floodingMessageIsRefused() {
        String out = Session.type("one", "two", "three", "four", "five", "six", "seven");
        assertTrue(out.contains("<Player> six"), out);
        assertFalse(out.contains("<Player> seven"), out);
        assertTrue(out.contains("Slow down"), out);
    }

    @Test
    void filteredMessageIsRefusedAndTheThirdStrikeMutes() {
        String out = Session.type("b l 0 r p z i l l a");
        assertTrue(out.contains("Message blocked by the chat filter (strike 1)."), out);
        assertFalse(out.contains("<Player>"), out);
        out = Session.type("blorpzilla!", "BLORPZILLA");
        assertTrue(out.contains("Message blocked. You are muted for 15m."), out);
        assertNotNull(ModerationStore.mute(PLAYER));
    }

    @Test
    void reloadFilterTakesUpANewWord() throws Exception {
        assertTrue(Session.type("snorkack").contains("<Player> snorkack"));
        Files.writeString(filterFile(), "snorkack\n", StandardOpenOption.APPEND);
        String out = Session.type("/mcmod reloadfilter", "snorkack again");
        assertTrue(out.contains("Chat filter reloaded: 2 blocked entries."), out);
        assertFalse(out.contains("<Player> snorkack again"), out);
    }
}
