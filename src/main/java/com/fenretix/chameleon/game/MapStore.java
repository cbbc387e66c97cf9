/*
 * Stores the map registry, the lobby and hub entries, the cosmetic key-to-index maps, the loop
 * settings and the map thumbnails as files under one data directory. Every path is built through
 * dir(), so once init() has pinned the world save's folder, all reads and writes follow it; before
 * that, they go to a chameleon folder in the Fabric config dir. JSON is parsed with one shared
 * Gson instance and written through AtomicFile.write. Readers turn a missing or unreadable file
 * into null or a fresh default, and writers log failures to stderr instead of throwing. Thumbnails
 * are looked up across the world and config folders, checked on read and shrunk before going to
 * clients.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.fenretix.chameleon.ImageSafety;
import com.fenretix.chameleon.ThumbNames;

import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/** Server-side persistence: the map registry plus per-map thumbnails. */
public final class MapStore {

    /**
     * Pretty-printing makes the saved JSON indented and multi-line; the same instance serves every
     * reader and writer in this class.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Captures the generic List<MapEntry> type, which a class literal cannot express, so Gson
     * builds MapEntry elements instead of generic maps.
     */
    private static final Type LIST_TYPE = new TypeToken<List<MapEntry>>() {}.getType();

    private MapStore() {}

    /*
     * Map data lives inside the world save, under <world>/chameleon/
     * (maps.json, the lobby/hub files, cosmetic stores, loop.json and
     * thumbs/). Until init() has resolved it, every access falls back to
     * the config dir.
     */
    private static volatile Path baseDir;

    /** Pin the store to the active world save. */
    public static void init(MinecraftServer server) {
        // Cleared first, so a failure while getting the world root leaves dir() on the config dir
        // rather than on an earlier world's folder; a failure after baseDir is assigned leaves it
        // assigned.
        baseDir = null;
        try {
            // Gets the world root path from the server; the data folder sits directly beneath it.
            Path root = server.method_27050(class_5218.field_24188);
            baseDir = root.resolve("chameleon");
            // One-time migration from the pre-rename world folder.
            Path legacy = root.resolve("mechachameleon");
            // The move runs only when the new folder is absent and the old one is a directory, so
            // an existing chameleon folder is never overwritten and the move happens at most once
            // per world.
            if (!Files.exists(baseDir) && Files.isDirectory(legacy)) {
                Files.move(legacy, baseDir);
                System.out.println("[chameleon] migrated world data: mechachameleon/ -> chameleon/");
            }
            // Also creates baseDir itself, so the JSON files written directly under it have a
            // parent directory.
            Files.createDirectories(baseDir.resolve("thumbs"));
        } catch (Exception e) {
            System.err.println("[chameleon] failed to resolve/create world map dir: " + e.getMessage());
        }
    }

    /** Data dir for the current server's world. */
    private static Path dir() {
        // With no world pinned, such as before init() or after it failed early, the base is
        // <config>/chameleon.
        return baseDir != null ? baseDir
            : FabricLoader.getInstance().getConfigDir().resolve("chameleon");
    }

    private static Path file() {
        return dir().resolve("maps.json");
    }

    private static Path lobbyFile() {
        return dir().resolve("lobby.json");
    }

    private static Path seekerLobbyFile() {
        return dir().resolve("seeker-lobby.json");
    }

    private static Path partySeekerLobbyFile() {
        return dir().resolve("party-seeker-lobby.json");
    }

    private static Path hubFile() {
        return dir().resolve("hub.json");
    }

    /**
     * Creating thumbs also creates the data dir above it; a failure is only logged.
     */
    public static void ensureDirs() {
        try { Files.createDirectories(dir().resolve("thumbs")); }
        catch (IOException e) { System.err.println("[chameleon] failed to create map dirs: " + e.getMessage()); }
    }

