package com.fenretix.chameleon.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;

/**
 * Purely client-side particle trails. Every few ticks, spawn a small puff at the feet of every
 * trail-wearing player, from {@link CosmeticState}, once they've moved. Invisible or spectating
 * players never show one.
 */
public final class TrailFx {

    private TrailFx() {}

    /** Last known feet position per wearer, so we only emit when they've actually moved. */
    private static final Map<UUID, class_243> LAST = new HashMap<>();

    // Emit on every third tick.
    private static final int EMIT_EVERY = 3;

    /**
     * Counts only ticks that reach the emit check. Reset on every new connection.
     */
    private static int frame = 0;

    public static void resetConnection() { LAST.clear(); frame = 0; }

    private static class_2394 particleFor(int trailId) {
        return switch (trailId) {
            // An unknown id gives no trail rather than a crash.
            case 1 -> class_2398.field_11240;
            case 2 -> class_2398.field_11201;
            case 3 -> class_2398.field_11224;
            case 4 -> class_2398.field_11204;
            case 5 -> class_2398.field_22246;
            case 6 -> class_2398.field_11214;
            default -> null;
        };
    }

    /** Whether the player hangs from a ceiling; the local player's state comes from SpiderClimb. */
    private static boolean upsideDown(class_1657 p, UUID id) {
        return p == class_310.method_1551().field_1724 ? SpiderClimb.isOnCeiling() : CeilingState.isOnCeiling(id);
    }

    public static void tick() {
        if (ClientPreferences.reducedParticles()) { LAST.clear(); return; } // honour the motion-sensitivity choice
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) { LAST.clear(); return; }

        // Puffs come every third counted tick, so movement is measured across three ticks.
        if (++frame % EMIT_EVERY != 0) return;

        // Drop wearers who've logged out so the map doesn't grow without bound.
        LAST.keySet().removeIf(id -> world.method_18470(id) == null);

        for (class_1657 p : world.method_18456()) {
            UUID id = p.method_5667();
            int trailId = CosmeticState.trail(id);
            // Skip: no trail; invisible / spectator bodies; role 1; hanging from a ceiling.
            if (trailId <= 0 || p.method_5767() || p.method_7325()
                    || HideSeekGame.roleOf(id) == 1
                    || upsideDown(p, id)) {
                // Dropping the entry means the first emit tick after the player becomes eligible
                // again only records a position. No puff appears until they move from there.
                LAST.remove(id);
                continue;
            }
            class_2394 fx = particleFor(trailId);
            // An unknown trail id leaves LAST untouched.
            if (fx == null) continue;
            class_243 pos = p.method_19538();
            // put() returns the previous position. The new one is stored even when no puff
            // follows, so each emit tick compares against the last emit tick.
            class_243 last = LAST.put(id, pos);
            // The threshold is compared as a squared distance: 0.0016 = 0.04².
            if (last == null || pos.method_1025(last) < 0.0016) continue; // first sighting, or < ~0.04 m moved

            // A touch of jitter so it reads as a trail rather than a single column.
            // Just above the feet.
            double y = pos.field_1351 + 0.10;
            final double SPREAD = 0.16;
            // Two puffs per emit tick, each with its own horizontal offset.
            for (int k = 0; k < 2; k++) {
                double ox = (world.field_9229.method_43058() - 0.5) * SPREAD;
                double oz = (world.field_9229.method_43058() - 0.5) * SPREAD;
                // A small upward velocity so each puff drifts up.
                world.method_8406(fx, pos.field_1352 + ox, y, pos.field_1350 + oz, 0.0, 0.005, 0.0);
            }
        }
    }
}
