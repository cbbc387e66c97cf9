package com.fenretix.chameleon.client.hydro;

import com.google.gson.Gson;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.game.HydroConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_243;
import net.minecraft.class_310;

/**
 * Client-side lobby-water state: the current config, the contact-ripple queue, and the adaptive
 * quality tier.
 *
 * Quality tiers gate the passes:
 *   OFF     nothing renders
 *   LOW     single shell layer, caustics off
 *   MEDIUM  + the metaball blobs
 *   HIGH    + scene refraction and caustics
 *
 * Quality is auto-capped once by a frame-time EMA.
 */
public final class HydroState {
    /**
     * Static holder only; all state lives in the fields below.
     */
    private HydroState() {}

    public enum Quality { OFF, LOW, MEDIUM, HIGH }

    private static final Gson GSON = new Gson();

    // ---- config ----------------------------------------------------------------------------------
    private static volatile HydroConfig config;

    /**
     * Null or blank input turns the water off. A parse failure also clears the config rather than
     * keeping the previous one, so broken input never leaves stale water in place.
     */
    public static void applyJson(String json) {
        if (json == null || json.isBlank()) { config = null; return; }
        try {
            HydroConfig parsed = GSON.fromJson(json, HydroConfig.class);
            // Gson yields null for a JSON "null" body, which is treated like blank input.
            config = parsed == null ? null : parsed.sanitised();
        } catch (Exception e) {
            System.err.println("[chameleon] bad hydro config from server, ignoring: " + e);
            config = null;
        }
    }

    /** Apply a locally supplied config. */
    public static void applyLocal(HydroConfig local) {
        config = local == null ? null : local.sanitised();
    }

    public static HydroConfig config() {
        return config;
    }

    /** Drops the config, ripples and phase-coupled scalars. */
    public static void clear() {
        config = null;
        RIPPLES.clear();
        queueFill = 0f;
        pulse = 0f;
    }

    // ---- quality tier + adaptive cap --------------------------------------------------------------
    private static Quality quality = Quality.HIGH;

    public static Quality quality() {
        return quality;
    }

    /** Sets the tier and re-arms the automatic drop. */
    public static void setQuality(Quality q) {
        // Null resets to HIGH. Any explicit set allows one more automatic drop.
        quality = q == null ? Quality.HIGH : q;
        autoDropped = false;
        overBudgetTicks = 0;
    }

    /** Scene refraction needs HIGH and no shader pack blocking the grab pass. */
    public static boolean refractionEnabled() {
        return quality == Quality.HIGH && !HydroGrabPass.blockedByShaderpack();
    }
    public static boolean causticsEnabled() {
        return quality == Quality.HIGH;
    }
    public static boolean blobsEnabled() {
        return quality == Quality.MEDIUM || quality == Quality.HIGH;
    }

    /** Shell layer count after the tier cap. */
    public static int shellLayers() {
        if (config == null) return 0;
        // LOW forces a single layer whatever the config asks for; other tiers use the configured
        // count.
        return quality == Quality.LOW ? 1 : config.shell.layers;
    }

    private static double frameMsAvg = 0;
    private static int overBudgetTicks = 0;
    private static boolean autoDropped = false;

    /** Feed one frame time (ms) into the EMA; more than 40 samples in a row over 33ms drops one tier, once. */
    public static void observeFrameTime(double frameMs) {
        // The weights sum to 1. The first sample seeds the average directly. Example: average 30ms
        // and a 50ms frame give 30*0.94 + 50*0.06 = 31.2ms.
        frameMsAvg = frameMsAvg <= 0 ? frameMs : frameMsAvg * 0.94 + frameMs * 0.060;
        // The average keeps updating after a drop, or at OFF or LOW, but the tier no longer moves.
        if (autoDropped || quality == Quality.OFF || quality == Quality.LOW) return;
        if (frameMsAvg > 33) {
            // Needs 41 consecutive samples above 33ms. A single sample at or under budget resets
            // the count in the else branch below.
            if (++overBudgetTicks > 40) {
                // Drops exactly one step, HIGH to MEDIUM or MEDIUM to LOW, never to OFF.
                quality = quality == Quality.HIGH ? Quality.MEDIUM : Quality.LOW;
                autoDropped = true;
                overBudgetTicks = 0;
                System.out.println("[chameleon] hub water dropped to " + quality
                        + " (frame time " + String.format("%.1f", frameMsAvg) + "ms)");
            }
        } else {
            overBudgetTicks = 0;
        }
    }

    public static double frameMsAvg() { return frameMsAvg; }

    // ---- clock + phase-coupled animation state ---------------------------------------------------
    private static double clock;
    private static float queueFill;
    private static float pulse;

    public static double clock() { return clock; }
    public static float queueFill() { return queueFill; }
    public static float pulse() { return pulse; }

    /** Advance the clock + smoothed phase-coupled scalars and expire ripples (call once per client tick). */
    public static void tick() {
        // One client tick is 1/20 of a clock unit, so the clock counts seconds at 20 ticks per
        // second.
        clock += 1.0 / 20.0;
        // Hide phase drives the strongest pulse and fill; seek a calmer one; otherwise both ease to zero.
        float targetFill = 0f;
        float targetPulse = 0f;
        HideSeekGame.Phase phase = HideSeekGame.getPhase();
        if (phase == HideSeekGame.Phase.HIDE) { targetPulse = 1.0f; targetFill = 0.60f; }
        else if (phase == HideSeekGame.Phase.SEEK) { targetPulse = 0.35f; targetFill = 0.35f; }
        // Each tick closes 5% of the remaining gap. After 20 ticks about 64% of a step is covered
        // (1 - 0.95^20).
        queueFill += (targetFill - queueFill) * 0.05f;
        pulse += (targetPulse - pulse) * 0.05f;
        // Expiry runs before touch detection, so a ripple added this tick is never removed in the
        // same tick.
        expireRipples();
        detectTouches();
    }

