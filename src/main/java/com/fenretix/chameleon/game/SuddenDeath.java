package com.fenretix.chameleon.game;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.class_2398;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/**
 * Sudden death: a radius that closes step by step over the arena centre.
 * Standing outside it drains players down to a 1-HP floor; standing inside
 * slowly regenerates them.
 * <ul>
 *   <li>{@link #scheduleTicks} — ticks from arming to wall close</li>
 *   <li>{@link #radius()} / {@link #inside} — the current boundary</li>
 *   <li>{@link #tick} — call once per match tick; applies damage every
 *       {@link #damageIntervalTicks} and draws the shrinking ring ~4×/s</li>
 * </ul>
 *
 * <p>{@link #ENABLED} is false and {@link #arm} returns null.
 */
public final class SuddenDeath {

    /** Master switch; currently off. */
    public static final boolean ENABLED = false;

    // ── knobs ─────────
    /** Ticks before the wall starts closing (20 s). */
    public static int warmupTicks = 400;
    /** Ticks to shrink each step (15 s of slow closing). */
    public static int shrinkTicks = 300;
    /** Ticks held at each shrink step before the next move (20 s). */
    public static int holdTicks = 400;
    /** Shrink steps from full to final radius. */
    public static int steps = 4;
    /** Final radius as a fraction of the start radius. */
    public static double finalFraction = 0.18;
    /** Floor for the final radius, blocks. */
    public static double minFinalRadius = 8.0;
    /** Damage outside the wall, per interval (1 = half a heart). */
    public static double baseDamage = 1.0;
    /** Ticks between outside-damage hits (20 = once a second). */
    public static int damageIntervalTicks = 20;
    /** The safety: outside the wall you never drop below this (half a heart). */
    public static final float HEALTH_FLOOR = 1.0f;

    // ── edge rendering ─────────────────────────────────────────────────────
    private static final int RENDER_INTERVAL = 5; // server ticks (~4×/s)
    private static final int EDGE_ARC_POINTS = 9;
    private static final double EDGE_ARC_SPAN = Math.toRadians(40.0);

    public final double centreX;
    public final double centreZ;
    public final double startRadius;
    public final double finalRadius;

    private final double baseY;

    private int elapsed;
    private int stepsDone;
    private double radius;

    private SuddenDeath(double cx, double cz, double startRadius, double finalRadius, double baseY) {
        this.centreX = cx;
        this.centreZ = cz;
        this.startRadius = startRadius;
        this.finalRadius = finalRadius;
        this.baseY = baseY;
        this.radius = startRadius;
    }

    /** Arm a sudden death for the arena; currently always returns null. */
    public static SuddenDeath arm(MapEntry arena, Random rng) {
        return null;
    }

    /** Ticks from arming until the last shrink step lands on the final radius. */
    public static int scheduleTicks() {
        // With the defaults this is 400 + 4 × (300 + 400) = 3200 ticks (160 s); steps ≤ 0 are
        // treated as one step.
        return warmupTicks + Math.max(1, steps) * (shrinkTicks + holdTicks);
    }

    public double radius() {
        return radius;
    }

    /** How many shrink steps have completed (0 = none yet). */
    public int step() {
        return stepsDone;
    }

    public boolean closed() {
        return stepsDone >= Math.max(1, steps);
    }

    /** Ticks until the current hold ends and shrinking resumes; 0 = shrinking now; -1 once fully closed. */
    public int ticksToNextShrink() {
        if (closed()) return -1;
        int cycle = shrinkTicks + holdTicks;
        int into = elapsed - warmupTicks;
        // During warmup this returns the warmup ticks left, e.g. elapsed 100 gives 300.
        if (into < 0) return -into;
        int within = into % cycle;
        // For example, into 450 gives within 450, which is past the 300-tick shrink, so 700 − 450
        // = 250 ticks remain in the hold.
        return within < shrinkTicks ? 0 : cycle - within;
    }

    /** Is the wall currently in its shrink phase. */
    public boolean shrinking() {
        int into = elapsed - warmupTicks;
        if (into < 0 || closed()) return false;
        return into % (shrinkTicks + holdTicks) < shrinkTicks;
    }

