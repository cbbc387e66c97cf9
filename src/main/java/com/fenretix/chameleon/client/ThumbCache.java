package com.fenretix.chameleon.client;

import com.fenretix.chameleon.ThumbNames;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_2960;
import net.minecraft.class_310;

/**
 * Map vote thumbnails.
 *
 * The player's own files in thumbs/ always win; otherwise the <b>thumbnails shipped by the
 * server</b> are used. The manifest names every map plus a CONTENT HASH; the bytes for a hash we
 * don't have are requested once, cached to disk under that hash, and never asked for again. A
 * changed picture gets a new hash, so it's re-fetched and stale files are pruned. Capped at 2048²
 * so a hostile in-memory texture can't balloon VRAM.
 */
public final class ThumbCache {

    private ThumbCache() {}

    /**
     * Texture id plus the pixel size of the decoded image. w and h come from the image itself,
     * never from the manifest.
     */
    public record Thumb(class_2960 id, int w, int h) {}

    /**
     * Keyed by logical map key. register always writes LOADED and LOADED_HASH together. A stored
     * hash of 0 is how loadOverride recognises an override that is already in place.
     */
    private static final Map<String, Thumb> LOADED = new HashMap<>();
    /** Content hash of what's loaded per map, so an identical re-announce is a no-op. */
    private static final Map<String, Integer> LOADED_HASH = new HashMap<>();
    /**
     * Maps known to have no thumbnail, so repeated get() calls skip the disk. Only applyManifest,
     * register and clear remove entries.
     */
    private static final Set<String> MISSING = new HashSet<>();

    /** Maps we know the hash of but don't yet have bytes for, oldest first. */
    private static final Deque<String> WANTED = new ArrayDeque<>();
    /**
     * Mirrors WANTED for quick duplicate checks. The two are always added to and removed from
     * together.
     */
    private static final Set<String> WANTED_SET = new HashSet<>();

    /**
     * While this is above zero, each tick() only counts it down.
     */
    private static int requestCooldown; // ticks between asks

    /** Canonical logical map name — see {@link ThumbNames#logicalKey}. */
    private static String key(String map) { return ThumbNames.logicalKey(map); }

