/*
 * Keeps a template world per map and plays each round in a fresh copy of it. acquire copies the
 * template's region, entities and poi folders into a numbered live_ dimension and opens it through
 * Fantasy. requestPrewarm makes the next copy ahead of time on a background task, and acquire
 * moves that copy into place when the template's stamp is unchanged. release only queues a world;
 * tickMaintenance deletes queued worlds later, and live, queued and retiring worlds all count
 * toward capacity. PREWARMED and PREWARMING are concurrent because the background task writes
 * them, while LIVE, PENDING_RELEASE and RETIRING are plain collections.
 */
package com.fenretix.chameleon.world;

import com.fenretix.chameleon.game.MapEntry;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Deque;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Stream;

import net.minecraft.class_1267;
import net.minecraft.class_1928;
import net.minecraft.class_1937;
import net.minecraft.class_1972;
import net.minecraft.class_2874;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_5218;
import net.minecraft.class_5321;
import net.minecraft.class_7134;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import xyz.nucleoid.fantasy.Fantasy;
import xyz.nucleoid.fantasy.RuntimeWorldConfig;
import xyz.nucleoid.fantasy.RuntimeWorldHandle;
import xyz.nucleoid.fantasy.util.VoidChunkGenerator;

/**
 * One arena map = one saved WORLD FOLDER (the template); each round plays in a fresh copy of it.
 */
public final class ArenaInstances {

    /**
     * Every template and instance id uses this namespace. isTemplate and isInstance match
     * dimension strings against it followed by a prefix.
     */
    public static final String NAMESPACE = "chameleon";

    /**
     * These prefixes split template ids (tpl_) from per-round copies (live_). templatesOnDisk and
     * sweepOrphans use the same prefixes when they filter folder names under dimensions/chameleon.
     */
    private static final String TEMPLATE_PREFIX = "tpl_";
    private static final String INSTANCE_PREFIX = "live_";

    /** The folders copied from a save: region data, entity data, point-of-interest index. */
    private static final String[] COPIED_DIRS = {"region", "entities", "poi"};

    /** An opened copy of a map's template. */
    public static final class Instance {
        public final class_2960 id;
        /**
         * Built from id in the same way that templateKey builds a template's key.
         */
        public final class_5321<class_1937> key;
        public final String mapName;

        /**
         * release and releaseAll delete the world through this handle. Once it is deleted, world()
         * no longer refers to a usable world.
         */
        private final RuntimeWorldHandle handle;
        /**
         * Read once in acquire from server.method_30002() and fixed for the instance's life.
         */
        public final long openedAtTick;

        Instance(class_2960 id, String mapName, RuntimeWorldHandle handle, long openedAtTick) {
            this.id = id;
            this.key = class_5321.method_29179(class_7924.field_41223, id);
            this.mapName = mapName;
            this.handle = handle;
            this.openedAtTick = openedAtTick;
        }

        /** The live world. Valid from acquire() until release(). */
        public class_3218 world() {
            return handle.asWorld();
        }

        /**
         * Gives namespace:path, the form that byDimensionString parses back into an id.
         */
        public String dimensionString() {
            return id.toString();
        }
    }

    private ArenaInstances() {}

    /**
     * Map name → the part that becomes this map's world folder name: lowercased, with anything
     * outside {@code a-z 0-9 _ . -} replaced by '_'.
     */
    public static String slug(String mapName) {
        // Works one character at a time, so the output has one character per character of the
        // lowercased name. Example: "Castle Ruins #2" becomes "castle_ruins__2". Names that differ
        // only in case or punctuation therefore share one folder.
        StringBuilder out = new StringBuilder(mapName.length());
        for (char c : mapName.toLowerCase(Locale.ROOT).toCharArray()) {
            out.append(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || c == '_' || c == '.' || c == '-' ? c : '_');
        }
        String s = out.toString();
        // Only an empty name gets here with an empty string. The "map" fallback keeps the id path
        // from being the bare prefix.
        return s.isEmpty() ? "map" : s;
    }

    public static class_2960 templateId(String mapName) {
        return class_2960.method_60655(NAMESPACE, TEMPLATE_PREFIX + slug(mapName));
    }

    public static class_5321<class_1937> templateKey(String mapName) {
        return class_5321.method_29179(class_7924.field_41223, templateId(mapName));
    }

    /** Is this dimension a map's template save? */
    public static boolean isTemplate(String dimension) {
        // This is a plain prefix test on the string form, such as chameleon:tpl_castle. A null
        // dimension gives false.
        return dimension != null && dimension.startsWith(NAMESPACE + ":" + TEMPLATE_PREFIX);
    }

