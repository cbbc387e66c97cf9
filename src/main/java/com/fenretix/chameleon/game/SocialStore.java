/*
 * Stores each player's friends, pending friend requests, mutes, favourite maps and preference
 * toggles in a concurrent map keyed by UUID, saved to JSON keyed by UUID strings. Player ids
 * inside records are held as strings and turned back into UUIDs by ids(), which drops any that
 * fail to parse. Mutators mark the store dirty only when something actually changes, flush()
 * writes the whole map, and load() replaces it from disk. Most methods go through data(), which
 * creates an empty record, while known, knownName, hasMuted, favoriteMap and remove use a plain
 * lookup and never create one.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persistent social graph and quality-of-life preferences. Data survives
 * disconnects and restarts.
 */
public final class SocialStore {
    /**
     * Outcomes of request, checked in the order SELF, ALREADY_FRIENDS, DISABLED, ALREADY_PENDING.
     */
    public enum RequestResult { SENT, ALREADY_FRIENDS, ALREADY_PENDING, DISABLED, SELF }

    /**
     * incoming holds the ids of players who asked this player, so a request lives on the
     * recipient's record; accept writes friends on both records. The default name "Unknown" is
     * treated by knownName as no name.
     */
    private static final class Data {
        String name = "Unknown";
        Set<String> friends = new HashSet<>();
        Set<String> incoming = new HashSet<>();
        Set<String> muted = new HashSet<>();
        Set<String> favoriteMaps = new HashSet<>();
        boolean allowFriendRequests = true;
        boolean allowPartyInvites = true;
        boolean hideHubPlayers;
        int leaderboardMode = 1; // clamped to 0..4
    }

    /**
     * A fresh snapshot for each call; mutes and favourite maps are not part of it.
     */
    public record View(
            String name,
            List<UUID> friends,
            List<UUID> incoming,
            boolean allowFriendRequests,
            boolean allowPartyInvites,
            boolean hideHubPlayers,
            int leaderboardMode) {}

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Data>>() {}.getType();
    private static final Map<UUID, Data> DATA = new ConcurrentHashMap<>();
    private static volatile boolean dirty;

