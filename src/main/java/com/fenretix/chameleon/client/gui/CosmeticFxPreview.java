package com.fenretix.chameleon.client.gui;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/**
 * A GUI preview for kill-effects and kill-trails, drawn from vanilla
 * particle textures.
 * <p>
 * Three rendering modes:
 * <ul>
 *   <li>{@link #render} — continuous emission loop;</li>
 *   <li>{@link #burst} — plays an effect's burst once;</li>
 *   <li>{@link #trailPath} — a wandering scatter of the trail's frames
 *       along a path.</li>
 * </ul>
 * Motion and tint are stylized per effect.
 */
public final class CosmeticFxPreview {
    private CosmeticFxPreview() {}

    /** {@code textures/particle/<name>.png}. */
    private static class_2960 particle(String name) {
        return class_2960.method_60655("minecraft", "textures/particle/" + name + ".png");
    }

    private enum Motion { BURST, ARC, RISE, SPIRAL_IN, DRIFT_DOWN, SCATTER }

    /** {@code size} is in full-scale pixels; hosts scale by their own factor. */
    private record Look(String[] frames, Motion motion, int tint, int count, int lifeMs, float size) {}

    private static final String[] EXPLOSION = {
            "explosion_0", "explosion_2", "explosion_4", "explosion_6",
            "explosion_8", "explosion_10", "explosion_12", "explosion_14"};
    private static final String[] SPARK = {"spark_0", "spark_2", "spark_4", "spark_6"};
    private static final String[] GLITTER = {"glitter_0", "glitter_2", "glitter_4", "glitter_6"};
    private static final String[] GENERIC = {"generic_0", "generic_2", "generic_4", "generic_6"};

    /**
     * Indexed by effect id; slot 0 is "none" and stays null.
     */
    private static final Look[] EFFECTS = {
            null, // 0 none
            new Look(EXPLOSION, Motion.BURST, 0xFFFFFF, 7, 900, 13f),
            new Look(SPARK, Motion.ARC, 0xFFE066, 18, 1100, 5f),
            new Look(new String[]{"heart"}, Motion.RISE, 0xFFFFFF, 7, 1600, 8f),
            new Look(new String[]{"glow"}, Motion.SCATTER, 0x9BF0FF, 16, 700, 5f),
            new Look(new String[]{"soul_fire_flame"}, Motion.RISE, 0xFFFFFF, 11, 1300, 7f),
            new Look(GLITTER, Motion.ARC, 0x7CFF5C, 16, 1200, 5f),
            new Look(GENERIC, Motion.SPIRAL_IN, 0xB05CFF, 18, 1500, 5f),
            new Look(GENERIC, Motion.DRIFT_DOWN, 0xE8F7FF, 16, 2200, 4f),
    };

    private static final Look[] TRAILS = {
            null, // 0 none
            new Look(new String[]{"flame"}, Motion.RISE, 0xFFFFFF, 9, 1200, 7f),
            new Look(new String[]{"heart"}, Motion.RISE, 0xFFFFFF, 6, 1600, 8f),
            new Look(new String[]{"note"}, Motion.RISE, 0x8BE0FF, 7, 1500, 8f),
            new Look(GENERIC, Motion.RISE, 0xDDDDDD, 10, 1500, 6f),
            new Look(new String[]{"soul_fire_flame"}, Motion.RISE, 0xFFFFFF, 9, 1300, 7f),
            new Look(GENERIC, Motion.SPIRAL_IN, 0xB05CFF, 14, 1500, 5f),
    };

    /** Duration of the burst animation. */
    public static final long BURST_MS = 1500L;

    private static Look look(Look[] table, int id) {
        // Id 0, negative ids and ids past the table end all give null, and callers then draw
        // nothing.
        return id > 0 && id < table.length ? table[id] : null;
    }

    /** Continuous preview loop. Trails emit just above {@code footY};
     *  effects render at {@code cy}. */
    public static void render(class_332 ctx, int id, boolean trails, int cx, int cy, int footY) {
        Look look = look(trails ? TRAILS : EFFECTS, id);
        if (look == null) return;
        // Wall-clock time, so the loop animates with no per-preview state.
        long now = System.currentTimeMillis();
        int originY = trails ? footY - 4 : cy;
        begin();
        try {
            for (int i = 0; i < look.count(); i++) {
                // Spreads the particles evenly over one lifetime, plus 137 ms per index so they do
                // not march in lockstep. Example: count 7, life 900 gives particle 1 an offset of
                // 128 + 137 = 265 ms.
                long offset = (long) i * look.lifeMs() / look.count() + i * 137L;
                // Age loops through [0, 1) once per lifetime.
                float age = ((now + offset) % look.lifeMs()) / (float) look.lifeMs();
                drawParticle(ctx, look, i, age, cx, originY, 1f);
            }
        } finally {
            end();
        }
    }

