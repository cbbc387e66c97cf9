/*
 * Keeps each player's set of kind:id keys in memory and mirrors the whole map to
 * entitlements.json. load rebuilds the map from disk, dropping rows with bad UUIDs, values that
 * are not arrays and keys that fail the pattern, and then rewrites two legacy rank keys. grant,
 * revoke, clear and clearRanks write the full map through AtomicFile only when something changed,
 * while grantAll saves on every call and revokeAll saves whenever the player has a set. Reads go
 * straight to the concurrent map, and keysFor hands out a copy.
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
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/** Per-player entitlement keys, persisted to {@code config/chameleon/entitlements.json}. */
public final class Entitlements {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Passes the generic type to Gson so the map is written as an object whose values are string
     * arrays.
     */
    private static final Type MAP_TYPE = new TypeToken<Map<String, Set<String>>>() {
    }.getType();
    /**
     * Each value is a concurrent key set, so adding or removing a single key needs no extra lock.
     */
    private static final Map<UUID, Set<String>> OWNED = new ConcurrentHashMap<>();

    private Entitlements() {
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("entitlements.json");
    }

    /** Loads entitlements from disk, skipping malformed rows and keys. */
    public static void load() {
        // Cleared first, so a missing or unreadable file leaves no entitlements at all instead of
        // stale ones.
        OWNED.clear();
        Path path = file();
        if (!Files.exists(path)) {
            return;
        }
        try (Reader r = Files.newBufferedReader(path)) {
            JsonElement root = JsonParser.parseReader(r);
            if (root.isJsonObject()) {
                for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                    try {
                        UUID id = UUID.fromString(e.getKey());
                        // A row whose value is not an array is dropped entirely.
                        if (!e.getValue().isJsonArray()) continue;
                        Set<String> keys = ConcurrentHashMap.newKeySet();
                        for (JsonElement item : e.getValue().getAsJsonArray()) {
                            try {
                                // getAsString throws on a nested array or object, and the catch
                                // below skips only that item. For example, rank:camo passes the
                                // pattern, while Rank:Camo or a key with no colon is dropped.
                                String key = item.getAsString();
                                // Only accept well-formed kind:id keys of bounded length.
                                if (key != null && key.length() <= 128
                                        && key.matches("[a-z0-9_-]{1,32}:[a-z0-9_.-]{1,64}")) {
                                    keys.add(key);
                                }
                            } catch (Exception ignored) {
                                // skip a malformed entry, keep the rest
                            }
                        }
                        // A row with no valid keys still gets an empty set, so that player is
                        // present with zero keys.
                        OWNED.put(id, keys);
                    } catch (Exception ignored) {
                        // skip a bad UUID row, keep the rest
                    }
                }
            }
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read entitlements.json: " + e.getMessage());
        }
        // Also runs after a read failure; with nothing loaded it changes nothing and does not
        // save.
        migrateLegacyRankKeys();
    }

    /**
     * One-time, idempotent: rewrite the legacy {@code rank:vip} / {@code rank:vipplus} keys to
     * {@code rank:camo} / {@code rank:ghost}, saving only if anything changed.
     */
    private static void migrateLegacyRankKeys() {
        boolean changed = false;
        for (Set<String> keys : OWNED.values()) {
            // A player who already held rank:camo still ends up with a single rank:camo, because
            // the value is a set.
            if (keys.remove("rank:vip")) {
                keys.add("rank:camo");
                changed = true;
            }
            if (keys.remove("rank:vipplus")) {
                keys.add("rank:ghost");
                changed = true;
            }
        }
        if (changed) {
            save();
            System.out.println("[chameleon] migrated legacy rank:vip/rank:vipplus entitlements to rank:camo/rank:ghost");
        }
    }

    private static void save() {
        Path path = file();
        try {
            // Each live set is copied into a HashSet, so Gson serialises a separate copy, not the
            // concurrent sets themselves.
            Map<String, Set<String>> out = new HashMap<>();
            for (Map.Entry<UUID, Set<String>> e : OWNED.entrySet()) {
                out.put(e.getKey().toString(), new HashSet<>(e.getValue()));
            }
            // Any exception from this write is printed, and the in-memory map stays as it is.
            AtomicFile.write(path, w -> GSON.toJson(out, MAP_TYPE, w));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to write entitlements.json: " + e.getMessage());
        }
    }

    public static boolean owns(UUID id, String key) {
        Set<String> s = OWNED.get(id);
        return s != null && s.contains(key);
    }

    public static Set<String> keysFor(UUID id) {
        Set<String> s = OWNED.get(id);
        // Returns a copy, so callers can change it without touching stored state; an unknown
        // player gets an empty immutable set.
        return s == null ? Set.of() : new HashSet<>(s);
    }

    /** @return true if this was a new grant. */
    public static boolean grant(UUID id, String key) {
        // computeIfAbsent creates the set atomically, and save runs only for a new key, so
        // granting a key twice causes no second write.
        boolean added = OWNED.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).add(key);
        if (added) save();
        return added;
    }

    /** Revoke one key. @return true if it was held. */
    public static boolean revoke(UUID id, String key) {
        Set<String> s = OWNED.get(id);
        boolean removed = s != null && s.remove(key);
        if (removed) save();
        return removed;
    }

    /** Grant many keys in ONE save. */
    public static void grantAll(UUID id, Collection<String> keys) {
        // Saves even when every key was already held.
        OWNED.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet()).addAll(keys);
        save();
    }

    /** Revoke every key for a player. @return how many were held. */
    public static int clear(UUID id) {
        // Removes the player's entry entirely; save runs only if at least one key was held, so an
        // empty entry leaves memory without a write.
        Set<String> s = OWNED.remove(id);
        int count = s == null ? 0 : s.size();
        if (count > 0) save();
        return count;
    }

    /** Revoke every rank:* key only, preserving all others. */
    public static int clearRanks(UUID id) {
        Set<String> s = OWNED.get(id);
        if (s == null) return 0;
        int count = 0;
        // Iterates over a copy because keys are removed from the live set inside the loop.
        for (String key : new HashSet<>(s)) {
            if (key.startsWith("rank:") && s.remove(key)) count++;
        }
        if (count > 0) save();
        return count;
    }

    /** Revoke many keys and persist once. */
    public static void revokeAll(UUID id, Collection<String> keys) {
        Set<String> s = OWNED.get(id);
        if (s != null) {
            // Saves whenever the player has a set, even if none of the keys were held; a player
            // with no entry causes no write.
            s.removeAll(keys);
            save();
        }
    }
}
