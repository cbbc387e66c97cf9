package com.fenretix.chameleon.client;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-local fire feedback: each shooter's last shot time drives a short recoil kick, read
 * through {@link #recoil}.
 */
public final class GunFireFx {
    /** How long one kick lasts, in milliseconds. */
    private static final long RECOIL_MS = 240;
    /** Recent shot times by shooter. */
    private static final Map<UUID, Long> LAST_SHOT =
            new ConcurrentHashMap<>();

    private GunFireFx() {
    }

    /** Drop stale shot times between worlds. */
    public static void resetConnection() {
        LAST_SHOT.clear();
    }

    /** A shot arrived: this shooter's recoil clock starts now. */
    public static void onShot(UUID shooter) {
        final long now = System.currentTimeMillis();
        // Settled kicks out of the map, so it can't grow unbounded.
        LAST_SHOT.entrySet().removeIf(e -> now - e.getValue() >= RECOIL_MS);
        LAST_SHOT.put(shooter, now);
    }

    /**
     * Return the kick amount for this shooter right now, on a 0->1->0 envelope — snap to the peak,
     * settle fast. Zero once the kick has played out, for anyone who never shot, and under
     * reduced motion.
     */
    public static float recoil(UUID shooter) {
        if (ClientPreferences.reducedMotion()) {
            return 0f;
        }
        final Long fired = LAST_SHOT.get(shooter);
        if (fired == null) {
            return 0f;
        }
        final long elapsed = System.currentTimeMillis() - fired;
        // Negative elapsed covers a wall clock set backwards; that shot is treated as played out.
        if (elapsed < 0 || elapsed >= RECOIL_MS) {
            // Removes only if the stored time still equals fired, so a newer shot recorded
            // meanwhile survives.
            LAST_SHOT.remove(shooter, fired);
            return 0f;
        }
        // Ramp up over the first 15% of the kick, then ease back down.
        final float p = elapsed / (float) RECOIL_MS;
        if (p < 0.15f) {
            return p / 0.15f;
        }
        // Squared falloff. At 120 ms, p = 0.5 and settle = 0.588, so the kick is 0.346. The peak
        // of 1 is at 36 ms.
        final float settle = 1f - (p - 0.15f) / 0.85f;
        return settle * settle;
    }
}