    /** Sets the queue fill, clamped to [0, 1]. */
    public static void setQueueFill(float fill) {
        // The next tick eases away from this value toward the phase target, so a set value only
        // lasts until the easing takes over.
        queueFill = Math.max(0f, Math.min(1f, fill));
    }

    // ---- ripple queue ----------------------------------------------------------------------------
    /** A contact point on the sphere as a unit direction from centre + a start time. */
    public record Ripple(double dx, double dy, double dz, double started) {
        /**
         * In clock units (seconds). Always 0 or more for ripples stamped from the current clock.
         */
        public float age(double now) { return (float) (now - started); }
    }

    private static final int MAX_RIPPLES = 4;
    private static final List<Ripple> RIPPLES = new ArrayList<>();

    /**
     * Returns the live list, not a copy. Changes made through it change the queue.
     */
    public static List<Ripple> ripples() { return RIPPLES; }

    public static void addRipple(class_243 worldPos) {
        HydroConfig cfg = config;
        if (cfg == null || !cfg.shell.enabled) return;
        // Offsets from the shell centre in world space; the ellipsoid radii are not applied here.
        double dx = worldPos.field_1352 - cfg.shell.x, dy = worldPos.field_1351 - cfg.shell.y, dz = worldPos.field_1350 - cfg.shell.z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A point at the centre has no direction, so it is skipped instead of dividing by zero.
        if (len < 1e-3) return;
        // Oldest first. Once a fifth ripple arrives, the oldest is dropped, keeping at most 4.
        RIPPLES.add(new Ripple(dx / len, dy / len, dz / len, clock));
        while (RIPPLES.size() > MAX_RIPPLES) RIPPLES.remove(0);
    }

    // Ripples live for 4 seconds of clock time.
    private static final double RIPPLE_LIFE = 4.0;

    private static void expireRipples() {
        RIPPLES.removeIf(r -> r.age(clock) > RIPPLE_LIFE);
    }

    /** Queue a ripple for the first player found near the shell surface. Throttled: checked once per 10 ticks. */
    private static void detectTouches() {
        HydroConfig cfg = config;
        if (cfg == null || !cfg.shell.enabled || !cfg.shell.ripples) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // Passes only on ticks where the whole tick count is a multiple of 10, which is every half
        // second.
        if (((int) (clock * 20)) % 10 != 0) return;             // clock is tick-accumulated: throttle to ~2/s
        for (class_1657 p : client.field_1687.method_18456()) {
            // Dividing by each radius maps the ellipsoid to a unit sphere, so 1.0 means on the
            // surface.
            double dx = (p.method_23317() - cfg.shell.x) / cfg.shell.rx;
            double dy = (p.method_23318() - cfg.shell.y) / cfg.shell.ry;
            double dz = (p.method_23321() - cfg.shell.z) / cfg.shell.rz;
            // The contact band accepts 0.86 to 1.14, i.e. within 14% of the surface. At most one
            // ripple is queued per check.
            double norm = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // contact band around the ellipsoid surface
            if (norm > 0.86 && norm < 1.14) { addRipple(p.method_19538()); break; }
        }
    }

    // ---- blob animation --------------------------------------------------------------------------
    /** World centre of a blob at the given clock. */
    public static class_243 blobPosition(HydroConfig.Blob b, double time) {
        // The seed shifts the phase so blobs sharing a period move out of step.
        double s = b.seed * 0.7371;
        // The period is floored at 0.001 to avoid dividing by zero. A period of 4 gives one full
        // cycle per 4 clock seconds.
        double w = 2 * Math.PI / Math.max(b.period, 0.001);
        double t = time * w;
        if (b.ringMode) {
            // The angle swings by ringSwing degrees on either side of ringAngle.
            double angle = Math.toRadians(b.ringAngle + Math.sin(t + s) * b.ringSwing);
            double x = b.x + Math.cos(angle) * b.ringRadius;
            double z = b.z + Math.sin(angle) * b.ringRadius;
            // Gentle secondary vertical float.
            double y = b.y + Math.sin(t * 0.61 + s * 2.1) * b.driftY;
            return new class_243(x, y, z);
        }
        // Each axis uses a different rate (1.00, 1.31, 0.83), so the path does not close into a
        // simple loop.
        double x = b.x + Math.sin(t * 1.00 + s) * b.driftX;
        double y = b.y + Math.sin(t * 1.31 + s * 2.1) * b.driftY;
        double z = b.z + Math.cos(t * 0.83 + s * 3.7) * b.driftZ;
        return new class_243(x, y, z);
    }

    /** The shell only renders in the hub, with a world and player present. */
    public static boolean shouldRender() {
        // Checks run cheapest first; the client lookup only happens when a config is present.
        if (quality == Quality.OFF) return false;
        if (config == null) return false;
        class_310 client = class_310.method_1551();
        return client.field_1687 != null && client.field_1724 != null && SocialClientState.inHub();
    }
}
