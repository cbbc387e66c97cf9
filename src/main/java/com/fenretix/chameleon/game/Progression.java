package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.loader.api.FabricLoader;

/**
 * XP & level persistence. Levels are explicit XP thresholds: upgrading to
 * level N+1 costs an amount of XP given by {@link #costOf(int)}. Progression
 * is stored in its own file, progression.json.
 */
public final class Progression {
	/** XP awarded for a round win. */
	public static final int WIN_XP      = 100;
	/** Participation XP for a completed round. */
	public static final int PLAY_XP = 15;
	/** Upper bound of the performance bonus. */
	public static final int PERF_XP_CAP = 60;
	/** Hiding-score span that earns one performance point. */
	public static final double HIDING_PER_XP = 250.0;
	/** Performance XP per catch. */
	public static final int CATCH_XP = 12;

	/** Capped subscore for a player's active round performance. */
	public static int performanceBonus(double hidingScore, int catches) {
		// Negative hiding scores and catch counts count as zero, and the hiding part rounds to the
		// nearest 250. For example, 1,000 hiding and 2 catches give 4 + 24 = 28, while 5 catches
		// alone give 60.
		long raw = Math.round(Math.max(0.0, hidingScore) / HIDING_PER_XP)
				+ Math.max(0, catches) * (long) CATCH_XP;
		// The cap is applied before narrowing, so the int cast never truncates.
		return (int) Math.max(0, Math.min(PERF_XP_CAP, raw));
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Type MAP_TYPE = new TypeToken<Map<String, Long>>() {}.getType();

	private static final Map<UUID, Long> XP = new ConcurrentHashMap<>();
	/** Cache of currently derived levels, so the threshold search isn't
	 *  re-run on every call. */
	private static final Map<UUID, Integer> LEVELS = new ConcurrentHashMap<>();
	private static final AtomicLong VERSION = new AtomicLong();

	private Progression() {}

	public static long version() { return VERSION.get(); }

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("progression.json");
	}

	public static void load() {
		XP.clear();
		LEVELS.clear();
		// The version is bumped even when no file exists, so cached rankings built on the old
		// totals are dropped.
		VERSION.incrementAndGet();
		Path path = file();
		if (!Files.exists(path)) return;
		try (var r = Files.newBufferedReader(path)) {
			JsonElement root = JsonParser.parseReader(r);
			if (!root.isJsonObject()) return;
			for (var e : root.getAsJsonObject().entrySet()) {
				try {
					// A JSON null is read as 0 XP and negative totals are clamped, so every stored
					// value is at least 0.
					long value = e.getValue() == null || e.getValue().isJsonNull()
							? 0L : e.getValue().getAsLong();
					XP.put(UUID.fromString(e.getKey()), Math.max(0L, value));
				} catch (Exception ignored) {} // skip a malformed entry, keep the rest
			}
		} catch (Exception e) {
			System.err.println("[chameleon] failed to read progression.json: " + e.getMessage());
		}
	}

	private static void save() {
		Path path = file();
		try {
			Map<String, Long> out = new HashMap<>();
			// UUID keys are written as strings to match the String-keyed map type used when
			// reading.
			for (var e : XP.entrySet()) out.put(e.getKey().toString(), e.getValue());
			AtomicFile.write(path, w -> GSON.toJson(out, MAP_TYPE, w));
		} catch (Exception e) {
			System.err.println("[chameleon] failed to write progression.json: " + e.getMessage());
		}
	}

	/** Explicit XP required to advance from one level to the next. */
	private static long costOf(int level) { return 100L + (level - 1) * 20L; }

	public static long xp(UUID id) { return XP.getOrDefault(id, 0L); }

	/** Level reached by an absolute progression total. Level N requires the
	 *  cumulative cost of N-1 upgrades; negative totals clamp to level 1. */
	public static int levelFor(long totalXp) { return stepsFor(Math.max(0, totalXp)) + 1; }

	/** Current level (1+), from total XP. */
	public static int level(UUID id) {
		// This cache is only correct because every XP change removes the player's entry here.
		Integer cached = LEVELS.get(id);
		if (cached != null) return cached;
		int level = levelFor(xp(id));
		LEVELS.put(id, level);
		return level;
	}

