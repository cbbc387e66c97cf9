/*
 * Keeps per-player quest progress, login streaks and lifetime metric totals in memory and saves
 * them as JSON keyed by player UUID. Every public accessor except reset and resetAll goes through
 * row(), which creates a player's record on first use and wipes daily or weekly progress once the
 * stored date or week key no longer matches, so rollover happens lazily on the next call. Quest
 * slates are derived rather than stored: draw() seeds a shuffle from the player and the period, so
 * each call within a period returns the same quests. Round results enter through recordRound,
 * which advances progress and reports completions, and mutations set a dirty flag that flush()
 * acts on.
 */
package com.fenretix.chameleon.game;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Time-scoped quest system. Three quests rotate daily and two rotate weekly,
 * both chosen deterministically per player from the period key, so everyone
 * has a personal slate.
 *
 * <p>File: config/chameleon/quests.json.
 */
public final class Quests {
    private Quests() {}

    /**
     * Metric names are used as the keys of each row's lifetime totals through name(), so renaming
     * a constant leaves saved totals under the old key.
     */
    public enum Metric { ROUNDS, WINS, CATCHES, HIDING, SURVIVE, SEEK_WINS, NO_PAINT_WINS }

    /**
     * The id keys the progress maps and done sets, target is the amount of the metric needed, and
     * xp is added to questXp when the quest completes.
     */
    public record Def(String id, Metric metric, int target, int xp, String text) {}

    /**
     * dailyFor splits this pool by metric: the two ROUNDS quests feed the participation slot, the
     * five WINS, HIDING and SURVIVE quests feed the general slot, and whatever those two picks
     * leave feeds the third slot.
     */
    private static final List<Def> DAILY_POOL = List.of(
            new Def("d_play3", Metric.ROUNDS, 3, 60, "Play 3 rounds"),
            new Def("d_play5", Metric.ROUNDS, 5, 90, "Play 5 rounds"),
            new Def("d_win1", Metric.WINS, 1, 80, "Win a round"),
            new Def("d_win2", Metric.WINS, 2, 130, "Win 2 rounds"),
            new Def("d_catch3", Metric.CATCHES, 3, 70, "Catch 3 hiders"),
            new Def("d_catch6", Metric.CATCHES, 6, 110, "Catch 6 hiders"),
            new Def("d_hide2000", Metric.HIDING, 2000, 70, "Earn 2,000 hiding points"),
            new Def("d_hide6000", Metric.HIDING, 6000, 120, "Earn 6,000 hiding points"),
            new Def("d_survive1", Metric.SURVIVE, 1, 80, "Survive a round uncaught"),
            new Def("d_seekwin1", Metric.SEEK_WINS, 1, 90, "Win a round as a seeker"),
            new Def("d_nopaint1", Metric.NO_PAINT_WINS, 1, 120, "Win a round without painting"));

    /**
     * weeklyFor draws WEEKLY_COUNT quests from these six with no grouping by metric.
     */
    private static final List<Def> WEEKLY_POOL = List.of(
            new Def("w_play20", Metric.ROUNDS, 20, 250, "Play 20 rounds this week"),
            new Def("w_win5", Metric.WINS, 5, 300, "Win 5 rounds this week"),
            new Def("w_catch25", Metric.CATCHES, 25, 300, "Catch 25 hiders this week"),
            new Def("w_hide20000", Metric.HIDING, 20000, 300, "Earn 20,000 hiding points this week"),
            new Def("w_survive5", Metric.SURVIVE, 5, 350, "Survive 5 rounds uncaught this week"),
            new Def("w_seekwin3", Metric.SEEK_WINS, 3, 350, "Win 3 rounds as a seeker this week"));

    /**
     * Within this class DAILY_COUNT only sets the initial capacity in dailyFor; the number of
     * daily quests comes from its three separate draws.
     */
    public static final int DAILY_COUNT = 3;
    public static final int WEEKLY_COUNT = 2;

    /**
     * Streak XP grows by 5 per consecutive day from 15 and caps at 60: streak 1 gives 15, 4 gives
     * 30, 10 gives 15 + 45 = 60, and 0 is treated like 1.
     */
    private static int streakXp(int streak) {
        return Math.min(60, 15 + Math.max(0, streak - 1) * 5);
    }

    /**
     * One player's saved state, serialized field by field by Gson. day and week hold the period
     * keys the progress belongs to, the maps hold progress per quest id, the done sets hold
     * completed ids, lifetime is keyed by Metric name, and an empty trackedId means nothing is
     * tracked.
     */
    private static final class Row {
        String day = "";
        String week = "";
        Map<String, Integer> daily = new HashMap<>();
        Map<String, Integer> weekly = new HashMap<>();
        Set<String> dailyDone = new HashSet<>();
        Set<String> weeklyDone = new HashSet<>();
        Map<String, Long> lifetime = new HashMap<>();
        int streak;
        int bestStreak;
        String lastLogin = "";
        String trackedId = "";
        int questsCompleted;
        long questXp;
    }

