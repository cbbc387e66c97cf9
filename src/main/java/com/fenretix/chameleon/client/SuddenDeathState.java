package com.fenretix.chameleon.client;

import net.minecraft.class_310;

/**
 * Client mirror of the server's Sudden Death shrink zone: centre, radius,
 * shrink step and the countdown to the next shrink.
 */
public final class SuddenDeathState {
    private static boolean active = false;
    /** Zone centre and radius at the last update. */
    private static double centreX, centreZ;
    private static double radius;
    /** Ticks until the next shrink at the time of the last update; 0 while shrinking, -1 when unknown. */
    private static int nextShrink = -1;
    /** Shrink step counter. */
    private static int step = 0;
    /** Client tick count at the last update. */
    private static long stampedAt = 0L;
    /** Client ticks counted by {@link #tick()}. */
    private static long clientTicks = 0L;

    private SuddenDeathState() {}

    /** Server pushes a state update; the countdown runs from this tick. */
    public static void set(boolean on, double cx, double cz, double r, int next, int s) {
        active = on;
        centreX = cx;
        centreZ = cz;
        radius = r;
        nextShrink = next;
        step = s;
        // Stamping the tick count lets secondsToShrink subtract the ticks that have passed since
        // this update.
        stampedAt = clientTicks;
    }

    public static void tick() {
        // Must be called once per client tick; otherwise the countdown stops moving.
        clientTicks += 1L;
    }

    /** Reset between matches / on disconnect. */
    public static void clear() {
        active = false;
        // Only these fields are reset. isActive also requires a radius above 0, so the stale
        // centre and stamp are never used.
        radius = 0.0;
        nextShrink = -1;
        step = 0;
    }

    public static boolean isActive() { return active && radius > 0.0; }
    public static int step() { return step; }
    public static double radius() { return radius; }

    public static boolean shrinking() { return isActive() && nextShrink == 0; }
    /** Seconds until the next shrink, or -1 when inactive or unknown. */
    public static int secondsToShrink() {
        if (!isActive() || nextShrink < 0) return -1;
        long elapsed = clientTicks - stampedAt;
        // Integer division truncates. With next 200 and 50 ticks elapsed, 150 / 20 gives 7. The
        // result never goes below 0.
        return (int) Math.max(0L, (nextShrink - elapsed) / 20L);
    }

    /** Distance to the edge of the zone, positive inside, negative outside. */
    public static double distanceToEdge() {
        class_310 mc = class_310.method_1551();
        // Returns 0 when inactive or with no player, so outside() is then false.
        if (!isActive() || mc.field_1724 == null) return 0.0;
        double dx = mc.field_1724.method_23317() - centreX;
        double dz = mc.field_1724.method_23321() - centreZ;
        return radius - Math.sqrt(dx * dx + dz * dz);
    }

    /** True if the local player is past the radius. */
    public static boolean outside() { return isActive() && distanceToEdge() < 0.0; }

    /** Bearing from the local player to the zone centre, in degrees. */
    public static double bearingToCentre() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return 0.0;
        double dx = centreX - mc.field_1724.method_23317();
        double dz = centreZ - mc.field_1724.method_23321();
        // Angle from +X toward +Z, in the range -180 to 180. A centre straight along +Z gives 90.
        // It doesn't check isActive.
        return Math.toDegrees(Math.atan2(dz, dx));
    }
}