	/** XP earned toward the *next* level, for a progress readout. */
	public static long xpIntoLevel(UUID id) {
		long total = Math.max(0, xp(id));
		int steps = stepsFor(total);
		// For 300 XP, 2 upgrades cost 220 and 3 would cost 360, so this returns 80 toward a next
		// cost of 140.
		return total - xpRequiredForSteps(steps);
	}

	/** Total cost of the next level (denominator of {@link #xpIntoLevel}). */
	public static long xpForNextLevel(UUID id) { return costOf(level(id)); }

	/** Largest N such that 10N² + 90N ≤ totalXp (N = upgrades bought). */
	private static int stepsFor(long totalXp) {
		// 1e9 upgrades cost more than any signed 64-bit total, so the search
		// range covers every input while binary search keeps cost bounded.
		int low = 0;
		int high = 1_000_000_000;
		while (low < high) {
			// The midpoint rounds up so that `low = mid` always moves forward; rounding down would
			// loop forever once high is low + 1.
			int mid = low + (high - low + 1) / 2;
			if (canAffordSteps(totalXp, mid)) low = mid;
			else high = mid - 1;
		}
		// For 220 XP this is 2, since 10·4 + 90·2 = 220, which makes the level 3.
		return low;
	}

	/** Cumulative XP cost after N level upgrades: 10N² + 90N. */
	private static long xpRequiredForSteps(long steps) {
		try {
			return Math.addExact(Math.multiplyExact(10L, Math.multiplyExact(steps, steps)),
					Math.multiplyExact(90L, steps));
		} catch (ArithmeticException overflow) {
			// An overflow saturates, so an unreachable step count reads as costing more than any
			// total.
			return Long.MAX_VALUE;
		}
	}

	private static boolean canAffordSteps(long totalXp, long steps) {
		try {
			long required = Math.addExact(Math.multiplyExact(10L, Math.multiplyExact(steps, steps)),
					Math.multiplyExact(90L, steps));
			return required <= totalXp;
		} catch (ArithmeticException overflow) { // very large N with very large XP
			return false;
		}
	}

	/**
	 * Award XP (negative = deduction, clamped at 0). Persists immediately.
	 *
	 * @return the player's new level after the award
	 */
	public static int addXp(UUID id, long amount) {
		long now = applyDelta(id, amount);
		save();
		// The level is derived from the new total without filling the level cache.
		return levelFor(now);
	}

	/**
	 * Apply many XP deltas and persist once.
	 *
	 * @return each player's new level after the award
	 */
	public static Map<UUID, Integer> addXpBatch(Map<UUID, Long> awards) {
		Map<UUID, Integer> levels = new HashMap<>();
		for (var entry : awards.entrySet()) {
			levels.put(entry.getKey(), levelFor(applyDelta(entry.getKey(), entry.getValue())));
		}
		if (!awards.isEmpty()) save();
		return levels;
	}

	private static long applyDelta(UUID id, long amount) {
		long current = XP.getOrDefault(id, 0L);
		long now;
		try {
			now = Math.addExact(current, amount);
		} catch (ArithmeticException overflow) {
			// A sum that overflows upward saturates at the maximum, and one that overflows
			// downward becomes 0.
			now = amount >= 0 ? Long.MAX_VALUE : 0L;
		}
		now = Math.max(0L, now);
		XP.put(id, now);
		LEVELS.remove(id); // recomputed lazily on the next level(id) call
		VERSION.incrementAndGet();
		return now;
	}

	/** Reset a single player's XP/level. Returns true if they had any. */
	public static boolean reset(UUID id) {
		boolean had = XP.remove(id) != null;
		LEVELS.remove(id);
		VERSION.incrementAndGet();
		// The file is only rewritten when an entry was removed, but the version always changes.
		if (had) save();
		return had;
	}

	/** Reset everyone. Returns the count. */
	public static int resetAll() {
		int n = XP.size();
		XP.clear();
		LEVELS.clear();
		VERSION.incrementAndGet();
		// This always writes, leaving an empty object on disk.
		save();
		return n;
	}

	/** Set a player's total XP directly and persist it. Returns the
	 *  resulting level. */
	public static int setXp(UUID id, long total) {
		// Negative totals are stored as 0.
		XP.put(id, Math.max(0L, total));
		LEVELS.remove(id);
		VERSION.incrementAndGet();
		save();
		return level(id);
	}
}
