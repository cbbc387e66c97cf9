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
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Chameleon's persisted staff roster, keyed by UUID and stored in
 * config/chameleon/staff.json. Every change is saved immediately.
 */
public final class Staff {

    /** One staff member. Fields are gson-filled, lowercase, no annotations. */
    public static final class Member {
        /** Last known name; may be stale or "". */
        public String name = "";
        /** Who added them; may be "". */
        public String addedBy = "";
        /** System.currentTimeMillis() at add (0 if not recorded). */
        public long addedAt;
    }

    /**
     * Pretty printing keeps staff.json readable and hand-editable; load() parses it back the same
     * way.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type MAP_TYPE = new TypeToken<Map<String, Member>>() {}.getType();

    private static final Map<UUID, Member> MEMBERS = new ConcurrentHashMap<>();

    private Staff() {}

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("staff.json");
    }

    /** Load persisted staff. Safe and non-fatal if the file is missing or corrupt; unreadable entries are skipped rather than throwing. */
    public static void load() {
        // Clearing first means a reload drops members missing from the file, and a missing file
        // leaves the roster empty.
        MEMBERS.clear();
        Path f = file();
        if (!Files.exists(f)) return;
        try (Reader r = Files.newBufferedReader(f)) {
            JsonElement root = JsonParser.parseReader(r);
            // An empty file parses to JSON null, so it lands here and yields an empty roster
            // without logging.
            if (!root.isJsonObject()) return;
            for (Map.Entry<String, JsonElement> e : root.getAsJsonObject().entrySet()) {
                try {
                    // A JSON null entry yields null, and explicit null fields override the ""
                    // defaults, so both are normalised below.
                    Member m = GSON.fromJson(e.getValue(), Member.class);
                    if (m == null) m = new Member();
                    if (m.name == null) m.name = "";
                    if (m.addedBy == null) m.addedBy = "";
                    // A malformed UUID key throws here, and only that one entry is dropped.
                    MEMBERS.put(UUID.fromString(e.getKey()), m);
                } catch (Exception ignored) { /* skip one bad entry */ }
            }
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read staff.json: " + e.getMessage());
        }
    }

    private static void save() {
        try {
            // String keys match MAP_TYPE and the key format load() parses with UUID.fromString.
            Map<String, Member> out = new HashMap<>();
            MEMBERS.forEach((u, m) -> out.put(u.toString(), m));
            AtomicFile.write(file(), w -> GSON.toJson(out, MAP_TYPE, w));
        } catch (Exception e) {
            // Write failures are only logged, so the in-memory change stands while the file may
            // lag behind it.
            System.err.println("[chameleon] failed to write staff.json: " + e.getMessage());
        }
    }

    public static boolean isStaff(UUID uuid) {
        return uuid != null && MEMBERS.containsKey(uuid);
    }

    /** @return false if already staff. */
    public static boolean add(UUID uuid, String name, String addedBy) {
        // An existing member is left untouched; a repeat add never refreshes name, addedBy or
        // addedAt.
        if (uuid == null || MEMBERS.containsKey(uuid)) return false;
        Member m = new Member();
        m.name = name == null ? "" : name;
        m.addedBy = addedBy == null ? "" : addedBy;
        m.addedAt = System.currentTimeMillis();
        MEMBERS.put(uuid, m);
        save();
        return true;
    }

    /** @return false if not staff. */
    public static boolean remove(UUID uuid) {
        // The null check is required because ConcurrentHashMap.remove throws on a null key.
        if (uuid == null || MEMBERS.remove(uuid) == null) return false;
        save();
        return true;
    }

    /** Refresh the stored display name of an existing staff member. */
    public static void remember(UUID uuid, String name) {
        // uuid must be non-null, since ConcurrentHashMap.get throws on a null key; the same holds
        // for get().
        Member m = MEMBERS.get(uuid);
        if (m == null || name == null || name.isBlank()) return;
        // Saving only on a real change avoids rewriting the file every time the same name is seen.
        if (!name.equals(m.name)) {
            m.name = name;
            save();
        }
    }

    public static Member get(UUID uuid) { return MEMBERS.get(uuid); }

    public static int size() { return MEMBERS.size(); }

    /** Copy of the roster, oldest first. */
    public static List<Map.Entry<UUID, Member>> all() {
        // The list is a copy, but its Member objects are shared with the roster, so mutating one
        // changes the stored member.
        List<Map.Entry<UUID, Member>> list = new java.util.ArrayList<>(MEMBERS.entrySet());
        // Members with addedAt 0 sort first, and List.sort is stable, so ties keep map iteration
        // order.
        list.sort(Comparator.comparingLong(e -> e.getValue().addedAt));
        return list;
    }
}
