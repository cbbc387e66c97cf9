/*
 * Copies the mod's listed config files and, once init has recorded a world folder, that world's
 * chameleon folder into a new timestamped directory under config/chameleon/backups, then deletes
 * all but the 48 newest backup directories. init must run before snapshot for world data to be
 * included; until then worldDataDir is null and only config files are copied. snapshot is
 * synchronized, so two snapshots never copy or rotate at the same time, and its I/O errors are
 * printed rather than thrown. hasBackup reports whether any backup directory exists.
 */
package com.fenretix.chameleon.game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Stream;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/** Snapshot of the live state (listed config files; world chameleon data if present). */
public final class BackupManager {

    /**
     * The fields run from largest to smallest unit at fixed width, so sorting directory names as
     * text matches creation order, and rotation relies on that: a stamp from a later second always
     * sorts after an earlier one.
     */
    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");
    /**
     * Each name is resolved against config/chameleon, and a name with no regular file behind it is
     * skipped, so listing a file that is not written yet does no harm.
     */
    private static final List<String> CONFIG_FILES = List.of("public-stats.json", "social.json",
            "entitlements.json", "progression.json", "moderation.json", "staff-audit.log",
            "match-events.jsonl", "chat-filter.txt");
    /**
     * Volatile because init and snapshot may run on different threads; snapshot reads it once into
     * a local so the null check and the copy use the same value.
     */
    private static volatile Path worldDataDir;

    private BackupManager() {}

    /** Call once the world is up so world-scoped data is included. */
    public static void init(MinecraftServer server) {
        worldDataDir = server.method_27050(class_5218.field_24188).resolve("chameleon");
    }

    /** Snapshot now, then prune to the 48 newest backups. */
    public static synchronized void snapshot(String cause) {
        Path configDir = FabricLoader.getInstance()
                .getConfigDir().resolve("chameleon");
        Path root = configDir.resolve("backups");
        try {
            // Two snapshots in the same second with the same cause resolve to the same directory,
            // and REPLACE_EXISTING then overwrites instead of failing.
            Path destination = root.resolve(LocalDateTime.now().format(STAMP) + "-" + cause);
            boolean copied = false;
            for (String name : CONFIG_FILES) {
                Path input = configDir.resolve(name);
                if (!Files.isRegularFile(input)) {
                    continue;
                }
                Path output = destination.resolve("config").resolve(name);
                // The destination is created only when a file is actually copied, so no empty
                // backup directory appears when there is nothing to save.
                Files.createDirectories(output.getParent());
                Files.copy(input, output, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                copied = true;
            }
            Path worldDir = worldDataDir;
            if (worldDir != null && Files.isDirectory(worldDir)) {
                copyTree(worldDir, destination.resolve("world"));
                copied = true;
            }
            // Nothing copied means no directory was created, so rotation is skipped as well.
            if (!copied) {
                return;
            }
            // Rotation: keep the newest 48.
            try (Stream<Path> entries = Files.list(root)) {
                // Names are sorted newest first and the first 48 are skipped, so only directories
                // past the newest 48 are deleted; with 50 backups, the two oldest go.
                List<Path> old = entries.filter(Files::isDirectory)
                        .sorted(Comparator.comparing((Path p) -> p.getFileName().toString()).reversed())
                        .skip(48)
                        .toList();
                for (Path directory : old) {
                    deleteTree(directory);
                }
            }
        } catch (Exception e) {
            // The error is logged but not rethrown, so a failed snapshot never aborts its caller;
            // files copied before the failure stay where they are.
            System.err.println("[chameleon] backup failed: " + e.getMessage());
        }
    }

    public static boolean hasBackup() {
        Path root = FabricLoader.getInstance()
                .getConfigDir().resolve("chameleon").resolve("backups");
        if (!Files.isDirectory(root)) {
            return false;
        }
        try (Stream<Path> entries = Files.list(root)) {
            return entries.anyMatch(Files::isDirectory);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Files.walk lists each parent before its children, so directories are recreated first;
     * regular files are copied, and any entry that is neither is skipped.
     */
    private static void copyTree(Path source, Path destination) throws Exception {
        try (Stream<Path> walk = Files.walk(source)) {
            for (Path input : walk.toList()) {
                Path output = destination.resolve(source.relativize(input).toString());
                if (Files.isDirectory(input)) {
                    Files.createDirectories(output);
                } else if (Files.isRegularFile(input)) {
                    Files.createDirectories(output.getParent());
                    Files.copy(input, output, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
                }
            }
        }
    }

    private static void deleteTree(Path directory) throws Exception {
        try (Stream<Path> walk = Files.walk(directory)) {
            // Sorting paths in reverse puts children before their parent, so each directory is
            // already empty when it is deleted.
            for (Path path : walk.sorted(Comparator.reverseOrder()).toList()) {
                Files.deleteIfExists(path);
            }
        }
    }
}