    private static final com.google.gson.Gson GSON =
            new com.google.gson.GsonBuilder().setPrettyPrinting().create();
    /**
     * The type token makes Gson read and write the whole file as one object keyed by UUID strings.
     */
    private static final java.lang.reflect.Type MAP_TYPE =
            new com.google.gson.reflect.TypeToken<Map<String, Row>>() {}.getType();

    /**
     * The outer map is concurrent, while each Row's collections are plain HashMaps and HashSets
     * changed in place. dirty is set by mutations and cleared by load and flush.
     */
    private static final Map<UUID, Row> ROWS = new java.util.concurrent.ConcurrentHashMap<>();
    private static volatile boolean dirty = false;

    private static java.nio.file.Path file() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("chameleon").resolve("quests.json");
    }

    /**
     * Replaces the in-memory store with the file's contents; a missing file leaves every player
     * with a fresh record on first access.
     */
    public static void load() {
        ROWS.clear();
        dirty = false;
        java.nio.file.Path path = file();
        if (!java.nio.file.Files.exists(path)) return;
        try (java.io.Reader reader = java.nio.file.Files.newBufferedReader(path)) {
            com.google.gson.JsonElement root = com.google.gson.JsonParser.parseReader(reader);
            if (!root.isJsonObject()) return;
            for (Map.Entry<String, com.google.gson.JsonElement> entry : root.getAsJsonObject().entrySet()) {
                // Each entry is parsed on its own, so a key that is not a UUID or a row Gson
                // cannot read skips only that player.
                try {
                    ROWS.put(UUID.fromString(entry.getKey()),
                            normalize(GSON.fromJson(entry.getValue(), Row.class)));
                } catch (Exception ignored) {}
            }
        } catch (Exception exception) {
            System.err.println("[chameleon] failed to read quests.json: " + exception.getMessage());
        }
    }

    /**
     * The JSON can carry nulls for strings and collections, which later code dereferences without
     * checks. Counters are floored at zero and bestStreak is raised to the streak, e.g. streak 4
     * with best 2 becomes best 4.
     */
    private static Row normalize(Row row) {
        if (row == null) row = new Row();
        if (row.day == null) row.day = "";
        if (row.week == null) row.week = "";
        if (row.lastLogin == null) row.lastLogin = "";
        if (row.trackedId == null) row.trackedId = "";
        if (row.daily == null) row.daily = new HashMap<>();
        if (row.weekly == null) row.weekly = new HashMap<>();
        if (row.dailyDone == null) row.dailyDone = new HashSet<>();
        if (row.weeklyDone == null) row.weeklyDone = new HashSet<>();
        if (row.lifetime == null) row.lifetime = new HashMap<>();
        row.streak = Math.max(0, row.streak);
        row.bestStreak = Math.max(row.streak, Math.max(0, row.bestStreak));
        row.questsCompleted = Math.max(0, row.questsCompleted);
        row.questXp = Math.max(0L, row.questXp);
        return row;
    }

    public static synchronized void flush() {
        if (!dirty) return;
        // The flag is cleared before writing so a change made during the write sets it again for
        // the next flush; the catch restores it so a failed write is retried.
        dirty = false;
        try {
            Map<String, Row> out = new HashMap<>();
            ROWS.forEach((id, row) -> out.put(id.toString(), row));
            AtomicFile.write(
                    file(), writer -> GSON.toJson(out, MAP_TYPE, writer));
        } catch (Exception exception) {
            dirty = true;
            System.err.println("[chameleon] failed to write quests.json: " + exception.getMessage());
        }
    }

    /**
     * ISO date in the server's default zone, so the day rolls over at the server's local midnight.
     */
    private static String dayKey() {
        return java.time.LocalDate.now(java.time.ZoneId.systemDefault()).toString();
    }

    private static String weekKey() {
        java.time.LocalDate now = java.time.LocalDate.now(java.time.ZoneId.systemDefault());
        java.time.temporal.WeekFields fields = java.time.temporal.WeekFields.of(java.util.Locale.UK);
        // UK week fields give Monday-start weeks; the key is the week-based year, "-W" and the
        // unpadded week number, and early January can fall in the previous week-based year.
        return now.get(fields.weekBasedYear()) + "-W" + now.get(fields.weekOfWeekBasedYear());
    }

    private static Row row(UUID id) {
        Row row = ROWS.computeIfAbsent(id, ignored -> {
            dirty = true;
            return new Row();
        });
        String day = dayKey();
        String week = weekKey();
        // A new day clears only daily progress and done marks; lifetime totals, streak and tracked
        // quest are kept.
        if (!day.equals(row.day)) {
            row.day = day;
            row.daily.clear();
            row.dailyDone.clear();
            dirty = true;
        }
        if (!week.equals(row.week)) {
            row.week = week;
            row.weekly.clear();
            row.weeklyDone.clear();
            dirty = true;
        }
        return row;
    }

    /**
     * Shuffles a copy of the pool with a Random seeded from the UUID hash in the high 32 bits XOR
     * the period hash, so the same player and period always give the same order; the first count
     * entries are returned, or the whole pool if count exceeds it.
     */
    private static List<Def> draw(UUID id, String period, List<Def> pool, int count) {
        List<Def> shuffled = new ArrayList<>(pool);
        long seed = ((long) id.hashCode() << 32) ^ period.hashCode();
        Random rng = new Random(seed);
        Collections.shuffle(shuffled, rng);
        return List.copyOf(shuffled.subList(0, Math.min(count, shuffled.size())));
    }

    /** One participation quest, one general or hider quest, and one drawn from the rest of the pool. */
    public static List<Def> dailyFor(UUID id) {
        String day = row(id).day;
        List<Def> participation = DAILY_POOL.stream()
                .filter(def -> def.metric() == Metric.ROUNDS)
                .toList();
        List<Def> generalOrHider = DAILY_POOL.stream()
                .filter(def -> def.metric() == Metric.WINS
                        || def.metric() == Metric.HIDING
                        || def.metric() == Metric.SURVIVE)
                .toList();
        List<Def> result = new ArrayList<>(DAILY_COUNT);
        // The distinct suffixes give each slot its own seed. getFirst needs a non-empty pool, and
        // the filtered pools hold two and five quests.
        result.add(draw(id, day + ":play", participation, 1).getFirst());
        result.add(draw(id, day + ":general", generalOrHider, 1).getFirst());
        // Removing the two picks leaves nine quests, which can include the other ROUNDS quest, so
        // a slate may hold both d_play3 and d_play5.
        List<Def> flexible = DAILY_POOL.stream()
                .filter(def -> result.stream().noneMatch(selected ->
                        selected.id().equals(def.id())))
                .toList();
        result.add(draw(id, day + ":flex", flexible, 1).getFirst());
        return List.copyOf(result);
    }

    public static List<Def> weeklyFor(UUID id) {
        return draw(id, row(id).week, WEEKLY_POOL, WEEKLY_COUNT);
    }

    /**
     * Stored progress can exceed the target, so the value is clamped to 0..target: 7 recorded
     * against a target of 5 reads as 5.
     */
    public static int progress(UUID id, Def def, boolean weekly) {
        Row row = row(id);
        Map<String, Integer> map = weekly ? row.weekly : row.daily;
        return Math.min(def.target(), Math.max(0, map.getOrDefault(def.id(), 0)));
    }

    public static boolean isDone(UUID id, Def def, boolean weekly) {
        Row row = row(id);
        return (weekly ? row.weeklyDone : row.dailyDone).contains(def.id());
    }

    /** Returns the tracked quest, moving on to the first unfinished one once it is done. */
    public static String trackedId(UUID id) {
        Row row = row(id);
        List<Def> selected = new ArrayList<>();
        selected.addAll(dailyFor(id));
        selected.addAll(weeklyFor(id));
        // First pass keeps the current tracked quest if it is still in this period's slate and
        // unfinished; an id left over from an earlier period finds no match.
        for (Def def : selected) {
            // A quest counts as weekly when its id is in the weekly slate, which is redrawn on
            // each iteration.
            boolean weekly = weeklyFor(id).stream().anyMatch(candidate ->
                    candidate.id().equals(def.id()));
            if (def.id().equals(row.trackedId) && !isDone(id, def, weekly)) {
                return row.trackedId;
            }
        }
        // Second pass moves tracking to the first unfinished quest in slate order, the three
        // dailies before the two weeklies.
        for (Def def : selected) {
            boolean weekly = weeklyFor(id).stream().anyMatch(candidate ->
                    candidate.id().equals(def.id()));
            if (!isDone(id, def, weekly)) {
                row.trackedId = def.id();
                dirty = true;
                return row.trackedId;
            }
        }
        // Every slate quest is done, so tracking is cleared.
        row.trackedId = "";
        return "";
    }

    public static boolean setTracked(UUID id, String questId) {
        Row row = row(id);
        boolean selected = dailyFor(id).stream().anyMatch(def -> def.id().equals(questId))
                || weeklyFor(id).stream().anyMatch(def -> def.id().equals(questId));
        // Rejects ids outside the current daily and weekly slates, and returns false without
        // change when the id is already tracked.
        if (!selected || questId.equals(row.trackedId)) return false;
        row.trackedId = questId;
        dirty = true;
        return true;
    }

    public record Completion(Def def, boolean weekly) {}

    /**
     * Feeds per-round metric deltas; returns quests newly completed this round.
     */
    public static List<Completion> recordRound(UUID id, Map<Metric, Long> amounts) {
        Row row = row(id);
        for (Map.Entry<Metric, Long> entry : amounts.entrySet()) {
            // Negative amounts count as zero and zeros are skipped; lifetime totals add up in long
            // per metric name.
            long amount = Math.max(0L, entry.getValue());
            if (amount == 0L) continue;
            row.lifetime.merge(entry.getKey().name(), amount, Long::sum);
            dirty = true;
        }
        List<Completion> completed = new ArrayList<>();
        // One round's amount feeds daily and weekly quests of the same metric alike, and dailies
        // are collected first so their completions lead the returned list.
        collect(row, id, amounts, dailyFor(id), false, completed);
        collect(row, id, amounts, weeklyFor(id), true, completed);
        if (!completed.isEmpty()) {
            // Completion count and quest XP only grow here, by one and by the quest's xp for each
            // newly finished quest.
            row.questsCompleted += completed.size();
            for (Completion completion : completed) {
                row.questXp += completion.def().xp();
            }
            dirty = true;
        }
        return completed;
    }

    private static void collect(Row row, UUID id, Map<Metric, Long> amounts,
            List<Def> defs, boolean weekly, List<Completion> out) {
        java.util.Map<String, Integer> progress = weekly ? row.weekly : row.daily;
        java.util.Set<String> done = weekly ? row.weeklyDone : row.dailyDone;
        for (Def def : defs) {
            // Quests already in the done set are skipped, so each completes at most once per
            // period.
            if (done.contains(def.id())) continue;
            long amount = Math.max(0L, amounts.getOrDefault(def.metric(), 0L));
            if (amount == 0L) continue;
            // The sum is taken in long and capped at Integer.MAX_VALUE before narrowing to int.
            int now = (int) Math.min(Integer.MAX_VALUE,
                    progress.getOrDefault(def.id(), 0) + amount);
            progress.put(def.id(), now);
            dirty = true;
            // Progress 4 plus amount 3 against target 6 stores 7 and completes the quest; the
            // overshoot stays stored and progress() clamps it.
            if (now >= def.target()) {
                done.add(def.id());
                out.add(new Completion(def, weekly));
            }
        }
    }

    /** Result of a login: whether it changed anything, the streak state, whether it broke, and the streak XP. */
    public record Login(boolean changed, int streak, int bestStreak, boolean broken, int xp) {}

    public static Login login(UUID id) {
        Row row = row(id);
        String today = dayKey();
        // A second login on the same day changes nothing and grants no XP.
        if (today.equals(row.lastLogin)) {
            return new Login(false, row.streak, row.bestStreak, false, 0);
        }
        boolean broken = false;
        String yesterday = java.time.LocalDate.now(java.time.ZoneId.systemDefault())
                .minusDays(1).toString();
        // Yesterday is computed in the same zone and compared as an ISO string with the stored
        // date, so a missed day means no match.
        if (yesterday.equals(row.lastLogin)) {
            row.streak++;
        } else {
            // Only losing a streak above 1 counts as broken: last login two days ago with streak 5
            // gives broken, streak 1 and 15 XP.
            broken = row.streak > 1;
            row.streak = 1;
        }
        row.lastLogin = today;
        row.bestStreak = Math.max(row.bestStreak, row.streak);
        dirty = true;
        return new Login(true, row.streak, row.bestStreak, broken, streakXp(row.streak));
    }

    /**
     * Plain reads here still run row(), so they can create a record and roll periods over.
     */
    public static int streak(UUID id) {
        return row(id).streak;
    }

    public static int bestStreak(UUID id) {
        return row(id).bestStreak;
    }

    /**
     * Metrics never recorded read as 0.
     */
    public static long lifetime(UUID id, Metric metric) {
        return Math.max(0L, row(id).lifetime.getOrDefault(metric.name(), 0L));
    }

    public static int questsCompleted(UUID id) {
        return row(id).questsCompleted;
    }

    public static long questXp(UUID id) {
        return row(id).questXp;
    }

    /**
     * Removes the record and writes the file at once; any later accessor call for this player
     * creates a fresh record.
     */
    public static boolean reset(UUID id) {
        boolean had = ROWS.remove(id) != null;
        if (had) {
            dirty = true;
            flush();
        }
        return had;
    }

    public static int resetAll() {
        // The count is taken before clearing, and the flush then writes an empty map.
        int count = ROWS.size();
        ROWS.clear();
        dirty = true;
        flush();
        return count;
    }
}