    public static boolean isInstance(String dimension) {
        return dimension != null && dimension.startsWith(NAMESPACE + ":" + INSTANCE_PREFIX);
    }

    public static boolean isArenaWorld(String dimension) {
        return isTemplate(dimension) || isInstance(dimension);
    }

    /** Open (creating if needed) the arena SAVE for a map. */
    public static class_3218 openTemplate(MinecraftServer server, String mapName) {
        class_5321<class_1937> key = templateKey(mapName);
        // A template that is already loaded is returned as it is. Otherwise Fantasy opens the
        // persistent world, or creates it, with the shared arena config.
        class_3218 existing = server.method_3847(key);
        if (existing != null) return existing;

        RuntimeWorldHandle handle = Fantasy.get(server).getOrOpenPersistentWorld(templateId(mapName), arenaConfig(server));
        // The template does not tick while it has no players.
        handle.setTickWhenEmpty(false);
        return handle.asWorld();
    }

    /** Whether the map's template folder exists on disk. */
    public static boolean templateExistsOnDisk(MinecraftServer server, String mapName) {
        return Files.isDirectory(worldDirectory(server, templateKey(mapName)));
    }

    /** Every template folder on disk, by slugged map name. */
    public static List<String> templatesOnDisk(MinecraftServer server) {
        // The returned names are slugs, not the original map names, sorted alphabetically. If
        // listing fails, the error is logged and the list is returned as built so far.
        Path root = server.method_27050(class_5218.field_24188).resolve("dimensions").resolve(NAMESPACE);
        List<String> found = new ArrayList<>();
        if (!Files.isDirectory(root)) return found;
        try (Stream<Path> children = Files.list(root)) {
            children.filter(Files::isDirectory)
                    .map(p -> p.getFileName().toString())
                    .filter(n -> n.startsWith(TEMPLATE_PREFIX))
                    .map(n -> n.substring(TEMPLATE_PREFIX.length()))
                    .sorted()
                    .forEach(found::add);
        } catch (IOException e) {
            System.err.println("[chameleon] could not list arena templates: " + e.getMessage());
        }
        return found;
    }

    /** Copy the map's template into a fresh play folder and open it. Null at capacity, without a template, or if the copy fails. */
    public static Instance acquire(MinecraftServer server, String mapName) {
        // Only successful acquisitions reach sampleAcquire, so early returns never affect the
        // timing statistics.
        long started = System.nanoTime();
        // Queued and retiring worlds count here as well, so a freshly released arena still holds
        // its slot.
        if (occupiedCount() >= capacity) return null;
        class_5321<class_1937> templateKey = templateKey(mapName);
        Path templateDir = worldDirectory(server, templateKey);
        if (!Files.isDirectory(templateDir)) {
            System.err.println("[chameleon] no arena template for '" + mapName + "' at "
                    + templateDir + " — run /mcx instance template " + mapName + " and build the arena in it.");
            return null;
        }

        class_3218 template = server.method_3847(templateKey);
        // A loaded template is saved first, so both the copy and the stamp reflect its current
        // state.
        if (template != null) template.method_14176(null, true, false);

        // The id carries the next SEQUENCE value, for example live_castle_ruins_3. The counter
        // starts at zero in each JVM, so a folder with the same name may be left from an earlier
        // run.
        class_2960 id = class_2960.method_60655(NAMESPACE, INSTANCE_PREFIX + slug(mapName) + "_" + SEQUENCE.incrementAndGet());
        class_5321<class_1937> key = class_5321.method_29179(class_7924.field_41223, id);
        Path instanceDir = worldDirectory(server, key);
        try {
            // Clears such a leftover so the copy or move starts from nothing.
            deleteRecursively(instanceDir);
            // The ready copy is always taken out of PREWARMED. It is reused only when its stamp
            // equals the template's current stamp and its folder still exists. Otherwise it is
            // deleted and a fresh copy is made.
            Prewarmed ready = PREWARMED.remove(mapName);
            long currentStamp = templateStamp(templateDir);
            if (ready != null && ready.templateStamp == currentStamp && Files.isDirectory(ready.directory)) {
                // Only the parent directory is created, because Files.move needs its target to be
                // absent. instanceDir was deleted above.
                Files.createDirectories(instanceDir.getParent());
                // If the file system cannot do an atomic move, it throws an IOException. That
                // lands in the catch below and acquire returns null.
                Files.move(ready.directory, instanceDir, StandardCopyOption.ATOMIC_MOVE);
            } else {
                if (ready != null) deleteRecursively(ready.directory);
                Files.createDirectories(instanceDir);
                // Only COPIED_DIRS are copied; any other content in the template folder is left
                // behind.
                for (String sub : COPIED_DIRS) copyDirectory(templateDir.resolve(sub), instanceDir.resolve(sub));
            }
        } catch (IOException e) {
            System.err.println("[chameleon] failed to copy arena template '" + mapName + "': " + e);
            // Removes a partial copy. Errors during this cleanup are ignored, and the prewarmed
            // copy has already left PREWARMED by this point.
            try { deleteRecursively(instanceDir); } catch (IOException ignored) {}
            return null;
        }

        RuntimeWorldHandle handle = Fantasy.get(server).getOrOpenPersistentWorld(id, arenaConfig(server));
        handle.setTickWhenEmpty(false);
        Instance instance = new Instance(id, mapName, handle, server.method_30002().method_8510());
        // Registering the instance makes byId and byDimensionString find it and counts it toward
        // capacity.
        LIVE.put(id, instance);
        sampleAcquire(started);
        // Starts the next copy for this map so the following acquire can move a folder instead of
        // copying files.
        requestPrewarm(server, mapName);
        return instance;
    }

