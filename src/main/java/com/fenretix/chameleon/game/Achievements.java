/*
 * Tracks a fixed list of sixteen achievements and records which ones each player has unlocked,
 * plus one featured pick per player, in two concurrent maps. load() clears both maps and refills
 * them from two JSON files in the config directory. evaluate() checks every definition against
 * stats from PublicStats, Quests and Progression, adds the ones the player now qualifies for and
 * rewrites the unlock file. A featured id counts only while the player still has it unlocked.
 * target(), progress() and qualifies() must agree on the same thresholds.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** 16 permanent achievements with per-player unlocks persisted in the config directory. */
public final class Achievements {

    public record Def(String id, String title, String description, int xp) {}

    private static final List<Def> DEFS = List.of(
            new Def("first_win", "First Blood", "Win a public round", 50),
            new Def("first_catch", "Tagged", "Catch your first hider", 50),
            new Def("regular", "Regular", "Play 50 public rounds", 150),
            new Def("hunter", "Hunter", "Catch 25 hiders", 150),
            new Def("level_10", "Getting Somewhere", "Reach level 10", 100),
            new Def("ghost_wall", "Perfect Spot", "Earn 5,000 hiding points in one round", 200),
            new Def("survivor", "Survivor", "Survive 25 rounds uncaught", 200),
            new Def("untouchable", "Untouchable", "Win 5 public rounds in a row", 200),
            new Def("loyal", "Loyal", "Log in 7 days running", 200),
            new Def("veteran", "Veteran", "Win 25 public rounds", 250),
            new Def("taskmaster", "Taskmaster", "Complete 25 quests", 250),
            new Def("apex", "Apex Predator", "Catch 100 hiders", 400),
            new Def("addicted", "No Life", "Play 250 public rounds", 400),
            new Def("unstoppable", "Unstoppable", "Win 10 public rounds in a row", 400),
            new Def("devoted", "Devoted", "Log in 30 days running", 600),
            new Def("ladder_king", "Maxed", "Reach level 30 — the whole free ladder", 500));

    /**
     * Pretty-printed output is used for both saved files.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Describes the unlock file's shape, a map of UUID strings to sets of achievement ids, for
     * serialisation in save().
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Set<String>>>() {}.getType();
    /**
     * Each value is a concurrent key set, both when loaded and when created in evaluate.
     */
    private static final Map<UUID, Set<String>> UNLOCKED = new ConcurrentHashMap<>();
    private static final Map<UUID, String> FEATURED = new ConcurrentHashMap<>();

    private Achievements() {}

