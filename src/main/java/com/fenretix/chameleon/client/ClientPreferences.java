/*
 * Loads five client-side preferences from a properties file in the Fabric config directory on
 * first use, and writes them all back when a setter changes one. Every getter and setter calls
 * load first, so the file is read lazily once per run, and each save rewrites the whole file from
 * the current fields. Missing keys fall back to false and to a brush opacity of 1. Read and write
 * errors are only printed to stderr and never thrown to the caller.
 */
package com.fenretix.chameleon.client;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import net.fabricmc.loader.api.FabricLoader;

/** Client-local accessibility and quality settings stored outside synced gameplay settings. */
public final class ClientPreferences {
    /**
     * Set before the file is read, so a failed read is not retried and later calls keep whatever
     * values were loaded.
     */
    private static boolean loaded;
    private static boolean reducedParticles;
    private static boolean reducedMotion;
    private static boolean highContrast;
    private static boolean studioIntroSeen;
    private static float brushOpacity = 1f;

    private ClientPreferences() {}

    public static boolean reducedParticles() { load(); return reducedParticles; }
    public static boolean reducedMotion() { load(); return reducedMotion; }
    public static boolean highContrast() { load(); return highContrast; }
    public static void setReducedParticles(boolean value) { load(); reducedParticles = value; save(); }
    public static void setReducedMotion(boolean value) { load(); reducedMotion = value; save(); }
    public static void setHighContrast(boolean value) { load(); highContrast = value; save(); }

    public static boolean studioIntroSeen() { load(); return studioIntroSeen; }
    public static void setStudioIntroSeen(boolean value) { load(); studioIntroSeen = value; save(); }

    /** 0=translucent paint, 1=fully opaque paint. */
    public static float brushOpacity() { load(); return brushOpacity; }

    public static void setBrushOpacity(float value) {
        load();
        // Clamps out-of-range input, so 1.5 stores 1 and -0.2 stores 0.
        float clamped = Math.max(0f, Math.min(1f, value));
        // Skips the file write when the clamped value is unchanged, unlike the boolean setters,
        // which always save.
        if (clamped == brushOpacity) return;
        brushOpacity = clamped;
        save();
    }

    private static Path file() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon-client.properties");
    }

    private static synchronized void load() {
        if (loaded) return;
        loaded = true;
        Properties properties = new Properties();
        // A missing file is not an error, because the empty Properties then yields every default
        // below.
        if (Files.isRegularFile(file())) {
            try (Reader reader = Files.newBufferedReader(file())) {
                properties.load(reader);
            } catch (Exception exception) {
                System.err.println("[chameleon] client preferences load failed: " + exception.getMessage());
            }
        }
        reducedParticles = Boolean.parseBoolean(properties.getProperty("reducedParticles", "false"));
        reducedMotion = Boolean.parseBoolean(properties.getProperty("reducedMotion", "false"));
        highContrast = Boolean.parseBoolean(properties.getProperty("highContrast", "false"));
        studioIntroSeen = Boolean.parseBoolean(properties.getProperty("studioIntroSeen", "false"));
        float opacity = 1f;
        // A non-numeric value such as "abc" leaves opacity at 1, and a parsed value such as 2.5 is
        // clamped to 1 on the next line.
        try { opacity = Float.parseFloat(properties.getProperty("brushOpacity", "1")); }
        catch (NumberFormatException ignored) {}
        brushOpacity = Math.max(0f, Math.min(1f, opacity));
    }

    private static synchronized void save() {
        Properties properties = new Properties();
        properties.setProperty("reducedParticles", Boolean.toString(reducedParticles));
        properties.setProperty("reducedMotion", Boolean.toString(reducedMotion));
        properties.setProperty("highContrast", Boolean.toString(highContrast));
        properties.setProperty("studioIntroSeen", Boolean.toString(studioIntroSeen));
        properties.setProperty("brushOpacity", Float.toString(brushOpacity));
        try {
            // Creates the config directory first so the writer does not fail when it does not yet
            // exist.
            Files.createDirectories(file().getParent());
            // Writes all five keys each time, replacing the previous file contents.
            try (Writer writer = Files.newBufferedWriter(file())) {
                properties.store(writer, "Chameleon local accessibility settings");
            }
        } catch (Exception exception) {
            System.err.println("[chameleon] client preferences save failed: " + exception.getMessage());
        }
    }
}