    /** Warm the next copy for a map without touching Fantasy / Minecraft world state. */
    public static void requestPrewarm(MinecraftServer server, String mapName) {
        // PREWARMING.add returns false when another copy is already running, so the set acts as a
        // per-map claim. Every early return below gives that claim back.
        if (mapName == null || PREWARMED.containsKey(mapName) || !PREWARMING.add(mapName)) return;
        Path templateDir = worldDirectory(server, templateKey(mapName));
        if (!Files.isDirectory(templateDir)) {
            PREWARMING.remove(mapName);
            return;
        }
        long stamp;
        try {
            stamp = templateStamp(templateDir);
        } catch (IOException e) {
            PREWARMING.remove(mapName);
            return;
        }
        // The cache sits under the world root. Each attempt gets its own folder named slug plus
        // sequence number, so attempts never share a folder.
        Path cache = server.method_27050(class_5218.field_24188)
                .resolve(".chameleon-arena-cache")
                .resolve(slug(mapName) + "_" + SEQUENCE.incrementAndGet());
        // The stamp was taken before this copy starts. If the template changes while copying,
        // acquire sees a different stamp and throws the copy away.
        CompletableFuture.runAsync(() -> {
            try {
                deleteRecursively(cache);
                Files.createDirectories(cache);
                for (String sub : COPIED_DIRS) copyDirectory(templateDir.resolve(sub), cache.resolve(sub));
                // Replaces any older ready copy and deletes that copy's folder.
                Prewarmed previous = PREWARMED.put(mapName, new Prewarmed(cache, stamp));
                if (previous != null) deleteRecursively(previous.directory);
            } catch (IOException e) {
                System.err.println("[chameleon] arena prewarm failed for '" + mapName + "': " + e);
                try { deleteRecursively(cache); } catch (IOException ignored) {}
            } finally {
                // Runs on success and on failure, so a map is never left claimed.
                PREWARMING.remove(mapName);
            }
        });
    }

    /** Queue an arena for removal; tickMaintenance spreads the deletions out. */
    public static void release(Instance instance) {
        if (instance == null) return;
        // Only instances still in LIVE get queued, and each is queued once, so a second release of
        // the same instance does nothing. No files are touched here.
        if (LIVE.remove(instance.id) != null && PENDING_RELEASE.stream().noneMatch(queued -> queued.id.equals(instance.id)))
            PENDING_RELEASE.addLast(instance);
    }

    /**
     * PENDING_RELEASE holds worlds waiting for deletion, oldest first. RETIRING maps an id to the
     * tick at which it stops counting toward capacity. Starting at -20 lets tick 0 delete, because
     * 0 - (-20) is not below 20.
     */
    private static final Deque<Instance> PENDING_RELEASE = new ArrayDeque<>();
    private static final Map<class_2960, Long> RETIRING = new LinkedHashMap<>();
    private static long lastDeletionTick = -20;

    /** Delete at most one queued world per 20 ticks; it still counts as occupied for 320 ticks after. */
    public static void tickMaintenance(long serverTick) {
        // Expired entries go first. Example: a world deleted at tick 100 retires at 420 and drops
        // out here once serverTick reaches 420.
        RETIRING.entrySet().removeIf(entry -> serverTick >= entry.getValue());
        if (PENDING_RELEASE.isEmpty() || serverTick - lastDeletionTick < 20) return;
        Instance instance = PENDING_RELEASE.pollFirst();
        // This is set before the delete attempt, so a failed deletion still holds off the next one
        // for 20 ticks. A failed instance is not added to RETIRING and has already left the queue.
        lastDeletionTick = serverTick;
        try {
            instance.handle.delete();
            RETIRING.put(instance.id, serverTick + 320);
        } catch (Throwable t) {
            System.err.println("[chameleon] failed to delete arena instance " + instance.id + ": " + t);
        }
    }

