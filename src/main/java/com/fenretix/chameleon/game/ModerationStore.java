/*
 * Keeps moderation data in one in-memory State that load() replaces from moderation.json in the
 * config dir: mutes and bans keyed by player UUID string, numbered reports and per-player staff
 * notes. Methods that touch that state are synchronized on the class. Each change rewrites the
 * whole file through save() and appends a line through audit(). Mute and ban lookups remove
 * expired entries as they find them. Unlike MapStore, this data stays in the config dir no matter
 * which world is loaded.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent mutes, bans, reports and staff notes, kept in moderation.json.
 * Every staff mutation also appends a tab-separated row to staff-audit.log.
 */
public final class ModerationStore {

    public static final class Punishment {
        public long expiresAt; // 0 = permanent
        public String reason = "";
        public String staff = "";
        /**
         * Epoch milliseconds, set by punish() and used as the base for expiresAt.
         */
        public long createdAt;
    }

    public static final class Report {
        /**
         * Taken from State.nextReportId, so ids rise in creation order.
         */
        public int id;
        public String reporterUuid = "";
        public String reporterName = "";
        public String targetUuid = "";
        public String targetName = "";
        public String reason = "";
        public long createdAt;
        /**
         * closeReport sets this to false and fills in closedBy and resolution; the shown code
         * never deletes a report.
         */
        public boolean open = true;
        public String closedBy = "";
        public String resolution = "";
        /** Optional context attached to the report. */
        public String evidence = "";
    }

    public static final class StaffNote {
        public long createdAt;
        public String staff = "";
        public String text = "";
        /**
         * True for entries added as warnings, which are audited as WARN instead of NOTE.
         */
        public boolean warning;
    }

    /**
     * The exact shape Gson reads from and writes to moderation.json.
     */
    private static final class State {
        /**
         * The next id to hand out; normalize() raises any stored value below 1 to 1.
         */
        int nextReportId = 1;
        Map<String, Punishment> mutes = new HashMap<>();
        Map<String, Punishment> bans = new HashMap<>();
        List<Report> reports = new ArrayList<>();
        Map<String, List<StaffNote>> notes = new HashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Replaced as a whole by load(); every access goes through synchronized methods.
     */
    private static State state = new State();
    /**
     * Set when an unreadable moderation.json could not be copied aside, so save() leaves it alone.
     */
    private static boolean saveBlocked;

    private ModerationStore() {}

    /**
     * Always under the config dir, independent of MapStore.init().
     */
    private static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon");
    }

    private static Path file() {
        return dir().resolve("moderation.json");
    }

    public static synchronized void load() {
        // Reset first, so a missing or unreadable file leaves an empty state. An unreadable file is
        // copied aside first, or kept untouched if that fails, so the next save does not destroy it.
        state = new State();
        saveBlocked = false;
        if (!Files.exists(file())) return;
        try (Reader reader = Files.newBufferedReader(file())) {
            State loaded = GSON.fromJson(reader, State.class);
            // A null parse result, such as from an empty file, keeps the fresh State; otherwise
            // any missing collections are filled in before use.
            if (loaded != null) state = normalize(loaded);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read moderation.json: " + e.getMessage());
            try {
                Path backup = dir().resolve("moderation.json.unreadable-" + System.currentTimeMillis());
                // Files.copy leaves the original in place, and it fails if the backup name already
                // exists.
                Files.copy(file(), backup);
                System.err.println("[chameleon] kept the unreadable file as " + backup.getFileName());
            } catch (Exception copyError) {
                // Blocking saves keeps the empty in-memory state from overwriting the only copy of
                // the data; the next load() clears the flag.
                saveBlocked = true;
                System.err.println("[chameleon] could not copy moderation.json aside, changes will not be saved: "
                    + copyError.getMessage());
            }
        }
    }

