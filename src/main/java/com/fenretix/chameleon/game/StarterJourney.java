/*
 * Keeps a per-player set of finished checklist step names in memory, loaded from
 * starter-journey.json by load() and rewritten by save() after every change. The checklist steps
 * come from the Step enum, and each step's name() is the string that gets stored. complete(player,
 * step) records one step and reports whether that call finished the whole list. The query methods
 * (done, complete(player), completedCount) all check a player against every value of Step. reset
 * and resetAll delete rows and then persist the result.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** Persisted starter checklist for new players. Steps may be completed in any order. */
public final class StarterJourney {

    public enum Step {
        OPEN_STUDIO("Open the Skin Studio in the paint zone"),
        PICK_COLOR("Copy a block colour with the Pick tool"),
        CAMO("Use camouflage while looking at a block"),
        LOCK("Lock into a hiding position"),
        QUEUE("Stand on the public queue pad"),
        ROUND("Finish your first public round");

        private final String text;
        Step(String text) { this.text = text; }
        public String text() { return this.text; }
    }
    public static final String REWARD_KEY = "name:purple";
    public static final String REWARD_TEXT = "Purple name colour";

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Gson needs this generic type to read the file back as string keys mapped to sets, because
     * UUID keys are written as strings.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Set<String>>>() { }.getType();
    private static final Map<UUID, Set<String>> DONE = new ConcurrentHashMap<>();

    private StarterJourney() { }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("starter-journey.json");
    }

    public static void load() {
        DONE.clear();
        if (!Files.exists(file())) return;
        try (Reader reader = Files.newBufferedReader(file())) {
            Map<String, Set<String>> stored = GSON.fromJson(reader, MAP_TYPE);
            if (stored == null) return;
            stored.forEach((id, steps) -> {
                try {
                    // Rows are concurrent sets so complete() can add to them while other threads
                    // read. Stored names are not checked against Step, so an unknown name stays in
                    // the row but is never counted.
                    Set<String> clean = ConcurrentHashMap.newKeySet();
                    if (steps != null) clean.addAll(steps);
                    DONE.put(UUID.fromString(id), clean);
                } catch (Exception ignored) { /* skip one malformed row */ }
            });
        } catch (Exception exception) {
            System.err.println("[chameleon] failed to read starter-journey.json: " + exception.getMessage());
        }
    }

    private static synchronized void save() {
        try {
            Map<String, Set<String>> out = new HashMap<>();
            // Each row is copied into a plain HashSet so Gson serialises a fixed snapshot as a
            // JSON array.
            DONE.forEach((id, steps) -> out.put(id.toString(), new HashSet<>(steps)));
            AtomicFile.write(file(), writer -> GSON.toJson(out, MAP_TYPE, writer));
        } catch (Exception exception) {
            System.err.println("[chameleon] failed to write starter-journey.json: " + exception.getMessage());
        }
    }

    public record Result(boolean changed, boolean journeyJustCompleted) { }

    public static Result complete(UUID player, Step step) {
        Set<String> row = DONE.computeIfAbsent(player, ignored -> ConcurrentHashMap.newKeySet());
        // The completion state is read before the add so the result can mark the transition. For
        // example, with five steps done, adding ROUND returns (true, true). Adding ROUND again
        // returns (false, false).
        boolean wasComplete = complete(player);
        boolean changed = row.add(step.name());
        boolean nowComplete = complete(player);
        if (changed) save();
        return new Result(changed, !wasComplete && nowComplete);
    }

    public static boolean done(UUID player, Step step) {
        Set<String> row = DONE.get(player);
        return row != null && row.contains(step.name());
    }

    /**
     * A player with no row returns false here, because done() is false for every step.
     */
    public static boolean complete(UUID player) {
        for (Step step : Step.values()) if (!done(player, step)) return false;
        return true;
    }

    public static List<Step> steps() { return List.of(Step.values()); }

    public static int completedCount(UUID player) {
        int count = 0;
        for (Step step : Step.values()) if (done(player, step)) count++;
        return count;
    }

    public static boolean reset(UUID player) {
        boolean removed = DONE.remove(player) != null;
        if (removed) save();
        return removed;
    }

    /**
     * Saves even when nothing was stored, writing an empty object. Returns how many player rows
     * existed before the clear.
     */
    public static int resetAll() {
        int count = DONE.size();
        DONE.clear();
        save();
        return count;
    }
}