    /** Per-player override folder. Images here beat anything the server sends. */
    private static java.nio.file.Path overrideDir() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("chameleon").resolve("thumbs");
    }

    /** Downloaded server thumbnails. Kept apart so caching can never clobber override art. */
    private static java.nio.file.Path cacheDir() {
        return net.fabricmc.loader.api.FabricLoader.getInstance().getConfigDir()
                .resolve("chameleon").resolve("thumbcache");
    }

    /**
     * Creates both folders. The README is written only if absent, so a player's edits to it
     * survive. A failure is logged and startup carries on.
     */
    public static void init() {
        try {
            java.nio.file.Files.createDirectories(overrideDir());
            java.nio.file.Files.createDirectories(cacheDir());
            java.nio.file.Path readme = overrideDir().resolve("README.txt");
            if (!java.nio.file.Files.exists(readme)) {
                java.nio.file.Files.writeString(readme,
                        "Map vote thumbnails — your personal override folder.\n\n" +
                        "Drop an image named after the map, lowercase:\n" +
                        "    house.png  mall.png  fountain.png  gallery.png  backrooms.png\n" +
                        "(.jpg works too. 16:9 looks best — the card is 160x90. Under 900 KB.)\n\n" +
                        "Anything you put here beats whatever the server sends, for you only.\n" +
                        "Leave it empty and you'll get the server's images automatically; they're\n" +
                        "cached next door in thumbcache/ so they only ever download once.\n\n" +
                        "A server op can also create these from in-game: stand where you want the\n" +
                        "shot and run /mcmap thumb <map>.\n");
            }
        } catch (Exception e) {
            System.out.println("[chameleon] couldn't create the thumbs folder: " + e);
        }
    }

    /**
     * Anything new (or changed) in the manifest that we don't already hold from disk gets queued
     * for download.
     */
    public static void applyManifest(java.util.List<String> names, java.util.List<Integer> hashes) {
        // Lists are paired by index. Entries past the end of the shorter list are ignored.
        for (int i = 0; i < names.size() && i < hashes.size(); i++) {
            String k = key(names.get(i));
            int h = hashes.get(i);
            MISSING.remove(k); // it exists now — don't let a miss over the wire hide it
            if (loadOverride(k)) continue; // the player's own file always wins; never download over it
            Integer have = LOADED_HASH.get(k);
            if (have != null && have == h) continue; // already exactly this picture
            if (loadCacheFile(k, h)) continue;       // we downloaded this exact picture before
            // add() is false when the map is already queued, so however often the manifest
            // repeats, a map sits in the queue once.
            if (WANTED_SET.add(k)) {
                WANTED.addLast(k);
            }
        }
    }

    /** Asks the server for one wanted thumbnail at a time. */
    public static void tick(class_310 client) {
        // After a send the cooldown is 10, so at most one request goes out per 11 tick() calls.
        if (requestCooldown > 0) { requestCooldown--; return; }
        // Nothing is dequeued while there is no player or the channel can't send, so queued maps
        // wait instead of being lost.
        if (WANTED.isEmpty() || client.field_1724 == null) return;
        if (!net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .canSend(com.fenretix.chameleon.net.MapThumbRequestC2S.ID)) return;
        String k = WANTED.pollFirst();
        // Once asked, a map leaves the queue. If no reply arrives, only a later manifest that
        // still lacks it queues it again.
        WANTED_SET.remove(k);
        requestCooldown = 10; // ~0.5s: gentle on both ends
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .send(new com.fenretix.chameleon.net.MapThumbRequestC2S(k));
    }

    /** Bytes arrived from the server: validate them, persist under the manifest hash, then show. */
    public static void accept(String map, int manifestHash, byte[] data) {
        String k = key(map);
        // Validation runs before anything touches disk, so a rejected image never reaches the
        // cache.
        if (data == null || data.length == 0 || !com.fenretix.chameleon.ImageSafety.validImage(data, 2048, 2048)) {
            // Don't import a hostile in-memory texture or let a malformed cache poison the client.
            System.out.println("[chameleon] rejected invalid/oversized server thumbnail '" + k + "'");
            return;
        }
        String fname;
        try {
            java.nio.file.Files.createDirectories(cacheDir());
            // Name is stem_<unsigned hex hash>.png; a hash of -1 gives "_ffffffff.png".
            // loadCacheFile builds the same name, so the two must change together.
            fname = ThumbNames.fileStem(k) + "_" + Integer.toUnsignedString(manifestHash, 16) + ".png";
            java.nio.file.Path dest = ThumbNames.resolveInside(cacheDir(), fname);
            java.nio.file.Files.write(dest, data);
            // Runs after the write with the new file as keep, so only older pictures of this map
            // are deleted.
            prune(k, dest); // drop the previous picture's file for this map
        } catch (Exception e) {
            // Still show the image this session — disk is only there to skip the next download.
            System.out.println("[chameleon] couldn't cache thumbnail '" + k + "' to disk: " + e);
        }
        // Decoding happens even if caching failed above.
        try (java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(data)) {
            register(k, manifestHash, class_1011.method_4309(in));
        } catch (Exception e) {
            System.out.println("[chameleon] FAILED to decode server thumbnail '" + k + "': " + e);
        }
    }

    /** Map names → file stems, for deleting a map's stale cache files. */
    private static void prune(String map, java.nio.file.Path keep) {
        String stem = ThumbNames.fileStem(map) + "_";
        try (var stream = java.nio.file.Files.list(cacheDir())) {
            stream.filter(p -> p.getFileName().toString().startsWith(stem))
                  .filter(p -> !p.equals(keep))
                  .forEach(p -> { try { java.nio.file.Files.deleteIfExists(p); } catch (Exception ignored) {} });
        } catch (Exception ignored) {}
    }

    /**
     * The player's own override. Read but NEVER written — these are the player's art, and a buggy
     * write path must not be able to clobber them.
     */
    private static boolean loadOverride(String k) {
        // Hash 0 means an override is already registered, so the disk is not checked again.
        if (LOADED_HASH.containsKey(k) && LOADED_HASH.get(k) == 0) return true;
        java.util.List<String> stems = new java.util.ArrayList<>();
        // The legacy stem is tried first, then the current stem; within each, .png before .jpg.
        // The first file found decides. If it fails to load, later names are not tried.
        String legacy = ThumbNames.legacyStem(k);
        if (legacy != null) stems.add(legacy);
        stems.add(ThumbNames.fileStem(k));
        for (String base : stems) {
            for (String ext : new String[] { ".png", ".jpg" }) {
                java.nio.file.Path p = ThumbNames.resolveInside(overrideDir(), base + ext);
                // Overrides are registered with hash 0.
                if (java.nio.file.Files.isRegularFile(p)) return read(k, 0, p);
            }
        }
        return false;
    }

    /** A persisted download for exactly this hash, if there is one. */
    private static boolean loadCacheFile(String k, int hash) {
        java.nio.file.Path p = ThumbNames.resolveInside(cacheDir(),
                ThumbNames.fileStem(k) + "_" + Integer.toUnsignedString(hash, 16) + ".png");
        // A missing or unreadable cache file returns false, so the caller queues a download
        // instead.
        return java.nio.file.Files.exists(p) && read(k, hash, p);
    }

    private static boolean read(String k, int hash, java.nio.file.Path p) {
        try {
            // Size is checked before reading, so an oversized file is never loaded into memory.
            if (java.nio.file.Files.size(p) > com.fenretix.chameleon.game.MapStore.MAX_THUMB_BYTES) return false; // 900 KB
            byte[] data = java.nio.file.Files.readAllBytes(p);
            if (!com.fenretix.chameleon.ImageSafety.validImage(data, 2048, 2048)) return false;
            try (java.io.ByteArrayInputStream in = new java.io.ByteArrayInputStream(data)) {
                return register(k, hash, class_1011.method_4309(in));
            }
        } catch (Exception e) {
            System.out.println("[chameleon] FAILED to load thumbnail " + p + ": " + e);
            return false;
        }
    }

    private static boolean register(String k, int hash, class_1011 img) {
        // A rejected image is closed here because no texture will take it.
        if (img.method_4307() > 2048 || img.method_4323() > 2048) {
            img.close();
            return false;
        }
        class_310 client = class_310.method_1551();
        Thumb old = LOADED.get(k);
        if (old != null) client.method_1531().method_4615(old.id()); // a changed picture must not leak the old GPU texture
        // The id combines the key's hashCode and the content hash in hex, so a changed picture
        // gets a new id rather than reusing the old one.
        class_2960 id = class_2960.method_60655("chameleon", "thumb_" + Integer.toUnsignedString(k.hashCode(), 16)
                + "_" + Integer.toUnsignedString(hash, 16));
        client.method_1531().method_4616(id, new class_1043(img));
        LOADED.put(k, new Thumb(id, img.method_4307(), img.method_4323()));
        LOADED_HASH.put(k, hash);
        MISSING.remove(k);
        return true;
    }

    /**
     * Returns null for maps without a thumbnail. After one miss, it keeps returning null without
     * touching disk until applyManifest or register clears the miss.
     */
    public static Thumb get(String map) {
        String k = key(map);
        Thumb have = LOADED.get(k);
        if (have != null) return have;
        if (MISSING.contains(k)) return null;
        // The player's own file gets a chance to attach before this map is written off.
        if (loadOverride(k)) return LOADED.get(k);
        MISSING.add(k);
        return null;
    }

    /**
     * Releases every registered texture, then empties all state, including the download queue.
     */
    public static void clear() {
        class_310 client = class_310.method_1551();
        for (Thumb t : LOADED.values()) client.method_1531().method_4615(t.id());
        LOADED.clear();
        LOADED_HASH.clear();
        MISSING.clear();
        WANTED.clear();
        WANTED_SET.clear();
    }
}