    /** One playthrough of an effect's burst.
     *  {@code progress} 0..1 over {@link #BURST_MS}. */
    public static void burst(class_332 ctx, int id, int cx, int cy, float progress, float scale) {
        Look look = look(EFFECTS, id);
        // Progress outside 0..1 draws nothing, so hosts may pass elapsed/BURST_MS without
        // clamping.
        if (look == null || progress < 0f || progress > 1f) return;
        begin();
        try {
            for (int i = 0; i < look.count(); i++) {
                // Delays cycle through 0, 0.05, 0.10 and 0.15.
                float delay = (i % 4) * 0.05f; // light cascade, never one wall
                if (progress < delay) continue;
                // Rescales so every particle still reaches age 1 at progress 1. Example: delay
                // 0.15 at progress 0.575 gives (0.425 / 0.85) = 0.5.
                float age = Math.min(1f, (progress - delay) / (1f - delay));
                drawParticle(ctx, look, i, age, cx, cy, scale);
            }
        } finally {
            end();
        }
    }

    /** A continuous scatter path from (nearX,nearY) toward (farX,farY).
     *  Particles stream along the path with a sideways sway; RISE trails
     *  also bob vertically and SPIRAL_IN trails whorl sideways. */
    public static void trailPath(class_332 ctx, int id, int nearX, int nearY, int farX, int farY, float scale) {
        Look look = look(TRAILS, id);
        if (look == null) return;
        final long now = System.currentTimeMillis();
        final long pathMs = 2600L;
        final int steps = 26; // discretize the path into stamped sample points

        final float phase = (now % pathMs) / (float) pathMs; // whole path slides with time
        final float dx = farX - nearX;
        final float dy = farY - nearY;
        final float length = (float) Math.sqrt(dx * dx + dy * dy);
        // A zero-length path would divide by zero when building the perpendicular axis.
        if (length < 1f) return;
        final float pxAxis = -dy / length; // perpendicular to travel (for the sway)
        final float pyAxis = dx / length;
        begin();
        try {
            for (int i = 0; i < steps; i++) {
                // Wraps, so sample points slide from near to far and re-enter at the near end.
                final float u = ((float) i / steps + phase) % 1f; // 0 = near .. 1 = far
                final float seed = i * 2.399963f;
                // Multiplying by u keeps the sway at zero at the near end and lets it widen
                // further out.
                final float sway = (float) Math.sin(u * 4.2f + seed * 0.13f) * 11f * u;
                float x = nearX + dx * u + pxAxis * sway;
                float y = nearY + dy * u + pyAxis * sway;
                float size = look.size() * scale * (1f - 0.55f * u); // recedes while streaming
                // Fades in over the first eighth of the path and out over the last 1/2.4 (about
                // 0.42).
                float alpha = Math.min(1f, 2.4f * (1f - u)) * Math.min(1f, u * 8f); // fade in, fade out
                if (look.motion() == Motion.RISE) {
                    y -= 4f * (1f - u) * (float) Math.sin(seed + phase * 6.2f);   // flame sway
                } else if (look.motion() == Motion.SPIRAL_IN) {
                    x += (float) Math.cos(seed + u * 7f) * 5f * (1f - u);   // whorl inward
                }
                String[] frames = look.frames();
                // The clamp keeps u at the end of the range inside the frame array.
                int frame = frames.length == 1 ? 0 : Math.min(frames.length - 1, (int) (u * frames.length));
                // Never smaller than 2 px, so far samples stay visible.
                int px = Math.max(2, Math.round(size));
                draw(ctx, particle(frames[frame]), Math.round(x) - px / 2, Math.round(y) - px / 2,
                        px, look.tint(), alpha);
            }
        } finally {
            end();
        }
    }

