/*
 * Keeps one mutable record per player UUID in memory, filled from public-stats.json by load() and
 * written back whole through AtomicFile after completeRound, reset and resetAll. Every change
 * bumps a version counter, and top() reuses a cached ranking only while that counter and
 * Progression's own version are both unchanged. The level column is never stored here; it is read
 * from Progression whenever a snapshot is built. If the file exists but could not be read, saving
 * stays off until a later load() succeeds.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent public totals for hiding points, match wins and win streaks,
 * stored in public-stats.json.
 */
public final class PublicStats {
	public enum Stat { HIDING_POINTS, BEST_HIDING, LEVEL, WINSTREAK, PODIUM }

	/** Read-only view of a player's public stats, including their last known name. */
	public record Snapshot(UUID uuid, String name, long hidingPoints,
	                       long bestHidingPoints, int level, int wins,
	                       int games, int winstreak, int bestWinstreak) {
		/**
		 * Checks run in order and the first match wins, so 12 best streak with 150 wins yields the
		 * "Unstoppable" line.
		 */
		public String achievement() {
			if (bestWinstreak >= 10) return "Unstoppable · " + bestWinstreak + " best streak";
			if (wins >= 100) return "Century Champion · " + wins + " wins";
			if (wins >= 25) return "Veteran Hider · " + wins + " wins";
			if (hidingPoints >= 100_000) return "Master Chameleon · " + hidingPoints + " hiding points";
			if (bestHidingPoints >= 5_000) return "Perfect Spot · " + bestHidingPoints + " in one match";
			return wins + " wins · best streak " + bestWinstreak;
		}
	}

	/**
	 * Gson reads and writes these fields by name in public-stats.json, so renaming one loses the
	 * stored value.
	 */
	private static final class Entry {
		String name = "Unknown";
		long hidingPoints;
		long bestHidingPoints;
		int wins;
		int games;
		int winstreak;
		int bestWinstreak;
	}

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final java.lang.reflect.Type MAP_TYPE =
			new com.google.gson.reflect.TypeToken<Map<String, Entry>>() {}.getType();
	private static final Map<UUID, Entry> ENTRIES = new ConcurrentHashMap<>();
	private static final AtomicLong VERSION = new AtomicLong();
	/** Set when an existing stats file could not be read, so it is not overwritten. */
	private static volatile boolean readFailed;

	/** Cached ranking, valid for the given stats and progression versions. */
	private record RankedRows(long statsVersion, long progressionVersion, List<Snapshot> rows) {}
	/**
	 * Keyed by "STAT/limit", so each limit asked for keeps its own cached list.
	 */
	private static final Map<String, RankedRows> TOP_CACHE = new ConcurrentHashMap<>();

	private PublicStats() {}
	public static long version() { return VERSION.get(); }

	private static Path file() {
		return FabricLoader.getInstance().getConfigDir()
				.resolve("chameleon").resolve("public-stats.json");
	}

	/**
	 * The map is cleared before reading, so a failed read leaves it empty; the version bump sits
	 * in finally so cached rankings are dropped on every exit path.
	 */
	public static void load() {
		try {
			ENTRIES.clear();
			readFailed = false;
			Path path = file();
			if (!Files.exists(path)) return;
			try (var reader = Files.newBufferedReader(path)) {
				JsonElement root = JsonParser.parseReader(reader);
				if (!root.isJsonObject()) {
					// A root that is not an object counts as unreadable, so save() will not
					// replace the file.
					readFailed = true;
					return;
				}
				for (var item : root.getAsJsonObject().entrySet()) {
					try {
						// A JSON null value parses to a null Entry, which normalize turns into a
						// fresh one.
						Entry parsed = GSON.fromJson(item.getValue(), Entry.class);
						ENTRIES.put(UUID.fromString(item.getKey()), normalize(parsed));
					} catch (Exception ignored) { /* skip a malformed entry, keep the rest */ }
				}
			} catch (Exception e) {
				readFailed = true;
				System.err.println("[chameleon] failed to read public-stats.json: " + e.getMessage());
			}
		} finally {
			VERSION.incrementAndGet();
		}
	}

	/**
	 * Clamps values read from disk so that 0 ≤ winstreak ≤ wins ≤ games and winstreak ≤
	 * bestWinstreak ≤ wins. For example, games 5, wins 8, streak 9, best 2 becomes wins 5, streak
	 * 5, best 5.
	 */
	private static Entry normalize(Entry entry) {
		if (entry == null) entry = new Entry();
		if (entry.name == null || entry.name.isBlank()) entry.name = "Unknown";
		else if (entry.name.length() > 64) entry.name = entry.name.substring(0, 64);
		entry.hidingPoints = Math.max(0, entry.hidingPoints);
		entry.bestHidingPoints = Math.max(0, entry.bestHidingPoints);
		entry.games = Math.max(0, entry.games);
		entry.wins = Math.max(0, Math.min(entry.games, entry.wins));
		entry.winstreak = Math.max(0, Math.min(entry.wins, entry.winstreak));
		entry.bestWinstreak = Math.max(entry.winstreak, Math.max(0, Math.min(entry.wins, entry.bestWinstreak)));
		return entry;
	}

	private static void save() {
		// Stays blocked until a later load() succeeds and clears the flag.
		if (readFailed) {
			System.err.println("[chameleon] not writing public-stats.json because it could not be read");
			return;
		}
		try {
			Map<String, Entry> out = new HashMap<>();
			ENTRIES.forEach((id, entry) -> out.put(id.toString(), entry));
			AtomicFile.write(file(), writer -> GSON.toJson(out, MAP_TYPE, writer));
		} catch (Exception e) {
			System.err.println("[chameleon] failed to write public-stats.json: " + e.getMessage());
		}
	}

