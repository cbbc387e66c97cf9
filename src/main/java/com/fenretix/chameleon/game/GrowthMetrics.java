/*
 * Counts how many players connect, join for the first time, open the menu, queue, finish a first
 * round, and come back on a later day or seven or more days after first joining. Each player has
 * one Row keyed by UUID in ROWS, and Store holds the running totals plus, at save time, a
 * string-keyed copy of the rows, so one JSON file carries both. Each counter except connections
 * rises at most once per player, because the matching Row flag is checked first. login and any
 * mark that changes a flag save the whole file, and load replaces both maps, discarding whatever
 * was gathered before it.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Minimal counters for validating the first-session path.
 *
 * <p>Join records are keyed by player UUID so repeat logins and returns are
 * deduplicated.</p>
 */
public final class GrowthMetrics {

    /**
     * firstJoin is true only when login finds no row for the player.
     */
    public record Join(boolean firstJoin) {
    }

    public record Snapshot(long connections, long firstJoins, long menuOpeners,
            long queueActivations, long firstRoundCompletions, long d2Returns,
            long d7Returns) {
    }

    private static final class Row {
        /**
         * Holds LocalDate.toString text such as yyyy-mm-dd; it stays empty until set.
         */
        String firstDay = "";
        String lastDay = "";
        boolean menuOpened;
        boolean queued;
        boolean firstRound;
        boolean d2;
        boolean d7;
    }

    private static final class Store {
        long connections;
        long firstJoins;
        long menuOpeners;
        long queueActivations;
        long firstRoundCompletions;
        long d2Returns;
        long d7Returns;
        /**
         * Filled from ROWS only at save time; after load, ROWS is rebuilt from it.
         */
        Map<String, Row> players = new HashMap<>();
    }

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Map<UUID, Row> ROWS = new ConcurrentHashMap<>();
    /**
     * Not final, because load swaps in the deserialised store.
     */
    private static Store store = new Store();

    private GrowthMetrics() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon")
                .resolve("growth-metrics.json");
    }

    private static String today() {
        // Uses the default time zone, so day boundaries and return counts follow local time.
        return LocalDate.now(ZoneId.systemDefault()).toString();
    }

    public static void load() {
        ROWS.clear();
        store = new Store();
        if (!Files.exists(file())) return;
        try (Reader reader = Files.newBufferedReader(file())) {
            Store loaded = GSON.fromJson(reader, Store.class);
            // An empty file deserialises to null, which leaves the fresh store and no rows.
            if (loaded == null) return;
            store = loaded;
            // A file without a players object still keeps its counters.
            if (store.players == null) store.players = new HashMap<>();
            store.players.forEach((id, row) -> {
                try {
                    // A null row becomes a blank Row with empty days. On that player's next login
                    // LocalDate.parse of the empty string throws, and only lastDay is set.
                    ROWS.put(UUID.fromString(id), row == null ? new Row() : row);
                } catch (Exception ignored) {
                    // Keep unrelated valid rows if one key is malformed.
                }
            });
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read growth-metrics.json: " + e.getMessage());
        }
    }

    private static synchronized void save() {
        // Rebuilt from ROWS on every save, so rows added since load are written too.
        store.players = new HashMap<>();
        ROWS.forEach((id, row) -> store.players.put(id.toString(), row));
        try {
            AtomicFile.write(file(), writer -> GSON.toJson(store, writer));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to write growth-metrics.json: " + e.getMessage());
        }
    }

    public static Join login(UUID id) {
        // Counts every login, repeats included.
        store.connections++;
        String today = today();
        Row row = ROWS.get(id);
        boolean first = row == null;
        if (first) {
            row = new Row();
            row.firstDay = today;
            row.lastDay = today;
            ROWS.put(id, row);
            store.firstJoins++;
        } else {
            // A second login on the same day skips the return check entirely.
            if (!today.equals(row.lastDay)) {
                try {
                    // A player first seen one day who returns the next gives days = 1 and sets d2;
                    // a return eight days after first joining gives days = 8, sets d7, and also
                    // sets d2 if it was still unset.
                    long days = ChronoUnit.DAYS.between(
                            LocalDate.parse(row.firstDay), LocalDate.parse(today));
                    // Second-day/week-one return metrics measure whether a player came back,
                    // not whether they rejoined in the same calendar day.
                    if (days >= 1 && !row.d2) {
                        row.d2 = true;
                        store.d2Returns++;
                    }
                    if (days >= 7 && !row.d7) {
                        row.d7 = true;
                        store.d7Returns++;
                    }
                } catch (Exception ignored) {
                    // Corrupt hand-edited row: heal the day without fabricating a metric.
                }
                // Set even when parsing failed, so the check does not run again on the same day.
                row.lastDay = today;
            }
        }
        save();
        return new Join(first);
    }

    public static void menuOpened(UUID id) { mark(id, "menu"); }
    public static void queued(UUID id) { mark(id, "queue"); }
    public static void firstRound(UUID id) { mark(id, "round"); }

    private static void mark(UUID id, String event) {
        // A mark for a player with no row creates one dated today without counting a first join,
        // so that player's later login finds a row and reports firstJoin as false.
        Row row = ROWS.computeIfAbsent(id, ignored -> {
            Row created = new Row();
            created.firstDay = today();
            created.lastDay = today();
            return created;
        });
        // An unknown event string changes nothing and causes no save.
        boolean changed = switch (event) {
            case "menu" -> { if (row.menuOpened) yield false; row.menuOpened = true; store.menuOpeners++; yield true; }
            case "queue" -> { if (row.queued) yield false; row.queued = true; store.queueActivations++; yield true; }
            case "round" -> { if (row.firstRound) yield false; row.firstRound = true; store.firstRoundCompletions++; yield true; }
            default -> false;
        };
        if (changed) save();
    }

    public static Snapshot snapshot() {
        // Copies the current counters into a record, so the caller holds values that later logins
        // and marks do not change.
        return new Snapshot(store.connections, store.firstJoins, store.menuOpeners,
                store.queueActivations, store.firstRoundCompletions, store.d2Returns,
                store.d7Returns);
    }
}