    public static Instance byId(class_2960 id) {
        return LIVE.get(id);
    }

    public static Instance byDimensionString(String dimension) {
        // Both a null input and a string that method_12829 cannot turn into an id give null.
        class_2960 id = dimension == null ? null : class_2960.method_12829(dimension);
        return id == null ? null : LIVE.get(id);
    }

    public static List<Instance> live() {
        // Returns a copy, so callers can go on iterating while release changes LIVE.
        return new ArrayList<>(LIVE.values());
    }

    public static int liveCount() {
        return LIVE.size();
    }

    public static int pendingReleaseCount() {
        return PENDING_RELEASE.size() + RETIRING.size();
    }

    /**
     * This is the total that acquire and atCapacity compare against capacity.
     */
    public static int occupiedCount() {
        return LIVE.size() + PENDING_RELEASE.size() + RETIRING.size();
    }

    /** Hard cap, at least 1. Live, queued and retiring worlds all count. */
    private static int capacity = 6;
    public static int capacity() { return capacity; }
    public static void setCapacity(int value) { capacity = Math.max(1, value); }
    public static boolean atCapacity() { return occupiedCount() >= capacity; }

    public static int prewarmedCount() { return PREWARMED.size(); }
    public static int prewarmingCount() { return PREWARMING.size(); }
    public static double lastAcquireMillis() { return lastAcquireMillis; }
    public static double averageAcquireMillis() { return averageAcquireMillis; }
    public static double peakAcquireMillis() { return peakAcquireMillis; }

    /**
     * Map entry + dimension string → a copy of the entry placed in that dimension; every other
     * setting is taken from the template entry.
     */
    public static MapEntry scope(MapEntry template, String dimension) {
        // Any MapEntry field not copied below keeps whatever value the constructor gives it.
        MapEntry scoped = new MapEntry(template.name, dimension, template.x, template.y, template.z,
                template.yaw, template.pitch, template.thumb);
        scoped.boundaryRadius = template.boundaryRadius;
        scoped.boundaryVertical = template.boundaryVertical;
        scoped.enabled = template.enabled;
        scoped.weight = template.weight;
        scoped.recentCooldown = template.recentCooldown;
        scoped.author = template.author;
        return scoped;
    }

    /**
     * Delete every live_* folder left behind, e.g. by a crash or unclean shutdown. Returns how many were removed.
     */
    public static int sweepOrphans(MinecraftServer server) {
        // LIVE is not consulted, so the folder of an open instance is removed like any other live_
        // folder. If listing fails, the method returns 0.
        Path root = server.method_27050(class_5218.field_24188).resolve("dimensions").resolve(NAMESPACE);
        if (!Files.isDirectory(root)) return 0;

        int removed = 0;
        List<Path> orphans = new ArrayList<>();
        try (Stream<Path> children = Files.list(root)) {
            children.filter(Files::isDirectory)
                    .filter(p -> p.getFileName().toString().startsWith(INSTANCE_PREFIX))
                    .forEach(orphans::add);
        } catch (IOException e) {
            System.err.println("[chameleon] could not sweep orphaned arena instances: " + e.getMessage());
            return 0;
        }

        for (Path orphan : orphans) {
            try {
                deleteRecursively(orphan);
                removed++;
            } catch (IOException e) {
                System.err.println("[chameleon] could not delete orphaned instance " + orphan + ": " + e);
            }
        }
        // Counts only the folders that were deleted without error.
        return removed;
    }

    public static void releaseAll() {
        // Live and queued worlds are deleted right away, without the 20-tick spacing. Retiring
        // worlds were already deleted and are only forgotten.
        List<Instance> all = new ArrayList<>(LIVE.values());
        all.addAll(PENDING_RELEASE);
        for (Instance instance : all) {
            try {
                instance.handle.delete();
            } catch (Throwable t) {
                System.err.println("[chameleon] failed to delete arena instance " + instance.id + ": " + t);
            }
        }
        LIVE.clear();
        PENDING_RELEASE.clear();
        RETIRING.clear();
        // Prewarmed folders are deleted off the calling thread, and failures are ignored.
        for (Prewarmed ready : PREWARMED.values())
            CompletableFuture.runAsync(() -> {
                try { deleteRecursively(ready.directory); } catch (IOException ignored) {}
            });
        PREWARMED.clear();
    }