	/** Records the player's latest name. */
	public static void remember(UUID id, String name) {
		// Nothing is saved here, so a name change reaches disk only with the next save.
		Entry entry = ENTRIES.computeIfAbsent(id, ignored -> new Entry());
		if (name != null && !name.isBlank() && !name.equals(entry.name)) {
			entry.name = name;
			VERSION.incrementAndGet();
		}
	}

	/** A win increments and continues the streak; every other result resets it. */
	public static void completeRound(Map<UUID, String> players,
	                                 Map<UUID, Double> hidingScores,
	                                 Map<UUID, Boolean> winners) {
		for (var player : players.entrySet()) {
			Entry entry = ENTRIES.computeIfAbsent(player.getKey(), ignored -> new Entry());
			entry.name = player.getValue();
			entry.games = increment(entry.games);
			// The score is rounded to whole points: 249.6 counts as 250, and a negative or missing
			// score counts as 0.
			long earned = Math.max(0, Math.round(hidingScores.getOrDefault(player.getKey(), 0.0)));
			entry.hidingPoints = add(entry.hidingPoints, earned);
			entry.bestHidingPoints = Math.max(entry.bestHidingPoints, earned);
			// A player missing from winners counts as a loss, so their streak resets.
			if (winners.getOrDefault(player.getKey(), false)) {
				entry.wins = increment(entry.wins);
				entry.winstreak = increment(entry.winstreak);
				entry.bestWinstreak = Math.max(entry.bestWinstreak, entry.winstreak);
			} else entry.winstreak = 0;
		}
		// The version is bumped even when players is empty, but the file is written only if
		// someone played.
		VERSION.incrementAndGet();
		if (!players.isEmpty()) save();
	}

	private static int increment(int value) {
		// Saturates at Integer.MAX_VALUE instead of wrapping to a negative count.
		return value == Integer.MAX_VALUE ? value : value + 1;
	}

	private static long add(long first, long second) {
		// An overflowing sum sticks at Long.MAX_VALUE instead of wrapping to a negative total.
		try { return Math.max(0, Math.addExact(first, second)); }
		catch (ArithmeticException overflow) { return Long.MAX_VALUE; }
	}

	public static boolean reset(UUID id) {
		boolean had = ENTRIES.remove(id) != null;
		VERSION.incrementAndGet();
		if (had) save();
		return had;
	}

	public static int resetAll() {
		int count = ENTRIES.size();
		ENTRIES.clear();
		VERSION.incrementAndGet();
		save();
		return count;
	}

	public static Snapshot get(UUID id) {
		// An unknown id gets an empty entry added with games 0, so it stays out of rankings and
		// bumps no version.
		Entry entry = ENTRIES.computeIfAbsent(id, ignored -> new Entry());
		return snapshot(id, entry);
	}

	/** Top rows for a stat, cached until stats or progression change; ties break by name. */
	public static List<Snapshot> top(Stat stat, int limit) {
		String key = stat.name() + "/" + limit;
		long statsVersion = VERSION.get();
		long progressionVersion = Progression.version();
		RankedRows cached = TOP_CACHE.get(key);
		// Both versions must match, because the LEVEL ranking depends on Progression data.
		if (cached != null && cached.statsVersion == statsVersion
				&& cached.progressionVersion == progressionVersion) {
			return cached.rows;
		}
		List<Snapshot> rows = computeTop(stat, limit);
		// The stored rows come from List.copyOf, so callers cannot alter the cached list.
		TOP_CACHE.put(key, new RankedRows(statsVersion, progressionVersion, rows));
		return rows;
	}

	private static List<Snapshot> computeTop(Stat stat, int limit) {
		List<Snapshot> result = new ArrayList<>();
		ENTRIES.forEach((id, entry) -> {
			// only players who have played at least one game are ranked
			if (entry.games > 0) result.add(snapshot(id, entry));
		});
		java.util.Comparator<Snapshot> comparator = switch (stat) {
			case HIDING_POINTS -> java.util.Comparator.comparingLong(Snapshot::hidingPoints);
			case BEST_HIDING -> java.util.Comparator.comparingLong(Snapshot::bestHidingPoints);
			case LEVEL -> java.util.Comparator.comparingInt(Snapshot::level);
			case WINSTREAK -> java.util.Comparator.comparingInt(Snapshot::winstreak);
			case PODIUM -> java.util.Comparator.comparingInt(Snapshot::wins)
					.thenComparingLong(Snapshot::hidingPoints);
		};
		// The stat is reversed so the highest comes first, while tied names stay in ascending
		// case-insensitive order; PODIUM compares hiding points before names.
		result.sort(comparator.reversed()
				.thenComparing(Snapshot::name, String.CASE_INSENSITIVE_ORDER));
		// A negative limit gives an empty list, and a limit above the row count returns every row.
		return List.copyOf(result.subList(0, Math.min(Math.max(0, limit), result.size())));
	}

	private static Snapshot snapshot(UUID id, Entry entry) {
		// The level is taken from Progression's cache at the moment the snapshot is built.
		return new Snapshot(id, entry.name, entry.hidingPoints, entry.bestHidingPoints,
				Progression.level(id), entry.wins, entry.games, entry.winstreak, entry.bestWinstreak);
	}
}
