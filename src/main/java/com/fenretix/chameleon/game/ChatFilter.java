package com.fenretix.chameleon.game;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.Normalizer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Public-chat filter backed by the operator-editable {@code config/chameleon/chat-filter.txt}.
 *
 * <p>A plain line in the file is blocked; a line starting with {@code +} is allowed, so a
 * legitimate word that trips a blocked pattern is fixed with one {@code +word} line.
 *
 * <p>Matching: the whole message is normalised (leet-speak folded, combining marks stripped,
 * non-letters dropped, repeats collapsed) so {@code n.i.g.g.e.r} matches {@code nigger}.
 * Entries shorter than five letters only match whole tokens.
 */
public final class ChatFilter {

    private ChatFilter() {
    }

    // Blocked by default; written on first run and used whenever the file yields no blocked entries.
    private static final String[] DEFAULT_BLOCKED = {
            "nigger", "nigga", "faggot", "tranny", "kike", "spic", "chink",
            "wetback", "gook", "beaner", "retard", "paki", "raghead"};

    // False-positive guards: real words that contain a blocked pattern.
    private static final String[] DEFAULT_ALLOWED = {
            "scunthorpe", "cockburn", "penistone", "nigeria", "nigerian", "niger",
            "retardant", "retardants", "chinkapin", "chinkapins"};

    /**
     * Guarded by the class lock: load, match and selfTest all run inside synchronized methods.
     * Insertion order matters, because match returns the first hit in file order.
     */
    private static final Set<String> BLOCKED = new LinkedHashSet<>();
    private static final Set<String> ALLOWED = new LinkedHashSet<>();
    /**
     * Maps each normalised pattern to the first file line that produced it. selfTest probes with
     * that spelling rather than the collapsed form.
     */
    private static final Map<String, String> BLOCKED_SOURCE = new LinkedHashMap<>();