    public static List<Def> all() { return DEFS; }
    public static int count() { return DEFS.size(); }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("achievements.json");
    }

    private static Path featuredFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("featured-achievements.json");
    }

    public static void load() {
        UNLOCKED.clear();
        FEATURED.clear();
        Path path = file();
        if (!Files.exists(path)) {
            loadFeatured();
            return;
        }
        // The featured file is still read after a missing file, a non-object root or a read
        // failure, because loadFeatured runs on every path out of this method.
        try (Reader reader = Files.newBufferedReader(path)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) {
                loadFeatured();
                return;
            }
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject().entrySet()) {
                // Any failure inside one entry, such as a bad UUID key or a non-string item, drops
                // that whole player's entry and moves on to the next. Ids longer than 64
                // characters are silently skipped.
                try {
                    if (!entry.getValue().isJsonArray()) continue;
                    Set<String> ids = ConcurrentHashMap.newKeySet();
                    for (JsonElement item : entry.getValue().getAsJsonArray()) {
                        String id = item.getAsString();
                        if (id != null && id.length() <= 64) ids.add(id);
                    }
                    UNLOCKED.put(UUID.fromString(entry.getKey()), ids);
                } catch (Exception ignored) {}
            }
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read achievements.json: " + e.getMessage());
        }
        loadFeatured();
    }

    private static void loadFeatured() {
        if (!Files.exists(featuredFile())) return;
        try (Reader reader = Files.newBufferedReader(featuredFile())) {
            JsonElement root = JsonParser.parseReader(reader);
            if (!root.isJsonObject()) return;
            root.getAsJsonObject().entrySet().forEach(entry -> {
                try {
                    String value = entry.getValue().getAsString();
                    // Only ids that name a current definition are kept. Whether the player has it
                    // unlocked is checked later, in featuredId.
                    if (DEFS.stream().anyMatch(def -> def.id().equals(value)))
                        FEATURED.put(UUID.fromString(entry.getKey()), value);
                } catch (Exception ignored) {}
            });
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read featured-achievements.json: " + e.getMessage());
        }
    }

    private static void saveFeatured() {
        try {
            Map<String, String> out = new HashMap<>();
            FEATURED.forEach((id, achievement) -> out.put(id.toString(), achievement));
            AtomicFile.write(featuredFile(), writer -> GSON.toJson(out, writer));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to write featured-achievements.json: " + e.getMessage());
        }
    }

    private static void save() {
        try {
            Map<String, Set<String>> out = new HashMap<>();
            // The concurrent sets are copied into plain HashSets keyed by UUID string before
            // writing. Write errors are only logged, so the in-memory state stays ahead of the
            // file.
            UNLOCKED.forEach((id, ids) -> out.put(id.toString(), new HashSet<>(ids)));
            AtomicFile.write(file(), writer -> GSON.toJson(out, MAP_TYPE, writer));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to write achievements.json: " + e.getMessage());
        }
    }

    public static boolean has(UUID id, String achievementId) {
        Set<String> ids = UNLOCKED.get(id);
        return ids != null && ids.contains(achievementId);
    }

    /**
     * Counts only ids that match a current definition, so an unknown id left in the file is
     * ignored. For example, {first_win, old_id} gives 1.
     */
    public static int unlockedCount(UUID id) {
        Set<String> ids = UNLOCKED.get(id);
        if (ids == null) return 0;
        int count = 0;
        for (Def def : DEFS) if (ids.contains(def.id())) count++;
        return count;
    }

    /**
     * Returns "" when the stored pick is not currently unlocked for this player.
     */
    public static String featuredId(UUID id) {
        String featured = FEATURED.getOrDefault(id, "");
        return has(id, featured) ? featured : "";
    }

    /**
     * Returns false without saving when the achievement is not unlocked or is already featured, so
     * the file is rewritten only on a real change.
     */
    public static boolean setFeatured(UUID id, String achievementId) {
        if (!has(id, achievementId) || achievementId.equals(featuredId(id))) return false;
        FEATURED.put(id, achievementId);
        saveFeatured();
        return true;
    }

    /**
     * With 3 unlocked and hunter featured this gives "★ Hunter · 3/16 achievements". With nothing
     * featured it gives "3/16 achievements unlocked".
     */
    public static String profileLine(UUID id) {
        String featured = featuredId(id);
        String count = unlockedCount(id) + "/" + count() + " achievements";
        if (featured.isBlank()) return count + " unlocked";
        for (Def def : DEFS) if (def.id().equals(featured)) return "★ " + def.title() + " · " + count;
        return count + " unlocked";
    }

    /** Target matching the threshold in {@link #qualifies(UUID, String)}. */
    public static long target(String achievementId) {
        // Each value must equal the threshold in qualifies(). Unknown ids get 1.
        return switch (achievementId) {
            case "first_win", "first_catch" -> 1;
            case "regular" -> 50;
            case "hunter", "survivor", "veteran", "taskmaster" -> 25;
            case "level_10", "unstoppable" -> 10;
            case "ghost_wall" -> 5000;
            case "untouchable" -> 5;
            case "loyal" -> 7;
            case "apex" -> 100;
            case "addicted" -> 250;
            case "devoted", "ladder_king" -> 30;
            default -> 1;
        };
    }

    /** Current progress toward an achievement, clamped to its target. */
    public static long progress(UUID id, String achievementId) {
        // The value is clamped to [0, target]. For example, 40 catches toward hunter reports 25,
        // and an unknown id reports 0. The streak achievements use the best streak, not the
        // current one.
        PublicStats.Snapshot stats = PublicStats.get(id);
        long value = switch (achievementId) {
            case "first_win", "veteran" -> stats.wins();
            case "first_catch", "hunter", "apex" -> Quests.lifetime(id, Quests.Metric.CATCHES);
            case "regular", "addicted" -> stats.games();
            case "level_10", "ladder_king" -> Progression.level(id);
            case "ghost_wall" -> stats.bestHidingPoints();
            case "survivor" -> Quests.lifetime(id, Quests.Metric.SURVIVE);
            case "untouchable", "unstoppable" -> stats.bestWinstreak();
            case "loyal", "devoted" -> Quests.bestStreak(id);
            case "taskmaster" -> Quests.questsCompleted(id);
            default -> 0;
        };
        return Math.min(target(achievementId), Math.max(0, value));
    }

    /** Whether the player's current stats meet the achievement's threshold. */
    public static boolean qualifies(UUID id, String achievementId) {
        PublicStats.Snapshot stats = PublicStats.get(id);
        // For every listed id this is equivalent to the unclamped progress value being at least
        // target(), so changing a threshold means changing both switches. Unknown ids never
        // qualify.
        return switch (achievementId) {
            case "first_win" -> stats.wins() >= 1;
            case "first_catch" -> Quests.lifetime(id, Quests.Metric.CATCHES) >= 1;
            case "regular" -> stats.games() >= 50;
            case "hunter" -> Quests.lifetime(id, Quests.Metric.CATCHES) >= 25;
            case "level_10" -> Progression.level(id) >= 10;
            case "ghost_wall" -> stats.bestHidingPoints() >= 5000;
            case "survivor" -> Quests.lifetime(id, Quests.Metric.SURVIVE) >= 25;
            case "untouchable" -> stats.bestWinstreak() >= 5;
            case "loyal" -> Quests.bestStreak(id) >= 7;
            case "veteran" -> stats.wins() >= 25;
            case "taskmaster" -> Quests.questsCompleted(id) >= 25;
            case "apex" -> Quests.lifetime(id, Quests.Metric.CATCHES) >= 100;
            case "addicted" -> stats.games() >= 250;
            case "unstoppable" -> stats.bestWinstreak() >= 10;
            case "devoted" -> Quests.bestStreak(id) >= 30;
            case "ladder_king" -> Progression.level(id) >= 30;
            default -> false;
        };
    }

    /** Unlocks every definition the player now qualifies for and returns the newly unlocked ones. */
    public static List<Def> evaluate(UUID id) {
        List<Def> newly = new ArrayList<>();
        // An empty set is created even for a player who unlocks nothing. Definitions are checked
        // in list order, so the returned list follows that order, and the file is saved only when
        // something new unlocked.
        Set<String> ids = UNLOCKED.computeIfAbsent(id, ignored -> ConcurrentHashMap.newKeySet());
        for (Def def : DEFS) {
            if (!ids.contains(def.id()) && qualifies(id, def.id())) {
                ids.add(def.id());
                newly.add(def);
            }
        }
        if (!newly.isEmpty()) save();
        return newly;
    }

    /**
     * Drops both the unlocks and the featured pick. Returns true, and rewrites the files, only
     * when a non-empty unlock set was removed.
     */
    public static boolean reset(UUID id) {
        Set<String> ids = UNLOCKED.remove(id);
        boolean had = ids != null && !ids.isEmpty();
        FEATURED.remove(id);
        if (had) {
            save();
            saveFeatured();
        }
        return had;
    }

    /**
     * The returned count is the number of players with at least one unlock. Both files are always
     * rewritten, even when the maps were already empty.
     */
    public static int resetAll() {
        int count = (int) UNLOCKED.values().stream().filter(ids -> !ids.isEmpty()).count();
        UNLOCKED.clear();
        FEATURED.clear();
        save();
        saveFeatured();
        return count;
    }
}
