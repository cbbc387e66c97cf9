/*
 * Stores each world's saved-map list and lobby spot as pretty-printed JSON through Gson, and reads
 * map thumbnail images. Every path goes through dir(), which uses the world folder set by init and
 * otherwise falls back to the Fabric config folder, so calls made before init read and write
 * there. Read failures are logged and give null or an empty list; write failures are logged and
 * not passed to the caller.
 */
package com.fenretix.mechachameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/** The saved-maps list, persisted to {@code <world>/mechachameleon/maps.json}
 *  so it travels with the save and is per-world. */
public final class MapStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Type LIST_TYPE = new TypeToken<List<MapEntry>>() {}.getType();
    /**
     * Volatile, so a folder set by init is seen by threads that later call dir().
     */
    private static volatile Path baseDir;

    private MapStore() {}

    /** Resolve the per-world dir from the server. Until this has run, the
     *  global config dir is used instead. */
    public static void init(MinecraftServer server) {
        try {
            // Once this assignment succeeds, baseDir stays set even if creating the folders below
            // fails, so later calls still use the world path.
            baseDir = server.method_27050(class_5218.field_24188).resolve("mechachameleon");
            Files.createDirectories(baseDir.resolve("thumbs"));
        } catch (Exception e) {
            System.err.println("[mechachameleon] failed to resolve/create world map dir: " + e.getMessage());
        }
    }

    private static Path dir() {
        // Falls back to the config folder while init has not run or its resolve step failed.
        return baseDir != null ? baseDir : FabricLoader.getInstance().getConfigDir().resolve("mechachameleon");
    }

    private static Path file() { return dir().resolve("maps.json"); }

    private static Path lobbyFile() { return dir().resolve("lobby.json"); }

    public static void ensureDirs() {
        try {
            Files.createDirectories(dir().resolve("thumbs"));
        } catch (IOException e) {
            System.err.println("[mechachameleon] failed to create map dirs: " + e.getMessage());
        }
    }

    /** The saved lobby spot for this world, or null when never set or unreadable. */
    public static MapEntry loadLobby() {
        Path path = lobbyFile();
        // A missing file is the normal "never set" case, so it is not logged.
        if (!Files.exists(path)) return null;
        try (Reader r = Files.newBufferedReader(path)) {
            return GSON.fromJson(r, MapEntry.class);
        } catch (Exception e) {
            System.err.println("[mechachameleon] failed to read lobby.json: " + e.getMessage());
            return null;
        }
    }

    public static void saveLobby(MapEntry lobby) {
        Path path = lobbyFile();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                // The parent folder is created first, so saving works even if ensureDirs or init
                // never ran.
                GSON.toJson(lobby, MapEntry.class, w);
            }
        } catch (IOException e) {
            System.err.println("[mechachameleon] failed to write lobby.json: " + e.getMessage());
        }
    }

    public static List<MapEntry> load() {
        Path path = file();
        // A fresh mutable list is returned, so callers can add to it and pass it to save.
        if (!Files.exists(path)) return new ArrayList<>();
        try (Reader r = Files.newBufferedReader(path)) {
            List<MapEntry> list = GSON.fromJson(r, LIST_TYPE);
            // Gson gives null for an empty document, so an empty file also gives an empty list.
            return list != null ? list : new ArrayList<>();
        } catch (Exception e) {
            // Any read or parse error also gives an empty list. The unreadable file is first moved
            // aside, so a following save does not replace its contents.
            System.err.println("[mechachameleon] failed to read maps.json: " + e.getMessage());
            try {
                // The millisecond suffix keeps earlier moved-aside files from being overwritten;
                // if the move fails, the next save replaces the unreadable file.
                Files.move(path, path.resolveSibling("maps.json.unreadable-" + System.currentTimeMillis()));
            } catch (IOException moveError) {
                System.err.println("[mechachameleon] failed to move aside maps.json: " + moveError.getMessage());
            }
            return new ArrayList<>();
        }
    }

    /** Raw bytes of a map's thumbnail (.png or .jpg), or null if it has none. */
    public static byte[] readThumb(String name) {
        // Locale.ROOT keeps the lookup key the same under any default locale; a map named "Spawn"
        // looks for thumbs/spawn.png, then thumbs/spawn.jpg.
        String key = name.toLowerCase(Locale.ROOT);
        Path dir = dir().resolve("thumbs");
        for (String ext : new String[]{".png", ".jpg"}) {
            Path p = dir.resolve(key + ext);
            if (Files.exists(p)) {
                // A read error returns null at once and does not fall back to the .jpg file.
                try { return Files.readAllBytes(p); } catch (IOException e) {
                    System.err.println("[mechachameleon] failed to read thumbnail " + p + ": " + e.getMessage());
                    return null;
                }
            }
        }
        return null;
    }

    public static void save(List<MapEntry> maps) {
        Path path = file();
        try {
            Files.createDirectories(path.getParent());
            try (Writer w = Files.newBufferedWriter(path)) {
                // The whole list is written out each time and replaces the earlier contents of the
                // file.
                GSON.toJson(maps, LIST_TYPE, w);
            }
        } catch (IOException e) {
            System.err.println("[mechachameleon] failed to write maps.json: " + e.getMessage());
        }
    }
}
