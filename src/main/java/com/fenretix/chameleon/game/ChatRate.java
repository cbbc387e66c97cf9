package com.fenretix.chameleon.game;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/** Anti-spam for public chat. */

public final class ChatRate {

    /** Most messages allowed within the sliding window. */
    public static int MAX_IN_WINDOW = 6;
    /**
     * Public and mutable. Each check reads the current values, so a change applies from the next
     * call.
     */
    public static long WINDOW_MS = 8_000L;
    /** This many identical messages in a row is a repeat, not a flood. */
    public static int MAX_REPEATS = 3;

    private static final Map<UUID, Deque<Long>> RECENT = new ConcurrentHashMap<>();
    private static final Map<UUID, String> LAST_TEXT = new ConcurrentHashMap<>();
    private static final Map<UUID, Integer> REPEATS = new ConcurrentHashMap<>();

    private ChatRate() {
    }

    /** Reason a line was refused. */
    public enum Verdict { FLOOD, REPEAT }

    /**
     * Admit or refuse a public line. Call once per message; returns a verdict or
     * {@code null} to allow it.
     */
    public static Verdict check(UUID sender, String text) {
        long now = System.currentTimeMillis();

        // Each sender's deque is its own lock, so different senders never contend.
        Deque<Long> stamps = RECENT.computeIfAbsent(sender, k -> new ArrayDeque<>());
        Verdict verdict = null;
        synchronized (stamps) {
            // Removal uses strict >, so a stamp exactly WINDOW_MS old still counts.
            while (!stamps.isEmpty() && (now - stamps.peekFirst()) > WINDOW_MS) {
                stamps.pollFirst();
            }
            // Refused messages still count toward the window.
            if (stamps.size() >= MAX_IN_WINDOW) {
                // With the defaults, the seventh message inside 8 seconds is refused, and refusals
                // continue while the sender keeps going.
                verdict = Verdict.FLOOD;
            }
            stamps.addLast(now);
            // Bound memory for a caller who keeps hammering past the refusal.
            while (stamps.size() > MAX_IN_WINDOW * 4) {
                stamps.pollFirst();
            }
        }

        String norm = normalise(text);
        // The count includes this message, so the third identical line in a row (n = 3) is
        // refused. A FLOOD verdict takes precedence, but the counter still advances.
        if (norm.equals(LAST_TEXT.get(sender))) {
            int n = REPEATS.merge(sender, 1, Integer::sum);
            if (verdict == null && n >= MAX_REPEATS) {
                verdict = Verdict.REPEAT;
            }
        } else {
            LAST_TEXT.put(sender, norm);
            REPEATS.put(sender, 1);
        }
        return verdict;
    }

    /** Message shown for a refused line. */
    public static String warning(Verdict verdict) {
        return verdict == Verdict.FLOOD
                ? "§eSlow down — too many messages at once."
                : "§eYou already said that.";
    }

    private static String normalise(String text) {
        // Case and runs of whitespace are ignored, so "Hi  there" and "hi there" count as the same
        // line.
        return text == null ? "" : text.trim().replaceAll("\\s+", " ").toLowerCase(Locale.ROOT);
    }

    /** Drop saved rate data for a disconnected player. */
    public static void forget(UUID id) {
        RECENT.remove(id);
        LAST_TEXT.remove(id);
        REPEATS.remove(id);
    }
}