    /**
     * Stored JSON may hold nulls or a zero counter; afterwards every collection is non-null and
     * the next report id is at least 1.
     */
    private static State normalize(State s) {
        if (s.mutes == null) s.mutes = new HashMap<>();
        if (s.bans == null) s.bans = new HashMap<>();
        if (s.reports == null) s.reports = new ArrayList<>();
        if (s.notes == null) s.notes = new HashMap<>();
        s.nextReportId = Math.max(1, s.nextReportId);
        return s;
    }

    private static synchronized void save() {
        // While blocked, changes still apply in memory but are lost on restart.
        if (saveBlocked) return;
        try {
            AtomicFile.write(file(), w -> GSON.toJson(state, State.class, w));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to write moderation.json: " + e.getMessage());
        }
    }

    private static boolean active(Punishment p) {
        // An expiresAt of 0 is permanent; any other value is active only while it is strictly in
        // the future, so expiresAt equal to now counts as expired.
        return p != null && (p.expiresAt == 0 || p.expiresAt > System.currentTimeMillis());
    }

    public static synchronized Punishment mute(UUID id) {
        Punishment p = state.mutes.get(id.toString());
        // An expired mute is removed and saved during the lookup, so a read can rewrite the file.
        if (p != null && !active(p)) { state.mutes.remove(id.toString()); save(); return null; }
        return active(p) ? p : null;
    }

    public static synchronized Punishment ban(UUID id) {
        Punishment p = state.bans.get(id.toString());
        if (p != null && !active(p)) {
            state.bans.remove(id.toString());
            save();
            return null;
        }
        return active(p) ? p : null;
    }

    public static synchronized void punish(UUID id, boolean isBan, int minutes,
                                           String reason, String staff) {
        Punishment p = new Punishment();
        p.createdAt = System.currentTimeMillis();
        // Minutes become milliseconds in long math, so 30 gives createdAt + 1,800,000; 0 stays
        // permanent.
        p.expiresAt = minutes == 0 ? 0 : p.createdAt + minutes * 60_000L;
        p.reason = reason;
        p.staff = staff;
        (isBan ? state.bans : state.mutes).put(id.toString(), p);
        save();
        // The audit detail reads like "2h · reason", with the duration formatted by duration().
        audit(staff, isBan ? "BAN" : "MUTE", id.toString(), duration(minutes) + " · " + reason);
    }

    public static synchronized boolean pardon(UUID id, boolean isBan, String staff) {
        // Only a real removal saves and audits, so pardoning a player with no punishment leaves
        // the file and the log untouched.
        boolean removed = (isBan ? state.bans : state.mutes).remove(id.toString()) != null;
        if (removed) {
            save();
            audit(staff, isBan ? "UNBAN" : "UNMUTE", id.toString(), "");
        }
        return removed;
    }

    public static synchronized Report report(UUID reporter, String reporterName,
                                             UUID target, String targetName,
                                             String reason, String evidence) {
        Report r = new Report();
        // Post-increment: the report takes the current id and the counter moves on, so successive
        // reports get 1, 2, 3.
        r.id = state.nextReportId++;
        r.reporterUuid = reporter.toString();
        r.reporterName = reporterName;
        r.targetUuid = target.toString();
        r.targetName = targetName;
        r.reason = reason;
        r.createdAt = System.currentTimeMillis();
        r.evidence = evidence == null ? "" : evidence;
        state.reports.add(r);
        save();
        // Audited under the reporter's and target's names, not their UUIDs.
        audit(reporterName, "REPORT #" + r.id, targetName, reason);
        return r;
    }

    public static synchronized List<Report> openReports() {
        // Sorted newest first; Stream.toList returns an unmodifiable list.
        return state.reports.stream()
            .filter(r -> r.open)
            .sorted(Comparator.comparingLong((Report r) -> r.createdAt).reversed())
            .toList();
    }

