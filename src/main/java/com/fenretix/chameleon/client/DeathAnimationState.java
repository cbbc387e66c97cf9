/*
 * Holds each player's chosen death style (0 means none) and random-each-match flag, plus timed
 * playbacks that last 1.8 seconds from play. isActive and transform both drop an expired playback
 * when they find it. transform turns a running playback into matrix changes about a pivot 0.9
 * units above the origin. The concurrent maps and set let any thread read or update them.
 */
package com.fenretix.chameleon.client;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_4587;
import net.minecraft.class_7833;

/** Selected death animation styles per player and short-lived renderer-only playback. */
public final class DeathAnimationState {
    private DeathAnimationState() {
    }

    private static final long LIFE_MS = 1_800;
    private record Playback(int style, long started) {
    }

    private static final Map<UUID, Integer> SELECTED = new ConcurrentHashMap<>();
    private static final Set<UUID> RANDOM = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Playback> ACTIVE = new ConcurrentHashMap<>();

    public static void setSelected(UUID id, int style, boolean randomEachMatch) {
        // A style of 0 or below deletes the entry, so selected falls back to 0.
        if (style <= 0) {
            SELECTED.remove(id);
        } else {
            SELECTED.put(id, style);
        }
        if (randomEachMatch) {
            RANDOM.add(id);
        } else {
            RANDOM.remove(id);
        }
    }

    public static int selected(UUID id) {
        return SELECTED.getOrDefault(id, 0);
    }

    public static boolean randomDeath(UUID id) {
        return RANDOM.contains(id);
    }

    public static void play(UUID id, int style) {
        if (style > 0) {
            // Playing again restarts the clock; styles of 0 or below are ignored.
            ACTIVE.put(id, new Playback(style, System.currentTimeMillis()));
        }
    }

    public static boolean isActive(UUID id) {
        Playback playback = ACTIVE.get(id);
        if (playback == null) {
            return false;
        }
        if (System.currentTimeMillis() - playback.started >= LIFE_MS) {
            // Two-argument remove deletes only this exact record, so a playback restarted
            // meanwhile survives.
            ACTIVE.remove(id, playback);
            return false;
        }
        return true;
    }

    public static void transform(UUID id, class_4587 matrices) {
        // Under reduced motion nothing is drawn or expired here; isActive still times the entry
        // out.
        if (ClientPreferences.reducedMotion()) {
            return;
        }
        Playback playback = ACTIVE.get(id);
        if (playback == null) {
            return;
        }
        long elapsed = System.currentTimeMillis() - playback.started;
        if (elapsed >= LIFE_MS) {
            ACTIVE.remove(id, playback);
            return;
        }
        // Fraction of the lifetime elapsed, e.g. 900 ms gives 0.5.
        float progress = elapsed / (float) LIFE_MS;
        // Moving up 0.9 here and back down at the end makes rotation and scale pivot 0.9 above the
        // origin.
        matrices.method_22904(0.0, 0.9, 0.0);
        switch (playback.style) {
            case 1 -> {
                // Two full turns over the lifetime while shrinking to at least 0.04; at 0.5 it is
                // 360° and half size.
                matrices.method_22907(class_7833.field_40716.rotationDegrees(progress * 720.0f));
                float scale = Math.max(0.04f, 1.0f - progress);
                matrices.method_22905(scale, scale, scale);
            }
            case 2 -> {
                matrices.method_22907(class_7833.field_40714.rotationDegrees(progress * 92.0f));
                matrices.method_22904(0.0, progress * 0.65, 0.0);
            }
            case 3 -> {
                // Grows to 1.42 at progress 0.35, then shrinks linearly with no jump there (1.42 ×
                // 0.65 / 0.65); at 0.675 the scale is 0.71.
                float scale = progress < 0.35f
                        ? 1.0f + progress * 1.2f
                        : Math.max(0.04f, 1.42f * (1.0f - progress) / 0.65f);
                matrices.method_22905(scale, scale, scale);
            }
            default -> {
            }
        }
        matrices.method_22904(0.0, -0.9, 0.0);
    }

    public static void clear() {
        ACTIVE.clear();
        SELECTED.clear();
        RANDOM.clear();
    }
}