    /**
     * Strikes never decay. Only clearStrikes and reset remove them.
     */
    private static final Map<UUID, Integer> STRIKES = new ConcurrentHashMap<>();
    private static final int MUTE_AT = 3;
    private static final int MUTE_MINUTES = 15;

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("chat-filter.txt");
    }

    public static synchronized void load() {
        BLOCKED.clear();
        ALLOWED.clear();
        BLOCKED_SOURCE.clear();
        Path path = file();
        try {
            // Defaults are written only when the file is absent; an existing file is never
            // overwritten.
            if (!Files.exists(path)) {
                Files.createDirectories(path.getParent());
                Files.write(path, defaultFile(), StandardCharsets.UTF_8);
            }
            for (String raw : Files.readAllLines(path, StandardCharsets.UTF_8)) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("+")) {
                    // Allow entries stay uncollapsed because punchAllowed removes them from
                    // uncollapsed message text.
                    String allow = semiNormalise(line.substring(1));
                    if (!allow.isEmpty()) {
                        ALLOWED.add(allow);
                    }
                } else {
                    // Blocked entries are collapsed because match compares them against collapsed
                    // text.
                    String block = normalise(line);
                    if (!block.isEmpty()) {
                        BLOCKED.add(block);
                        BLOCKED_SOURCE.putIfAbsent(block, line);
                    }
                }
            }
        } catch (IOException e) {
            System.err.println("[chameleon] failed to read chat-filter.txt: " + e.getMessage());
        }
        // This also covers a read failure. On IOException the defaults apply, with whatever allow
        // entries were read before the failure.
        if (BLOCKED.isEmpty()) {
            for (String word : DEFAULT_BLOCKED) {
                BLOCKED.add(normalise(word)); // raw word kept as its own probe
                BLOCKED_SOURCE.putIfAbsent(normalise(word), word);
            }
        }
        // Runs after every load and may drop allow entries that disarm a pattern.
        selfTest();
    }

    private static List<String> defaultFile() {
        List<String> out = new ArrayList<>();
        out.add("# Chameleon chat filter.");
        out.add("# One entry per line. A plain line is BLOCKED; a line starting with + is ALLOWED");
        out.add("# (a real word that would otherwise trip a blocked pattern). Lines with # are comments.");
        out.add("# Entries are normalised the same way messages are, so leetspeak and spacing are");
        out.add("# already handled — write the plain spelling. Reload in-game with /mcmod reloadfilter.");
        out.add("");
        out.add("# --- blocked ---");
        for (String word : DEFAULT_BLOCKED) {
            out.add(word);
        }
        out.add("");
        out.add("# --- allowed (false-positive guards) ---");
        for (String word : DEFAULT_ALLOWED) {
            out.add("+" + word);
        }
        return out;
    }

    /**
     * Lowercase, leet folded, combining marks stripped, non-letters dropped; repeats are kept.
     * Used as-is for allow entries.
     */
    static String semiNormalise(String input) {
        // NFD splits an accented letter into its base letter plus a mark, and the mark is then
        // removed. Example: "H3ll0!" becomes "helloi"; digits outside the table, such as 2 and 6,
        // are dropped.
        String folded = Normalizer.normalize(input.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
                .replaceAll("\\p{M}+", "");
        StringBuilder out = new StringBuilder(folded.length());
        for (int i = 0; i < folded.length(); i++) {
            char c = switch (folded.charAt(i)) {
                case '1', '!', '|' -> 'i';
                case '3' -> 'e';
                case '4', '@' -> 'a';
                case '5', '$' -> 's';
                case '7' -> 't';
                case '0' -> 'o';
                case '8' -> 'b';
                case '9' -> 'g';
                default -> folded.charAt(i);
            };
            if (c >= 'a' && c <= 'z') {
                out.append(c);
            }
        }
        return out.toString();
    }

    /** Collapse repeats: {@code niggggger} -> {@code niger}. */
    static String collapse(String semi) {
        StringBuilder out = new StringBuilder(semi.length());
        // 0 is never a letter, so the first character is always kept. Example: "aabbba" becomes
        // "aba".
        char previous = 0;
        for (int i = 0; i < semi.length(); i++) {
            char c = semi.charAt(i);
            if (c != previous) {
                out.append(c);
                previous = c;
            }
        }
        return out.toString();
    }

    /** Full canonical form used for blocked patterns: collapsed, so {@code niggggger} becomes {@code niger}. */
    static String normalise(String input) {
        return collapse(semiNormalise(input));
    }

    private static String punchAllowed(String semi) {
        String out = semi;
        for (String allow : ALLOWED) {
            if (!allow.isEmpty()) {
                // Removing an allow word joins whatever was on either side of it, so blocked
                // checks run on the joined text.
                out = out.replace(allow, "");
            }
        }
        return out;
    }

    /**
     * Whole-message scan for entries of five or more letters (catches spacing evasion), then a
     * per-token exact match for shorter entries. Returns the matched entry, or null.
     */
    public static synchronized String match(String message) {
        String whole = punchAllowed(semiNormalise(message));
        // Collapsing after the allow words are removed lets an allow entry match its written
        // spelling, double letters included.
        String collapsedWhole = collapse(whole);
        for (String blocked : BLOCKED) {
            // Long patterns match anywhere in the whole message, across spaces and punctuation.
            // Short ones match only through the token pass, so they never fire inside a longer
            // word.
            if (blocked.length() >= 5 && collapsedWhole.contains(blocked)) {
                return blocked;
            }
        }
        // Per-token exact match on the collapsed form. Each token is also tried with
        // @ ! | $ stripped, in case they are punctuation rather than letter substitutes.
        for (String token : message.split("[^\\p{L}\\p{N}@!|$]+")) {
            for (String variant : new String[]{token, token.replaceAll("[@!|$]", "")}) {
                String semi = punchAllowed(semiNormalise(variant));
                // A token that was entirely non-letters, or entirely an allow word, has nothing
                // left to test.
                if (semi.isEmpty()) {
                    continue;
                }
                String collapsed = collapse(semi);
                for (String blocked : BLOCKED) {
                    // Five-letter and longer entries are skipped here because the whole-message
                    // scan already covered them.
                    if (blocked.length() < 5 && collapsed.equals(blocked)) {
                        return blocked;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Ensure every blocked pattern still matches its own source spelling. An allow entry can
     * disarm a pattern; such allow entries are dropped, and any pattern that still fails is
     * reported.
     */
    private static void selfTest() {
        List<String> broken = new ArrayList<>();
        for (String blocked : new ArrayList<>(BLOCKED)) {
            if (match(probeFor(blocked)) == null) {
                broken.add(blocked);
            }
        }
        if (broken.isEmpty()) {
            return;
        }
        // Try dropping ALLOWED entries one at a time to find the culprit.
        List<String> declaredOrder = new ArrayList<>(ALLOWED);
        // Only patterns that failed in the first pass are recounted.
        int remaining = failing(broken);
        for (String suspect : declaredOrder) {
            if (remaining == 0) {
                break;
            }
            // Each allow entry is tried once, in declared order. It stays removed only if that
            // lowers the failure count.
            ALLOWED.remove(suspect);
            int now = failing(broken);
            if (now < remaining) {
                remaining = now;
                System.err.println("[chameleon] chat-filter: allow entry '" + suspect
                        + "' disarms a blocked pattern — allow entry DROPPED. Fix it in config/chameleon/chat-filter.txt.");
            } else {
                // Re-adding appends to the end of the set, so the set is rebuilt in declared
                // order. match and the rest of this loop depend on that order.
                ALLOWED.add(suspect);
                // restore declared order for the survivors
                List<String> kept = new ArrayList<>();
                for (String s : declaredOrder) {
                    if (ALLOWED.contains(s)) {
                        kept.add(s);
                    }
                }
                ALLOWED.clear();
                ALLOWED.addAll(kept);
            }
        }
        // Patterns that still fail are only logged; they stay in BLOCKED.
        for (String blocked : BLOCKED) {
            if (match(probeFor(blocked)) == null) {
                System.err.println("[chameleon] chat-filter: pattern '" + blocked
                        + "' STILL does not match itself. The filter is not protecting against it.");
            }
        }
    }

    /** The word that should be caught by {@code blocked}: its original spelling from the file. */
    private static String probeFor(String blocked) {
        return BLOCKED_SOURCE.getOrDefault(blocked, blocked);
    }

    private static int failing(List<String> patterns) {
        int n = 0;
        for (String blocked : patterns) {
            if (match(probeFor(blocked)) == null) {
                n++;
            }
        }
        return n;
    }

    /** Returns minutes to mute for (0 = warning only). Strike 3 earns a timed mute. */
    public static int strike(UUID id) {
        // The count keeps rising past MUTE_AT, so strikes 1 and 2 return 0 and strike 3 and every
        // later one return 15.
        int count = STRIKES.merge(id, 1, Integer::sum);
        return count >= MUTE_AT ? MUTE_MINUTES : 0;
    }

    public static int strikes(UUID id) {
        return STRIKES.getOrDefault(id, 0);
    }

    public static void clearStrikes(UUID id) {
        STRIKES.remove(id);
    }

    public static void reset() {
        STRIKES.clear();
    }

    public static int blockedCount() {
        return BLOCKED.size();
    }
}
