package com.fenretix.chameleon;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.Locale;

/** Thumbnail file-name policy. */
public final class ThumbNames {

    private ThumbNames() {}

    /** Lowercased identity key for a thumbnail name; null becomes "". */
    public static String logicalKey(String name) {
        // Locale.ROOT keeps the key independent of the default locale; names differing only in
        // case share a key.
        return name == null ? "" : name.toLowerCase(Locale.ROOT);
    }

    /** Hashed file stem: hex of the first 16 bytes of the key's SHA-256. */
    public static String fileStem(String name) {
        try {
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            byte[] hash = sha.digest(logicalKey(name).getBytes(StandardCharsets.UTF_8));
            // 16 bytes gives a 32-character hex stem.
            return HexFormat.of().formatHex(hash, 0, 16);
        } catch (Exception impossible) {
            throw new IllegalStateException("SHA-256 is unavailable", impossible);
        }
    }

    /** Plain legacy stem if the key matches the allowed pattern, else null. */
    public static String legacyStem(String name) {
        String key = logicalKey(name);
        // 1 to 64 characters, the first a letter or digit: "Foo_1" gives "foo_1", "../x" gives
        // null.
        return key.matches("[a-z0-9][a-z0-9_-]{0,63}") ? key : null;
    }

    /** Resolve a local cache file and prove it remains under its directory. */
    public static Path resolveInside(Path directory, String fileName) {
        Path root = directory.toAbsolutePath().normalize();
        Path resolved = root.resolve(fileName).normalize();
        // Path.startsWith compares whole name elements, and a ".." that climbs out of root fails
        // after normalize.
        if (!resolved.startsWith(root)) {
            throw new IllegalArgumentException("thumbnail path escapes its directory");
        }
        return resolved;
    }
}