    private static void drawParticle(class_332 ctx, Look look, int index, float age,
                                     int cx, int originY, float scale) {
        float seed = index * 2.399963f;                 // per-particle angle seed [radians]
        float x = 0f, y = 0f;
        float grow = 1f;
        float alpha = 1f - age;

        switch (look.motion()) {
            case BURST -> {
                // Radial pop that decelerates, with a slight upward drift.
                float spread = 10f + 14f * (float) Math.sin(seed * 3.1f);
                // Ease-out: age 0.5 gives 0.75 of the full spread.
                float eased = 1f - (1f - age) * (1f - age);
                x = (float) Math.cos(seed) * spread * eased;
                y = (float) Math.sin(seed) * spread * 0.8f * eased - 6f * age;
                grow = 0.5f + age;
            }
            case ARC -> {
                // Shoot outward then fall (sparks, glitter).
                float speed = 26f + 12f * frac(seed);
                float eased = 1f - (1f - age) * (1f - age);
                x = (float) Math.cos(seed) * speed * eased;
                // The 30·age² term bends the path downward, since screen y grows downward.
                y = (float) Math.sin(seed) * speed * 0.55f * eased + 30f * age * age;
                grow = 1f - 0.35f * age;
            }
            case RISE -> {
                // Upward drift with lateral wander (flames, notes, hearts).
                x = (float) Math.sin(seed + age * 3.4f) * 9f + (frac(seed) - 0.5f) * 12f;
                y = -30f * age;
                grow = 1f - 0.3f * age;
            }
            case SPIRAL_IN -> {
                // Whorl inward toward the core.
                float radius = 26f * (1f - age);
                float angle = seed + age * 4.2f;
                x = (float) Math.cos(angle) * radius;
                y = (float) Math.sin(angle) * radius * 0.75f + (frac(seed) - 0.5f) * 20f;
                // Holds full alpha until age about 0.55, then fades to 0 at age 1.
                alpha = Math.min(1f, 2.2f * (1f - age));
            }
            case DRIFT_DOWN -> {
                // Spawn above, settle below with a gentle horizontal tumble.
                x = (frac(seed) - 0.5f) * 46f + (float) Math.sin(seed + age * 2.6f) * 5f;
                y = -22f + 46f * age;
                // Fades in and out with a floor of 0.25: age 0 gives 0.25, and age 0.5 is capped
                // at 1.
                alpha = Math.min(1f, 3f * Math.min(age, 1f - age) + 0.25f);
            }
            case SCATTER -> {
                // Slow outward gust (glow).
                float speed = 14f + 16f * frac(seed);
                x = (float) Math.cos(seed * 5.3f) * speed * age;
                y = (float) Math.sin(seed * 5.3f) * speed * age;
                alpha = 1f - age * age;
            }
        }

        String[] frames = look.frames();
        // Burst can pass age exactly 1, which would index one past the last frame without the
        // clamp.
        int frame = frames.length == 1 ? 0 : Math.min(frames.length - 1, (int) (age * frames.length));
        int size = Math.max(2, Math.round(look.size() * grow * scale));
        draw(ctx, particle(frames[frame]), Math.round(cx + x * scale) - size / 2,
                Math.round(originY + y * scale) - size / 2, size, look.tint(), alpha);
    }

    /**
     * Always paired with end() in a finally block, so the blend state and shader colour are reset
     * even if drawing throws.
     */
    private static void begin() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    private static void end() {
        // draw() tints through the global shader colour, so it must be reset to white before other
        // GUI code draws.
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
        RenderSystem.disableBlend();
    }

    private static float frac(float v) {
        return v - (float) Math.floor(v);
    }

    private static void draw(class_332 ctx, class_2960 sprite, int x, int y, int size,
                             int tint, float alpha) {
        // Near-transparent stamps are skipped entirely.
        if (alpha <= 0.02f) return;
        // Splits 0xRRGGBB into channels. Example: 0xFFE066 becomes 1.0, 0.878 and 0.4.
        RenderSystem.setShaderColor(((tint >> 16) & 0xFF) / 255f, ((tint >> 8) & 0xFF) / 255f,
                (tint & 0xFF) / 255f, Math.min(1f, alpha));
        // Stretches the whole 16×16 particle texture to a size × size square.
        ctx.method_25293(sprite, x, y, size, size, 0f, 0f, 16, 16, 16, 16);
        ctx.method_51452();
    }
}