    /** The lobby is stored as a single entry. */
    public static MapEntry loadLobby() {
        Path path = lobbyFile();
        // Returns null both when the file is absent and when it cannot be read or parsed, and also
        // when the file's JSON is null.
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path)) {
            return GSON.fromJson(r, MapEntry.class);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read lobby.json: " + e.getMessage());
            return null;
        }
    }

    public static void saveLobby(MapEntry lobby) {
        Path path = lobbyFile();
        try {
            // Gson writes straight into the writer that AtomicFile supplies; an IO failure is
            // logged and the call returns normally, so callers cannot tell that a save failed.
            AtomicFile.write(path, w -> GSON.toJson(lobby, MapEntry.class, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write lobby.json: " + e.getMessage());
        }
    }

    /** The Seeker box lobby. */
    public static MapEntry loadSeekerLobby() {
        Path path = seekerLobbyFile();
        // Follows the same null-on-missing-or-bad-file rule as loadLobby.
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path)) {
            return GSON.fromJson(r, MapEntry.class);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read seeker-lobby.json: " + e.getMessage());
            return null;
        }
    }

    public static void saveSeekerLobby(MapEntry lobby) {
        Path path = seekerLobbyFile();
        // Has the same log-and-return failure handling as saveLobby.
        try {
            AtomicFile.write(path, w -> GSON.toJson(lobby, MapEntry.class, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write seeker-lobby.json: " + e.getMessage());
        }
    }

    /** The Party-Seeker box lobby, stored separately from the Seeker box lobby. */
    public static MapEntry loadPartySeekerLobby() {
        Path path = partySeekerLobbyFile();
        // Kept in its own file, so reading or writing it never touches seeker-lobby.json.
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path)) {
            return GSON.fromJson(r, MapEntry.class);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read party-seeker-lobby.json: " + e.getMessage());
            return null;
        }
    }

    public static void savePartySeekerLobby(MapEntry lobby) {
        Path path = partySeekerLobbyFile();
        try {
            AtomicFile.write(path, w -> GSON.toJson(lobby, MapEntry.class, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write party-seeker-lobby.json: " + e.getMessage());
        }
    }

    /** The pre-match hub: the between-game waiting room. Optional. */
    public static MapEntry loadHub() {
        Path path = hubFile();
        // A world with no hub.json gives null, which is the normal case for this optional entry.
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path)) {
            return GSON.fromJson(r, MapEntry.class);
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read hub.json: " + e.getMessage());
            return null;
        }
    }

    public static void saveHub(MapEntry hub) {
        Path path = hubFile();
        try {
            AtomicFile.write(path, w -> GSON.toJson(hub, MapEntry.class, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write hub.json: " + e.getMessage());
        }
    }

    public static List<MapEntry> load() {
        Path path = file();
        // A missing, empty or unparsable file gives a new mutable empty list. An unparsable file is
        // first moved aside, so a later save() does not replace its contents.
        if (!Files.exists(path)) return new ArrayList<>();
        try (Reader r = Files.newBufferedReader(path)) {
            List<MapEntry> list = GSON.fromJson(r, LIST_TYPE);
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read maps.json: " + e.getMessage());
            try {
                // The millisecond timestamp keeps each set-aside copy distinct; if the move fails,
                // the bad file stays where it is and a later save() replaces it.
                Files.move(path, path.resolveSibling("maps.json.unreadable-" + System.currentTimeMillis()));
            } catch (IOException moveError) {
                System.err.println("[chameleon] failed to move aside maps.json: " + moveError.getMessage());
            }
            return new ArrayList<>();
        }
    }

    /*
     * Thumbnails larger than WIRE_TARGET_BYTES are downscaled to
     * WIRE_MAX_WIDTH before being sent to clients.
     */
    public static final int WIRE_TARGET_BYTES = 128 * 1024;
    /**
     * Together with WIRE_TARGET_BYTES, this decides when fitForWire shrinks a thumbnail and how
     * far: only over 128 KiB, and only down to 320 pixels wide.
     */
    public static final int WIRE_MAX_WIDTH = 320;

    /**
     * Returns null only for null input or data that ImageSafety.validImage rejects at 2048 by
     * 2048; otherwise it returns either the original bytes or a smaller re-encoded PNG.
     */
    public static byte[] fitForWire(byte[] png) {
        if (png == null || !ImageSafety.validImage(
            png, 2048, 2048)) return null;
        // Payloads at or under 128 KiB pass through unchanged, even when they are wider than
        // WIRE_MAX_WIDTH.
        if (png.length <= WIRE_TARGET_BYTES) return png;
        try {
            // Turns off ImageIO's disk cache so decoding stays in memory; this setting is
            // process-wide, not local to this call.
            ImageIO.setUseCache(false);
            BufferedImage src;
            try (var in = new ByteArrayInputStream(png)) { src = ImageIO.read(in); }
            // Images that fail to decode, exceed 2048 on either side or are already at most 320
            // wide are returned as they are, since no narrowing is possible.
            if (src == null || src.getWidth() > 2048
                || src.getHeight() > 2048
                || src.getWidth() <= WIRE_MAX_WIDTH || src.getHeight() < 1) return png;

            int w = WIRE_MAX_WIDTH;
            // Keeps the aspect ratio: a 1280x720 source gives 320 by round(720*320/1280) = 180,
            // and max(1, …) keeps a very wide, short image at least one pixel tall.
            int h = Math.max(1, (int) Math.round((double) src.getHeight() * w / src.getWidth()));
            // The ARGB target keeps any transparency from the source.
            var out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
            var g = out.createGraphics();
            try {
                g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                g.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                g.drawImage(src, 0, 0, w, h, null);
            } finally {
                g.dispose();
            }
            var bytes = new ByteArrayOutputStream();
            // ImageIO.write returns false when no writer handles the format; the original is then
            // sent.
            if (!ImageIO.write(out, "png", bytes)) return png;
            byte[] shrunk = bytes.toByteArray();
            // If the re-encoded image is not smaller, send the original.
            return shrunk.length > 0 && shrunk.length < png.length ? shrunk : png;
        } catch (Throwable t) {
            System.err.println("[chameleon] couldn't shrink a thumbnail for the wire ("
                + (png.length / 1024) + " KB, sending it as-is): " + t);
            return png;
        }
    }

    /**
     * Where a map's thumbnail lives. The in-world location comes first;
     * the global config-dir location is a read fallback.
     */
    public static List<Path> thumbDirs() {
        // The world's thumbs folder always comes first; the config folder is added only when it is
        // a different path, so before init() the list has a single entry.
        List<Path> dirs = new ArrayList<>();
        dirs.add(dir().resolve("thumbs"));
        Path config = FabricLoader.getInstance().getConfigDir()
            .resolve("chameleon").resolve("thumbs");
        if (!config.equals(dirs.get(0))) dirs.add(config);
        return dirs;
    }

    /** The current file name wins first; the legacy spelling remains readable. */
    public static Path findThumb(String name) {
        // The search order is each directory in thumbDirs() order, then the current stem before
        // the legacy one, then .png before .jpg; the first regular file wins, so a world thumbnail
        // shadows a config one.
        for (Path dir : thumbDirs()) {
            List<String> stems = new ArrayList<>();
            stems.add(ThumbNames.fileStem(name));
            String legacy = ThumbNames.legacyStem(name);
            // A null legacyStem means only the current stem is tried.
            if (legacy != null) stems.add(legacy);
            for (String stem : stems) {
                for (String ext : new String[] {".png", ".jpg"}) {
                    Path p = ThumbNames.resolveInside(dir, stem + ext);
                    if (Files.isRegularFile(p)) return p;
                }
            }
        }
        return null;
    }

    /** Thumbnails larger than this on disk are skipped when read. */
    public static final int MAX_THUMB_BYTES = 900 * 1024;

    public static byte[] readThumb(String name) {
        Path p = findThumb(name);
        if (p == null) return null;
        try {
            // The size is checked before readAllBytes, so a file over 900 KiB is never loaded into
            // memory.
            if (Files.size(p) > MAX_THUMB_BYTES) {
                System.err.println("[chameleon] thumbnail is over 900 KiB, skipped: " + p);
                return null;
            }
            byte[] data = Files.readAllBytes(p);
            // Applies the same 2048 by 2048 limit as fitForWire, so anything returned here also
            // passes its first check.
            if (!ImageSafety.validImage(data, 2048, 2048)) {
                System.err.println("[chameleon] thumbnail has invalid/oversized dimensions, skipped: " + p);
                return null;
            }
            return data;
        } catch (IOException e) {
            System.err.println("[chameleon] failed to read thumbnail " + p + ": " + e.getMessage());
            return null;
        }
    }

    /** Cheap change-detection for a map thumbnail, based on size and modification time. */
    public static int thumbHash(String name) {
        Path p = findThumb(name);
        // Returns 0 when no thumbnail exists or its attributes cannot be read.
        if (p == null) return 0;
        try {
            long size = Files.size(p);
            long modified = Files.getLastModifiedTime(p).toMillis();
            // The long sum is truncated to int: a 2000-byte file modified at time M gives
            // (int)(62000 + M), so a change in size or modification time normally changes the
            // value.
            int hash = (int) (size * 31 + modified);
            // A computed 0 is bumped to 1, so 0 keeps meaning that no thumbnail exists.
            return hash == 0 ? 1 : hash;
        } catch (IOException e) {
            return 0;
        }
    }

    public static Path writeThumb(String name, byte[] png) {
        // Uses validPng rather than validImage, so only PNG data is stored; a rejected image
        // returns null before anything on disk changes.
        if (!ImageSafety.validPng(png, 2048, 2048)) return null;
        String key = ThumbNames.fileStem(name);
        Path dir = dir().resolve("thumbs");
        try {
            Files.createDirectories(dir);
            // Keep one file per map name: remove the other extension and
            // any legacy spelling before writing the PNG.
            Files.deleteIfExists(ThumbNames.resolveInside(dir, key + ".jpg"));
            String legacy = ThumbNames.legacyStem(name);
            // The legacy files are skipped when the legacy stem equals the key, because the key's
            // .png is about to be overwritten anyway.
            if (legacy != null && !legacy.equals(key)) {
                Files.deleteIfExists(ThumbNames.resolveInside(dir, legacy + ".jpg"));
                Files.deleteIfExists(ThumbNames.resolveInside(dir, legacy + ".png"));
            }
            Path out = ThumbNames.resolveInside(dir, key + ".png");
            // Files.write creates or truncates the target directly rather than going through
            // AtomicFile.
            Files.write(out, png);
            return out;
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write thumbnail for " + key + ": " + e.getMessage());
            return null;
        }
    }

    /* ── Cosmetic stores ──────────────── */

    private static final Type SKIN_MAP_TYPE = new TypeToken<Map<String, Integer>>() {}.getType();

    private static Path cosmeticsFile() {
        return dir().resolve("cosmetics.json");
    }

    /** Gun skins: key → skin index, stored in cosmetics.json. */
    public static Map<String, Integer> loadGunSkins() {
        Path path = cosmeticsFile();
        // A missing or unreadable file gives a fresh mutable empty map, so a caller can put
        // entries into it and save it back.
        if (!Files.exists(path)) return new HashMap<>();
        try (Reader r = Files.newBufferedReader(path)) {
            Map<String, Integer> m = GSON.fromJson(r, SKIN_MAP_TYPE);
            return m != null ? m : new HashMap<>();
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read cosmetics.json: " + e.getMessage());
            return new HashMap<>();
        }
    }

    public static void saveGunSkins(Map<String, Integer> skins) {
        Path path = cosmeticsFile();
        try {
            AtomicFile.write(path, w -> GSON.toJson(skins, SKIN_MAP_TYPE, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write cosmetics.json: " + e.getMessage());
        }
    }

    /*
     * The simple cosmetic stores. Each one is a key→index map kept in its
     * own file.
     */
    private static Map<String, Integer> loadIdMap(String fileName) {
        // Shares SKIN_MAP_TYPE because every store here is a String-to-Integer map; a missing,
        // empty or unreadable file gives a fresh empty map.
        Path path = dir().resolve(fileName);
        if (!Files.exists(path)) return new HashMap<>();
        try (Reader r = Files.newBufferedReader(path)) {
            Map<String, Integer> m = GSON.fromJson(r, SKIN_MAP_TYPE);
            return m != null ? m : new HashMap<>();
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read " + fileName + ": " + e.getMessage());
            return new HashMap<>();
        }
    }

    private static void saveIdMap(String fileName, Map<String, Integer> map) {
        Path path = dir().resolve(fileName);
        try {
            AtomicFile.write(path, w -> GSON.toJson(map, SKIN_MAP_TYPE, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write " + fileName + ": " + e.getMessage());
        }
    }

    /**
     * Each store pairs a load and a save on one file name; the two names must match, or saved data
     * will not be read back.
     */
    public static Map<String, Integer> loadNameColors() { return loadIdMap("name-colors.json"); }
    public static void saveNameColors(Map<String, Integer> m) { saveIdMap("name-colors.json", m); }

    public static Map<String, Integer> loadTagEffects() { return loadIdMap("tag-effects.json"); }
    public static void saveTagEffects(Map<String, Integer> m) { saveIdMap("tag-effects.json", m); }

    public static Map<String, Integer> loadWinEffects() { return loadIdMap("win-effects.json"); }
    public static void saveWinEffects(Map<String, Integer> m) { saveIdMap("win-effects.json", m); }

    public static Map<String, Integer> loadEffects() { return loadIdMap("effects.json"); }
    public static void saveEffects(Map<String, Integer> m) { saveIdMap("effects.json", m); }

    public static Map<String, Integer> loadHats() { return loadIdMap("hats.json"); }
    public static void saveHats(Map<String, Integer> m) { saveIdMap("hats.json", m); }

    public static Map<String, Integer> loadOutfits() { return loadIdMap("outfits.json"); }
    public static void saveOutfits(Map<String, Integer> m) { saveIdMap("outfits.json", m); }

    public static Map<String, Integer> loadTrails() { return loadIdMap("trails.json"); }
    public static void saveTrails(Map<String, Integer> m) { saveIdMap("trails.json", m); }

    public static Map<String, Integer> loadDeathAnimations() { return loadIdMap("death-animations.json"); }
    public static void saveDeathAnimations(Map<String, Integer> m) { saveIdMap("death-animations.json", m); }

    /* ── Loop config ───────────────────────────── */
    private static Path loopFile() {
        return dir().resolve("loop.json");
    }

    public static LoopConfig loadLoop() {
        Path path = loopFile();
        // A missing, empty or unparsable loop.json yields a new LoopConfig, unlike the lobby
        // loaders, which return null.
        if (!Files.exists(path)) return new LoopConfig();
        try (Reader r = Files.newBufferedReader(path)) {
            LoopConfig c = GSON.fromJson(r, LoopConfig.class);
            return c != null ? c : new LoopConfig();
        } catch (Exception e) {
            System.err.println("[chameleon] failed to read loop.json: " + e.getMessage());
            return new LoopConfig();
        }
    }

    public static void saveLoop(LoopConfig c) {
        Path path = loopFile();
        try {
            AtomicFile.write(path, w -> GSON.toJson(c, LoopConfig.class, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write loop.json: " + e.getMessage());
        }
    }

    /**
     * The whole list is written each time, so entries left out of the argument disappear from
     * maps.json.
     */
    public static void save(List<MapEntry> maps) {
        Path path = file();
        try {
            AtomicFile.write(path, w -> GSON.toJson(maps, LIST_TYPE, w));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to write maps.json: " + e.getMessage());
        }
    }
}