    private SocialStore() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir()
                .resolve("chameleon").resolve("social.json");
    }

    public static synchronized void load() {
        DATA.clear();
        dirty = false;
        Path path = file();
        if (!Files.exists(path)) return;
        try (Reader reader = Files.newBufferedReader(path)) {
            // The whole file is parsed in one call, so malformed JSON anywhere leaves the store
            // empty, and an empty file yields null.
            Map<String, Data> raw = GSON.fromJson(reader, MAP_TYPE);
            if (raw == null) return;
            for (Map.Entry<String, Data> entry : raw.entrySet()) {
                // Only keys that are not UUIDs are skipped here.
                try {
                    DATA.put(UUID.fromString(entry.getKey()), normalize(entry.getValue()));
                } catch (IllegalArgumentException ignored) {}
            }
        } catch (Exception exception) {
            System.err.println("[chameleon] failed to read social.json: " + exception.getMessage());
        }
    }

    /**
     * Fills null collections and clamps leaderboardMode, so a stored 9 becomes 4 and -1 becomes 0.
     */
    private static Data normalize(Data data) {
        if (data == null) data = new Data();
        if (data.friends == null) data.friends = new HashSet<>();
        if (data.incoming == null) data.incoming = new HashSet<>();
        if (data.muted == null) data.muted = new HashSet<>();
        if (data.favoriteMaps == null) data.favoriteMaps = new HashSet<>();
        data.leaderboardMode = Math.max(0, Math.min(4, data.leaderboardMode));
        return data;
    }

    private static void markDirty() {
        dirty = true;
    }

    public static synchronized void flush() {
        if (!dirty) return;
        try {
            Map<String, Data> out = new HashMap<>();
            DATA.forEach((id, data) -> out.put(id.toString(), data));
            AtomicFile.write(
                    file(), writer -> GSON.toJson(out, MAP_TYPE, writer));
            // The flag is cleared only after a successful write, so a failed write stays pending
            // for the next flush.
            dirty = false;
        } catch (Exception exception) {
            System.err.println("[chameleon] failed to write social.json: " + exception.getMessage());
        }
    }

    /**
     * Creates a record without marking dirty, so a record made only by a read is saved only when
     * another change makes the store dirty before a flush.
     */
    private static Data data(UUID id) {
        return DATA.computeIfAbsent(id, ignored -> new Data());
    }

    public static void remember(UUID id, String name) {
        Data data = data(id);
        // Null, blank or unchanged names leave the record and the dirty flag alone.
        if (name != null && !name.isBlank() && !name.equals(data.name)) {
            data.name = name;
            markDirty();
        }
    }

    public static String name(UUID id) {
        return data(id).name;
    }

    public static String knownName(UUID id) {
        Data data = DATA.get(id);
        // Returns null for an unknown player, a blank name or the default "Unknown", and never
        // creates a record.
        return data == null || data.name == null || data.name.isBlank()
                || data.name.equals("Unknown") ? null : data.name;
    }

    public static boolean known(UUID id) {
        return DATA.containsKey(id);
    }

    public static View view(UUID id) {
        Data data = data(id);
        return new View(data.name, ids(data.friends), ids(data.incoming),
                data.allowFriendRequests, data.allowPartyInvites,
                data.hideHubPlayers, data.leaderboardMode);
    }

    private static List<UUID> ids(Set<String> source) {
        List<UUID> result = new ArrayList<>();
        for (String raw : source) {
            try {
                result.add(UUID.fromString(raw));
            } catch (IllegalArgumentException ignored) {}
        }
        return result;
    }

    public static boolean areFriends(UUID first, UUID second) {
        // Checks only the first player's set; it matches the reverse check because accept and
        // remove update both sides.
        return data(first).friends.contains(second.toString());
    }

    public static RequestResult request(UUID from, UUID to) {
        if (from.equals(to)) return RequestResult.SELF;
        if (areFriends(from, to)) return RequestResult.ALREADY_FRIENDS;
        Data target = data(to);
        if (!target.allowFriendRequests) return RequestResult.DISABLED;
        // Set.add returns false when this requester is already pending, which gives
        // ALREADY_PENDING without marking dirty.
        if (!target.incoming.add(from.toString())) return RequestResult.ALREADY_PENDING;
        markDirty();
        return RequestResult.SENT;
    }

    public static boolean accept(UUID target, UUID requester) {
        Data targetData = data(target);
        // Only a pending request can be accepted; the request is consumed and friendship is
        // recorded on both records.
        if (!targetData.incoming.remove(requester.toString())) return false;
        targetData.friends.add(requester.toString());
        data(requester).friends.add(target.toString());
        markDirty();
        return true;
    }

    public static boolean decline(UUID target, UUID requester) {
        boolean changed = data(target).incoming.remove(requester.toString());
        if (changed) markDirty();
        return changed;
    }

    public static boolean remove(UUID first, UUID second) {
        Data firstData = DATA.get(first);
        // A lookup instead of data() means an unknown first player returns false without creating
        // a record; the reverse entry is removed only if the second player has a record.
        if (firstData == null || !firstData.friends.remove(second.toString())) return false;
        Data secondData = DATA.get(second);
        if (secondData != null) secondData.friends.remove(first.toString());
        markDirty();
        return true;
    }

    public static boolean hasMuted(UUID listener, UUID speaker) {
        Data data = DATA.get(listener);
        // Uses a lookup so checking an unknown listener returns false without creating a record.
        return data != null && !data.muted.isEmpty() && data.muted.contains(speaker.toString());
    }

    public static boolean setMuted(UUID listener, UUID speaker, boolean muted) {
        // Self-mutes are refused; the result says whether the mute set changed.
        if (listener.equals(speaker)) return false;
        Data data = data(listener);
        boolean changed = muted
                ? data.muted.add(speaker.toString())
                : data.muted.remove(speaker.toString());
        if (changed) markDirty();
        return changed;
    }

    public static List<UUID> mutedList(UUID id) {
        return ids(data(id).muted);
    }

    public static boolean setFavoriteMap(UUID id, String mapName, boolean favorite) {
        Data data = data(id);
        // Map names are lower-cased with the root locale, so "Desert" and "DESERT" share the key
        // "desert".
        String key = mapName.toLowerCase(Locale.ROOT);
        boolean changed = favorite
                ? data.favoriteMaps.add(key)
                : data.favoriteMaps.remove(key);
        if (changed) markDirty();
        return changed;
    }

    public static boolean favoriteMap(UUID id, String mapName) {
        Data data = DATA.get(id);
        return data != null && data.favoriteMaps.contains(mapName.toLowerCase(Locale.ROOT));
    }

    public static List<String> favoriteMaps(UUID id) {
        // Returns the keys sorted alphabetically, in their lower-cased form.
        return data(id).favoriteMaps.stream().sorted().toList();
    }

    public static boolean allowPartyInvites(UUID id) {
        return data(id).allowPartyInvites;
    }

    public static boolean hideHubPlayers(UUID id) {
        return data(id).hideHubPlayers;
    }

    public static int leaderboardMode(UUID id) {
        return data(id).leaderboardMode;
    }

    public static boolean setSetting(UUID id, String setting, int value) {
        Data data = data(id);
        boolean enabled = value != 0;
        boolean changed;
        // Any non-zero value enables a toggle, and the result reports whether the stored value
        // changed.
        switch (setting) {
            case "friends" -> {
                changed = data.allowFriendRequests != enabled;
                data.allowFriendRequests = enabled;
            }
            case "parties" -> {
                changed = data.allowPartyInvites != enabled;
                data.allowPartyInvites = enabled;
            }
            case "hideplayers" -> {
                changed = data.hideHubPlayers != enabled;
                data.hideHubPlayers = enabled;
            }
            case "leaderboard" -> {
                // The leaderboard mode is clamped to 0..4, so 7 stores 4 and -2 stores 0.
                int mode = Math.max(0, Math.min(4, value));
                changed = data.leaderboardMode != mode;
                data.leaderboardMode = mode;
            }
            // An unrecognised setting name returns false and changes nothing.
            default -> { return false; }
        }
        if (changed) markDirty();
        return changed;
    }
}