    private static RuntimeWorldConfig arenaConfig(MinecraftServer server) {
        // Templates and instances share this config, so a copy opens with the same settings its
        // template had. Time does not advance from 6000, and the weather is set with the largest
        // int.
        return new RuntimeWorldConfig()
                .setDimensionType(class_7134.field_37666)
                .setGenerator(new VoidChunkGenerator(server, class_1972.field_9451))
                .setSeed(0)
                .setDifficulty(class_1267.field_5802)
                .setShouldTickTime(false)
                .setTimeOfDay(6000)
                .setSunny(Integer.MAX_VALUE)
                .setGameRule(class_1928.field_19390, false)
                .setGameRule(class_1928.field_19406, false)
                .setGameRule(class_1928.field_19387, false)
                .setGameRule(class_1928.field_19391, false)
                .setGameRule(class_1928.field_19388, false)
                .setGameRule(class_1928.field_19409, false)
                .setGameRule(class_1928.field_19389, true);
    }

    /** Each dimension's folder under the world save. */
    private static Path worldDirectory(MinecraftServer server, class_5321<class_1937> key) {
        // Both templates and instances resolve their folder through this method, and acquire
        // copies between the two results.
        return class_2874.method_12488(key, server.method_27050(class_5218.field_24188));
    }

    /** Copy {@code from} into {@code to}. No-op if the template doesn't have that folder. */
    private static void copyDirectory(Path from, Path to) throws IOException {
        if (!Files.isDirectory(from)) return;
        try (Stream<Path> walk = Files.walk(from)) {
            for (Path source : walk.toList()) {
                // The path is made relative to from and then resolved under to. Example:
                // from/r.0.0.mca becomes to/r.0.0.mca. Existing files are overwritten.
                Path target = to.resolve(from.relativize(source).toString());
                if (Files.isDirectory(source)) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(source, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    /** Hash of modification times and file sizes in the copied folders, without reading their contents. */
    private static long templateStamp(Path templateDir) throws IOException {
        // Base-31 rolling hash taken in walk order over the last-modified times of directories and
        // files, plus the sizes of regular files. Overflow wraps silently, which does not matter
        // since values are only compared for equality. Missing folders are skipped, so a template
        // with none of them stamps 1.
        long stamp = 1;
        for (String sub : COPIED_DIRS) {
            Path directory = templateDir.resolve(sub);
            if (!Files.isDirectory(directory)) continue;
            try (Stream<Path> walk = Files.walk(directory)) {
                for (Path path : walk.toList()) {
                    stamp = stamp * 31 + Files.getLastModifiedTime(path).toMillis();
                    if (Files.isRegularFile(path)) stamp = stamp * 31 + Files.size(path);
                }
            }
        }
        return stamp;
    }

    private static void sampleAcquire(long startedNanos) {
        double ms = (System.nanoTime() - startedNanos) / 1_000_000.0;
        lastAcquireMillis = ms;
        // An average of zero means there is no sample yet, so the first sample is taken as it is.
        // After that it is an exponential average weighted 0.2: for example, an average of 100 and
        // a new sample of 50 give 90.
        averageAcquireMillis = averageAcquireMillis == 0 ? ms : averageAcquireMillis * 0.8 + ms * 0.2;
        peakAcquireMillis = Math.max(peakAcquireMillis, ms);
    }

    private static void deleteRecursively(Path path) throws IOException {
        // A path that does not exist is a no-op. Reverse order removes children before their
        // parent directories.
        if (!Files.exists(path)) return;
        try (Stream<Path> walk = Files.walk(path)) {
            for (Path p : walk.sorted(Comparator.reverseOrder()).toList()) Files.deleteIfExists(p);
        }
    }

    /**
     * Ordered by insertion and keyed by instance id. acquire adds to it, and release or releaseAll
     * removes from it.
     */
    private static final Map<class_2960, Instance> LIVE = new LinkedHashMap<>();
    /**
     * One counter is shared by instance ids and prewarm cache folder names, so no two of them get
     * the same number in one run.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger();

    /**
     * A copy that is ready to move, together with the template stamp taken before the copy began.
     */
    private record Prewarmed(Path directory, long templateStamp) {}

    private static final Map<String, Prewarmed> PREWARMED = new ConcurrentHashMap<>();
    private static final Set<String> PREWARMING = ConcurrentHashMap.newKeySet();
    /**
     * acquire writes these timing figures in milliseconds. They are volatile so readers on other
     * threads see the latest values.
     */
    private static volatile double lastAcquireMillis;
    private static volatile double averageAcquireMillis;
    private static volatile double peakAcquireMillis;
}
