package com.fenretix.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.fenretix.chameleon.game.ChatFilter;
import com.fenretix.chameleon.game.ChatRate;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;

/** The rules of ChatRate (window, repeats) and ChatFilter (matching, allow entries, strikes). */
class ChatRulesTest {
    private static void filter(String text) throws Exception {
        Path file = Session.runDir().resolve("config/chameleon/chat-filter.txt");
        Files.createDirectories(file.getParent());
        Files.writeString(file, text);
        ChatFilter.load();
    }

    @Test
    void thirdSameLineIsARepeatIgnoringCaseAndSpacing() {
        UUID id = UUID.randomUUID();
        assertNull(ChatRate.check(id, "Hi there"));
        assertNull(ChatRate.check(id, " hi   THERE"));
        assertEquals(ChatRate.Verdict.REPEAT, ChatRate.check(id, "hi there"));
        assertNull(ChatRate.check(id, "something else"));
    }

    @Test
    void seventhLineInTheWindowFloodsUntilTheWindowPasses() throws Exception {
        UUID id = UUID.randomUUID();
        long window = ChatRate.WINDOW_MS;
        ChatRate.WINDOW_MS = 1_000;
        try {
            for (int i = 0; i < 6; i++) assertNull(ChatRate.check(id, "line " + i));
            assertEquals(ChatRate.Verdict.FLOOD, ChatRate.check(id, "line 6"));
            Thread.sleep(1_100);
            assertNull(ChatRate.check(id, "line 7"));
        } finally {
            ChatRate.WINDOW_MS = window;
        }
    }

    @Test
    void longEntriesMatchAnywhereShortOnesOnlyAsWholeWords() throws Exception {
        filter("blorpzilla\nzug\n");
        assertEquals("blorpzila", ChatFilter.match("you B.L.0.R.R.P zilla"));
        assertEquals("zug", ChatFilter.match("ok ZUG!"));
        assertNull(ChatFilter.match("zugzwang"));
    }

    @Test
    void allowEntryClearsARealWordButNotOneThatDisarmsAPattern() throws Exception {
        filter("blorpzilla\n+blorpzillatown\n+blorp\n");
        assertNull(ChatFilter.match("welcome to blorpzillatown"));
        // "+blorp" would hide the pattern's own spelling, so the self-test drops it.
        assertNotNull(ChatFilter.match("blorpzilla"));
    }

    @Test
    void thirdStrikeAndLaterEarnAFifteenMinuteMute() {
        UUID id = UUID.randomUUID();
        assertEquals(0, ChatFilter.strike(id));
        assertEquals(0, ChatFilter.strike(id));
        assertEquals(15, ChatFilter.strike(id));
        assertEquals(15, ChatFilter.strike(id));
    }
}