    public boolean inside(double x, double z) {
        double dx = x - centreX;
        double dz = z - centreZ;
        // The squared distance avoids a square root, and the boundary itself counts as inside.
        return dx * dx + dz * dz <= radius * radius;
    }

    /**
     * One match tick: advance the wall, heal the insiders and hurt the
     * outsiders every damage interval, and draw the ring. Returns the outside
     * players left at the health floor.
     */
    public List<class_3222> tick(class_3218 world, List<class_3222> members, int serverTicks) {
        // elapsed counts tick() calls, while damage and render cadence follow serverTicks, so the
        // two clocks are independent.
        elapsed++;
        advanceRadius();

        List<class_3222> downed = new ArrayList<>();
        // damageIntervalTicks must be non-zero, because % 0 throws ArithmeticException.
        if (serverTicks % damageIntervalTicks == 0) {
            // For example, baseDamage 1 after two closed steps gives 3 per hit.
            float damage = (float) (baseDamage * (1 + stepsDone)); // escalates with each closed step
            for (class_3222 p : members) {
                if (inside(p.method_23317(), p.method_23321())) {
                    if (p.method_6032() < p.method_6063()) {
                        p.method_6033(Math.min(p.method_6063(), p.method_6032() + REGEN_PER_INTERVAL));
                    }
                } else {
                    // Damage is capped at the headroom above the floor, e.g. health 2.5 against
                    // damage 3 gives a 1.5 hit.
                    float allowed = Math.max(0f, p.method_6032() - HEALTH_FLOOR);
                    // The tolerance skips near-zero hits left over from float rounding.
                    if (allowed > 1.0e-3f) {
                        p.method_5643(world.method_48963().method_48831(), Math.min(damage, allowed));
                    }
                    // Health is read after the hit, and a player already at the floor is reported
                    // again every interval while outside.
                    if (p.method_6032() <= HEALTH_FLOOR + 1.0e-3f) downed.add(p);
                }
            }
        }

        if (serverTicks % RENDER_INTERVAL == 0) {
            drawEdge(world, members);
        }
        return downed;
    }

    private static final float REGEN_PER_INTERVAL = 1.0f; // one half-heart per interval

    private void advanceRadius() {
        int into = elapsed - warmupTicks;
        // The radius stays at startRadius through warmup and freezes once closed.
        if (into <= 0 || closed()) return;
        int cycle = shrinkTicks + holdTicks;
        int done = Math.min(Math.max(1, steps), (into + holdTicks) / cycle);
        int within = into % cycle;
        // With start 40, final 8 and 4 steps, perStep is 8; at into 150, within 150 gives t 0.5
        // and a radius of 36.
        double perStep = (startRadius - finalRadius) / Math.max(1, steps);
        double from = startRadius - perStep * done;
        if (within < shrinkTicks && done < Math.max(1, steps)) {
            double t = (double) within / shrinkTicks;
            radius = from - perStep * t;
        } else {
            radius = from;
        }
        // stepsDone only ever grows.
        if (done > stepsDone) stepsDone = done;
        radius = Math.max(finalRadius, radius); // float-drift floor
    }

    /** Draw an arc of the wall boundary in the direction of each member. */
    private void drawEdge(class_3218 world, List<class_3222> members) {
        for (class_3222 p : members) {
            // One arc is drawn per member, centred on that member's bearing from the centre, so
            // particle count scales with members.
            double bearing = Math.atan2(p.method_23321() - centreZ, p.method_23317() - centreX);
            for (int i = 0; i < EDGE_ARC_POINTS; i++) {
                // With 9 points over 40°, the points are 5° apart, from −20° to +20°.
                double frac = (i / (double) (EDGE_ARC_POINTS - 1)) - 0.5; // -0.5..0.5
                double angle = bearing + frac * EDGE_ARC_SPAN;
                double ex = centreX + Math.cos(angle) * radius;
                double ez = centreZ + Math.sin(angle) * radius;
                // Three rows are drawn, at baseY, baseY + 1.6 and baseY + 3.2.
                for (int y = 0; y < 3; y++) {
                    world.method_14199(class_2398.field_11207, ex, baseY + y * 1.6, ez, 1, 0.0, 0.0, 0.0, 0.0);
                }
            }
        }
    }
}