    public static synchronized List<Report> reports(boolean open, int page, int pageSize) {
        // The page number is 1-based and clamped to at least 1, and the page size is clamped to
        // between 1 and 50.
        int safePage = Math.max(1, page);
        int safeSize = Math.max(1, Math.min(50, pageSize));
        List<Report> filtered = state.reports.stream()
            .filter(r -> r.open == open)
            .sorted(Comparator.comparingLong((Report r) -> r.createdAt).reversed())
            .toList();
        // With 15 matching reports and a size of 10, page 2 covers indices 10 to 15 (5 reports),
        // and page 3 starts at min(15, 20) = 15 and is empty.
        int from = Math.min(filtered.size(), (safePage - 1) * safeSize);
        return new ArrayList<>(filtered.subList(from, Math.min(filtered.size(), from + safeSize)));
    }

    public static synchronized Report reportById(int id) {
        // Returns the stored Report itself, so edits to it change the state but reach disk only at
        // the next save().
        return state.reports.stream().filter(r -> r.id == id).findFirst().orElse(null);
    }

    public static synchronized void addNote(UUID target, String author, String text, boolean warning) {
        StaffNote note = new StaffNote();
        note.createdAt = System.currentTimeMillis();
        note.staff = author;
        note.text = text;
        note.warning = warning;
        // Creates the player's list on first use; notes stay in insertion order, oldest first.
        state.notes.computeIfAbsent(target.toString(), ignored -> new ArrayList<>()).add(note);
        save();
        audit(author, warning ? "WARN" : "NOTE", target.toString(), text);
    }

    public static synchronized List<StaffNote> notes(UUID target) {
        // Only the newest twenty notes are returned.
        List<StaffNote> notes = state.notes.getOrDefault(target.toString(), List.of());
        // With 25 notes this starts at index 5, keeping the last 20 in oldest-to-newest order.
        int from = Math.max(0, notes.size() - 20);
        return new ArrayList<>(notes.subList(from, notes.size()));
    }

    public static synchronized boolean closeReport(int id, String staff, String resolution) {
        for (Report r : state.reports) {
            // Only an open report matches, so closing the same report twice returns false the
            // second time.
            if (r.id == id && r.open) {
                r.open = false;
                r.closedBy = staff;
                r.resolution = resolution;
                save();
                audit(staff, "CLOSE REPORT #" + id, r.targetName, resolution);
                return true;
            }
        }
        return false;
    }

    public static synchronized void audit(String actor, String action, String target, String detail) {
        try {
            Files.createDirectories(dir());
            // Tabs and line breaks in the detail become spaces so each entry stays one
            // tab-separated line; actor, action and target are written as given.
            String clean = detail == null ? "" : detail.replace('\r', ' ').replace('\n', ' ').replace('\t', ' ');
            String line = Instant.now() + "\t" + actor + "\t" + action + "\t"
                + target + "\t" + clean + System.lineSeparator();
            // CREATE with APPEND adds to an existing log or starts a new one.
            Files.writeString(dir().resolve("staff-audit.log"), line,
                StandardCharsets.UTF_8,
                StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to append staff audit: " + e.getMessage());
        }
    }

    public static synchronized List<String> auditTail(int limit) {
        Path path = dir().resolve("staff-audit.log");
        if (!Files.isRegularFile(path)) return List.of();
        try {
            List<String> lines = Files.readAllLines(path, StandardCharsets.UTF_8);
            // A limit below 1 is treated as 1, so at least the last line comes back when the log
            // has any lines.
            int from = Math.max(0, lines.size() - Math.max(1, limit));
            return new ArrayList<>(lines.subList(from, lines.size()));
        } catch (Exception e) {
            // A read error comes back as a single message line instead of an exception.
            return List.of("failed to read staff-audit.log: " + e.getMessage());
        }
    }

    /**
     * Picks the largest unit that divides evenly: 2880 gives "2d", 120 gives "2h", 90 gives "90m",
     * and 0 gives "permanent".
     */
    public static String duration(int minutes) {
        if (minutes == 0) return "permanent";
        if (minutes % 1440 == 0) return (minutes / 1440) + "d";
        if (minutes % 60 == 0) return (minutes / 60) + "h";
        return minutes + "m";
    }
}
