/*
 * Keeps one process-wide HydroConfig in static volatile fields, reads and writes it as hydro.json,
 * and serves it as pretty-printed JSON. init sets the base directory from the server and then
 * loads, so it should run before load or save if they are to use the world folder. Until then, or
 * if resolving fails, file() uses a chameleon folder under the config dir. load, save and replace
 * each clear cachedJson, so json() rebuilds the text on its next call.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * Persists hydro.json under the world directory (<world>/chameleon/hydro.json),
 * falling back to the config directory when the world directory is unknown.
 *
 * The serialised JSON is cached and invalidated on save/load.
 */
public final class HydroStore {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static volatile Path baseDir;
    private static volatile HydroConfig current = new HydroConfig();
    private static volatile String cachedJson;

    private HydroStore() {}

    public static void init(MinecraftServer server) {
        // Cleared first so that a failed resolve falls back to the config dir instead of keeping a
        // previous server's path.
        baseDir = null;
        try {
            baseDir = server.method_27050(class_5218.field_24188).resolve("chameleon");
            Files.createDirectories(baseDir);
        } catch (Exception e) {
            System.err.println("[chameleon] hydro: failed to resolve world dir: " + e.getMessage());
        }
        load();
    }

    private static Path file() {
        Path dir = baseDir != null
                ? baseDir
                : FabricLoader.getInstance().getConfigDir().resolve("chameleon");
        return dir.resolve("hydro.json");
    }

    public static HydroConfig get() {
        HydroConfig c = current;
        if (c == null) { c = new HydroConfig(); current = c; }
        return c;
    }

    /** The serialised config, cached until the next save or load. */
    public static String json() {
        String j = cachedJson;
        if (j == null) {
            j = GSON.toJson(get());
            cachedJson = j;
        }
        return j;
    }

    public static void load() {
        Path path = file();
        if (!Files.isRegularFile(path)) {
            current = new HydroConfig();
            cachedJson = null;
            return;
        }
        try (Reader reader = Files.newBufferedReader(path)) {
            HydroConfig parsed = GSON.fromJson(reader, HydroConfig.class);
            // Gson yields null for an empty file, which becomes the defaults; otherwise fields are
            // clamped before use.
            current = parsed == null ? new HydroConfig() : parsed.sanitised();
        } catch (Exception e) {
            // an unreadable hydro.json falls back to the default config
            System.err.println("[chameleon] hydro.json unreadable, running with no water: " + e);
            current = new HydroConfig();
        }
        // Reached on both the parsed and the failed path, so json() never returns text from the
        // old config.
        cachedJson = null;
    }

    public static void save() {
        cachedJson = null;
        try {
            // sanitised() clamps in place and returns the same object, so saving also clamps the
            // live config.
            HydroConfig c = get().sanitised();
            AtomicFile.write(file(), writer -> GSON.toJson(c, writer));
        } catch (IOException e) {
            System.err.println("[chameleon] failed to save hydro.json: " + e.getMessage());
        }
    }

    /** Swap in a new config, then persist. */
    public static void replace(HydroConfig config) {
        // A null argument installs the defaults, which are then written to disk.
        current = config == null ? new HydroConfig() : config.sanitised();
        save();
    }
}
