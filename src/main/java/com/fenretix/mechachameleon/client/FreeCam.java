package com.fenretix.mechachameleon.client;

import java.util.UUID;

/**
 * Hider "free-look".
 * <p>
 * The player's body stays where it is and only the camera flies. A locked hider
 * (X) toggles it with B; pressing B again returns to the body, except for an
 * eliminated hider, who keeps spectating.
 */
public final class FreeCam {
    /** ~10 blocks per second. */
    private static final double SPEED = 0.5;
    /** Speed while the sprint key is held. */
    private static final double SPRINT = 1.05;
    /** Maximum distance of the camera from the body. */
    private static final double MAX_RADIUS = 200.0;
    /**
     * Start offset in blocks for a new free-look camera: this far behind the body's eye along the
     * horizontal look, and this far above it.
     */
    private static final double START_BACK = 4.0;
    private static final double START_UP = 0.6;
    /** Fraction of the remaining velocity gap closed per tick. */
    private static final double GLIDE = 0.18;

    /**
     * Follow offset in blocks: back along the target's full look vector, then straight up from
     * there.
     */
    private static final double FOLLOW_BACK = 4.0;
    private static final double FOLLOW_UP = 0.8;

    /**
     * Gates every other field here. The rest of the state only has meaning while this is true.
     */
    private static boolean active = false;
    /**
     * Perspective to restore on leaving. null means there is nothing to restore.
     */
    private static net.minecraft.class_5498 savedPerspective = null;

    /**
     * Body eye position taken once at activation. The MAX_RADIUS clamp measures from it, and it is
     * not updated while free-look stays open.
     */
    private static net.minecraft.class_243 anchor = net.minecraft.class_243.field_1353;
    private static net.minecraft.class_243 pos = net.minecraft.class_243.field_1353; // current eye (tick)
    private static net.minecraft.class_243 prevPos = net.minecraft.class_243.field_1353; // last tick (lerp)
    private static net.minecraft.class_243 vel = net.minecraft.class_243.field_1353;

    /** Third-person follow target: if set, the camera tracks this player instead of
     *  flying freely. null = ordinary free-look. */
    private static UUID followId = null;
    /** Last follow view angles — reused when follow breaks so the view doesn't jump. */
    private static float followYaw, followPitch;

    private FreeCam() {}

    public static boolean isActive() { return active; }

    /** True when the camera is following another player. */
    public static boolean isFollowing() { return active && followId != null; }

    /** Smoothly interpolated eye position for rendering. */
    public static net.minecraft.class_243 renderPos(float tickDelta) {
        // This relies on tick() copying pos into prevPos before it moves pos, so each frame blends
        // only the current tick's step.
        return prevPos.method_35590(pos, tickDelta);
    }

    /** B toggles free-look for a locked hider. */
    public static void toggle(net.minecraft.class_310 mc) {
        // Leaving is checked before entering, so B on an open camera never reopens it.
        if (active) {
            // An eliminated player must keep spectating and cannot return to their body.
            if (mc.field_1724 != null && eliminated(mc.field_1724)) {
                mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(
                        "§7You're out — spectating (can't return to your body)."), true);
                // Returns with free-look still open, so an eliminated player stays in spectate.
                return;
            }
            deactivate(mc, "§7Returned to your body");
            return;
        }
        // Entering: allowed whenever a hider is locked in place (X).
        if (mc.field_1724 != null && HideSeekGame.isHider() && PositionLock.isLocked()) {
            activate(mc);
            return;
        }
        if (mc.field_1724 != null) mc.field_1724.method_7353(
                net.minecraft.class_2561.method_43470("§eLock in place (X) first, then free-look."), true);
    }

    /** Opens free-look for a locked hider; no-op if already open or not eligible. */
    public static void autoSpectate(net.minecraft.class_310 mc) {
        if (!active && mc.field_1724 != null && HideSeekGame.isHider() && PositionLock.isLocked()) {
            activate(mc);
        }
    }

    private static void activate(net.minecraft.class_310 mc) {
        active = true;
        vel = net.minecraft.class_243.field_1353;
        followId = null;
        // Saved before the switch below. Both callers only activate when inactive, so this never
        // captures the forced third-person value.
        savedPerspective = mc.field_1690.method_31044();
        mc.field_1690.method_31043(net.minecraft.class_5498.field_26665); // third-person back
        anchor = mc.field_1724.method_33571(); // body eye position
        // Camera starts above and behind the body, opposite the horizontal look.
        double rad = Math.toRadians(mc.field_1724.method_36454());
        // Yaw 0 gives forward (0,0,1), so the camera starts at anchor + (0, 0.6, -4). Yaw 90 gives
        // forward (-1,0,0).
        var horizFwd = new net.minecraft.class_243(-Math.sin(rad), 0, Math.cos(rad));
        pos = anchor.method_1020(horizFwd.method_1021(START_BACK)).method_1031(0, START_UP, 0);
        // Matching prevPos means the first frame does not interpolate from the previous session's
        // position.
        prevPos = pos;
        sendState(true);
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(
                "§aFree-look ON — WASD/space/shift to move, B to return"), true);
    }

    public static void deactivate(net.minecraft.class_310 mc, String msg) {
        // Repeated calls do nothing. tick(), the WIN handling and the lobby reset can all call
        // this.
        if (!active) return;
        active = false;
        followId = null;
        sendState(false);
        // mc may be null. The perspective is restored only if activate() saved one.
        if (mc != null && savedPerspective != null) {
            mc.field_1690.method_31043(savedPerspective);
            savedPerspective = null;
        }
        if (mc != null && mc.field_1724 != null && msg != null) {
            mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(msg), true);
        }
    }

    /** Tells the server whether free-look is on. */
    private static void sendState(boolean on) {
        // Without the server channel the state is not sent, but free-look still runs locally.
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.mechachameleon.net.FreeCamStateC2S.ID)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.mechachameleon.net.FreeCamStateC2S(on));
        }
    }

    // --- Spectate gating: an eliminated player (found, outside Infection) can't
    // return to their body. Infection has no elimination.

    private static boolean eliminated(net.minecraft.class_746 p) {
        // Eliminated means found outside Infection. That player cannot return to the body and is
        // not clamped to MAX_RADIUS.
        return HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                && HideSeekGame.isFound(p.method_5667());
    }

    private static boolean canSwitch(net.minecraft.class_746 p) {
        // Infection: never. Normal: always. Double: only once this player is found.
        HideSeekGame.Mode m = HideSeekGame.getMode();
        if (m == HideSeekGame.Mode.INFECTION) return false;
        return m == HideSeekGame.Mode.NORMAL || HideSeekGame.isFound(p.method_5667());
    }

    /** Whether spectating is in effect: a hider in a running round who has been found
     *  (or is free-looking). Never in Infection. */
    public static boolean canSpectate() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 == null || !HideSeekGame.isActive() || !HideSeekGame.isHider()
                || !canSwitch(mc.field_1724)) return false;
        return HideSeekGame.isFound(mc.field_1724.method_5667()) || active;
    }

    /** Moves the camera each tick; closes free-look once the player is no longer a
     *  locked hider in a running round. */
    public static void tick(net.minecraft.class_310 mc) {
        if (!active) return;
        var p = mc.field_1724;
        // Stay open only for a locked hider while a round is running.
        boolean seeking = p != null && HideSeekGame.isHider() && HideSeekGame.isActive()
                && PositionLock.isLocked();
        if (seeking) {
            // Never drop back to first person while free-look is open.
            if (mc.field_1690.method_31044() == net.minecraft.class_5498.field_26664) {
                mc.field_1690.method_31043(net.minecraft.class_5498.field_26665);
            }
            // Taken before any movement or follow update, so the render lerp covers only this
            // tick.
            prevPos = pos;
            // Follow mode: any move key cancels it and resumes free flight from the
            // current camera; otherwise the view tracks the target.
            if (followId != null) {
                if (anyMoveKey(mc)) {
                    // Start free flight from the current follow view so it doesn't jump.
                    double[] v = followView(1.0f);
                    if (v != null) {
                        pos = new net.minecraft.class_243(v[0], v[1], v[2]);
                        // prevPos is reset as well, so the jump from the free position to the
                        // follow position is not interpolated.
                        prevPos = pos;
                    }
                    // Seed the player's head with the same angles.
                    p.method_36456(followYaw); p.field_5982 = followYaw;
                    p.method_36457(followPitch); p.field_6004 = followPitch;
                    stopFollow(mc, true);
                } else {
                    double[] v = followView(1.0f);
                    if (v != null) {
                        prevPos = pos;
                        pos = new net.minecraft.class_243(v[0], v[1], v[2]);
                        // Returning here also skips the MAX_RADIUS clamp, so a followed target is
                        // never distance-limited.
                        return; // skip free-fly while following
                    }
                    // Falls through, so free flight moves the camera in this same tick.
                    stopFollow(mc, false); // target gone → resume free flight
                }
            }
            // Movement is relative to the player's look direction.
            boolean sprint = mc.field_1690.field_1867.method_1434();
            double sp = sprint ? SPRINT : SPEED;

            var look = p.method_5828(1.0f);
            // Crossing look with world up gives the strafe axis. Looking straight up or down makes
            // it near zero, so +X stands in.
            var right = look.method_1036(new net.minecraft.class_243(0, 1, 0));
            if (right.method_1027() < 1.0e-6) right = new net.minecraft.class_243(1, 0, 0);
            right = right.method_1029();

            var move = net.minecraft.class_243.field_1353;
            if (mc.field_1690.field_1894.method_1434()) move = move.method_1019(look);
            if (mc.field_1690.field_1881.method_1434()) move = move.method_1020(look);
            if (mc.field_1690.field_1849.method_1434()) move = move.method_1019(right);
            if (mc.field_1690.field_1913.method_1434()) move = move.method_1020(right);
            // Space and shift move along world Y, whatever the pitch.
            if (mc.field_1690.field_1903.method_1434()) move = move.method_1031(0, 1, 0);
            if (mc.field_1690.field_1832.method_1434()) move = move.method_1023(0, 1, 0);

            // Close a fraction of the gap to the target velocity each tick (ease-out);
            // with no keys held the target is zero, so braking is smooth too.
            var target = move.method_1027() > 1.0e-6 ? move.method_1029().method_1021(sp)
                    : net.minecraft.class_243.field_1353;
            // From rest toward 0.5, speed after n ticks is 0.5 × (1 − 0.82^n): 0.09 after 1 tick
            // and about 0.43 after 10.
            vel = vel.method_1019(target.method_1020(vel).method_1021(GLIDE));
            // Residual speeds below about 3e-4 per tick are snapped to zero, so the glide comes to
            // a real stop.
            if (vel.method_1027() < 1.0e-7) vel = net.minecraft.class_243.field_1353;
            pos = pos.method_1019(vel);

            // Keep the camera within MAX_RADIUS of the body, unless eliminated.
            if (!eliminated(p)) {
                var off = pos.method_1020(anchor);
                double dist = off.method_1033();
                // This scales the offset back onto the sphere. A camera 250 blocks out is
                // multiplied by 200/250 = 0.8.
                if (dist > MAX_RADIUS) pos = anchor.method_1019(off.method_1021(MAX_RADIUS / dist));
            }
            return;
        }
        // Any lost condition (no player, not a hider, round over, unlocked) closes free-look
        // without a message.
        deactivate(mc, null);
    }

    private static boolean anyMoveKey(net.minecraft.class_310 mc) {
        return mc.field_1690.field_1894.method_1434() || mc.field_1690.field_1881.method_1434()
                || mc.field_1690.field_1913.method_1434() || mc.field_1690.field_1849.method_1434()
                || mc.field_1690.field_1903.method_1434() || mc.field_1690.field_1832.method_1434();
    }

    // --- Third-person follow: the camera sits behind a chosen player and tracks
    // their view. Any move key resumes free flight.

    /** While following: where the camera sits and how it looks, for the renderer
     *  ({x,y,z,yaw,pitch}). null when not following. Shared by the renderer and
     *  follow-breaking so the handoff never jumps. */
    public static double[] followView(float td) {
        if (!active || followId == null) return null;
        var mc = net.minecraft.class_310.method_1551();
        var t = findPlayer(mc, followId);
        if (t == null || t.method_31481()) return null;
        // td blends the target's previous angles toward its current ones, matching the renderer's
        // frame timing.
        float yaw = net.minecraft.class_3532.method_17821(td, t.field_5982, t.method_36454());
        float pitch = net.minecraft.class_3532.method_16439(td, t.field_6004, t.method_36455());
        var eye = t.method_5836(td);
        var look = fromPolar(pitch, yaw);
        // Pull the camera in front of any wall between it and the target.
        var ideal = eye.method_1020(look.method_1021(FOLLOW_BACK)).method_1031(0, FOLLOW_UP, 0);
        var cam = clipCamera(mc, eye, ideal);
        // Kept for tick() so that breaking follow hands these exact angles to the player's head.
        followYaw = yaw; followPitch = pitch;
        // Layout {x, y, z, yaw, pitch}. tick() reads only the first three.
        return new double[]{cam.field_1352, cam.field_1351, cam.field_1350, yaw, pitch};
    }

    /** Clip the chase camera toward its target. Casts four slightly offset rays from
     *  the eye to the ideal position; the camera sits at the nearest block hit by any
     *  of them, minus a small pull-in so it stays in front of that face. */
    private static net.minecraft.class_243 clipCamera(net.minecraft.class_310 mc,
                                                      net.minecraft.class_243 eye, net.minecraft.class_243 ideal) {
        if (mc.field_1687 == null) return ideal;
        net.minecraft.class_243 dir = ideal.method_1020(eye);
        double dist = dir.method_1033();
        // Guards the divide by dist below.
        if (dist < 1.0e-4) return ideal;
        double u = dist; // nearest hit distance from the eye
        // -0.12 + 0.24 lands exactly on 0.12, so each loop runs twice: four rays. ua shifts X and
        // Z together, and va shifts Y.
        for (double ua = -0.12; ua <= 0.12; ua += 0.24) {
            for (double va = -0.12; va <= 0.12; va += 0.24) {
                var off = new net.minecraft.class_243(ua, va, ua);
                var hit = mc.field_1687.method_17742(new net.minecraft.class_3959(
                        eye.method_1019(off), ideal.method_1019(off),
                        net.minecraft.class_3959.class_3960.field_23142,
                        net.minecraft.class_3959.class_242.field_1348, mc.field_1724));
                // Only block hits shorten the distance. A miss leaves u unchanged.
                if (hit != null && hit.method_17783() == net.minecraft.class_239.class_240.field_1332) {
                    // Measured from the unshifted eye, so all four rays share one scale.
                    double d = hit.method_17784().method_1022(eye);
                    if (d < u) u = d;
                }
            }
        }
        // Example: ideal 4.0 away with the nearest hit at 2.5, so u = 2.35 and the camera sits
        // 2.35 along the line. Hits within 0.15 put it on the eye.
        u = Math.max(0.0, u - 0.15);
        return eye.method_1019(dir.method_1021(u / dist));
    }

    /** Unit look vector from vanilla pitch (down +) and yaw. */
    private static net.minecraft.class_243 fromPolar(float pitch, float yaw) {
        // Pitch is positive downward, hence -sin for y. Yaw 0 points toward +Z, matching
        // activate().
        float rp = pitch * ((float) Math.PI / 180F), ry = -yaw * ((float) Math.PI / 180F);
        float cp = net.minecraft.class_3532.method_15362(rp), sp = net.minecraft.class_3532.method_15374(rp);
        float cy = net.minecraft.class_3532.method_15362(ry), sy = net.minecraft.class_3532.method_15374(ry);
        return new net.minecraft.class_243(sy * cp, -sp, cy * cp);
    }

    /** Attach the camera to {@code target} (activates free-look if needed). */
    public static void follow(net.minecraft.class_310 mc, UUID target) {
        // Only in Normal, or in Double once found.
        if (mc.field_1724 == null || !canSwitch(mc.field_1724)) return;
        // toggle() may refuse and print its own hint. If it stays closed, nothing is followed.
        if (!active) { toggle(mc); if (!active) return; }
        var t = findPlayer(mc, target);
        // An unknown target leaves any current follow unchanged.
        if (t == null) return;
        followId = target;
        mc.field_1724.method_7353(net.minecraft.class_2561.method_43470(
                "§aFollowing §f" + t.method_7334().getName() + " §7— move to detach, arrows to switch"), true);
    }

    /** Detach back to the free camera; announces only when asked to. */
    public static void stopFollow(net.minecraft.class_310 mc, boolean announce) {
        if (followId == null) return;
        followId = null;
        if (announce && mc.field_1724 != null) mc.field_1724.method_7353(
                net.minecraft.class_2561.method_43470("§7Follow off — free flight"), true);
    }

    /** ← / → : step to the previous/next follow target (other players not yet found,
     *  or any in Infection), name-sorted, wrapping. */
    public static void cycleFollow(net.minecraft.class_310 mc, int dir) {
        net.minecraft.class_746 self = mc.field_1724;
        if (self == null || !active || !canSwitch(self)) return;
        java.util.List<net.minecraft.class_742> candidates = new java.util.ArrayList<>();
        for (net.minecraft.class_742 q : mc.field_1687.method_18456()) {
            if (q == self) continue;
            // Infection offers every other player. Other modes offer only players not yet found.
            if (HideSeekGame.getMode() == HideSeekGame.Mode.INFECTION
                    || !HideSeekGame.isFound(q.method_5667())) candidates.add(q);
        }
        if (candidates.isEmpty()) return;
        candidates.sort(java.util.Comparator.comparing(
                q -> q.method_7334().getName()));
        int idx = -1;
        for (int i = 0; i < candidates.size(); i++)
            if (candidates.get(i).method_5667().equals(followId)) { idx = i; break; }
        // When not following, or when the current target is no longer listed, forward picks the
        // first name and back picks the last. Otherwise the choice wraps: with 3 candidates, index
        // 0 and dir -1 gives 2.
        int next = idx < 0 ? (dir > 0 ? 0 : candidates.size() - 1)
                : Math.floorMod(idx + dir, candidates.size());
        follow(mc, candidates.get(next).method_5667());
    }

    private static net.minecraft.class_742 findPlayer(net.minecraft.class_310 mc, UUID id) {
        if (mc.field_1687 == null || id == null) return null;
        for (net.minecraft.class_742 q : mc.field_1687.method_18456())
            if (q.method_5667().equals(id)) return q;
        return null;
    }

    /** Instantly moves the camera to just above (x,y,z). Activates free-look if needed. */
    public static void snapTo(net.minecraft.class_310 mc, double x, double y, double z) {
        if (!active) { toggle(mc); if (!active) return; }
        followId = null;
        // Two blocks above the given point.
        net.minecraft.class_243 p = new net.minecraft.class_243(x, y + 2, z);
        pos = p;
        // No lerp from the old spot: the move is meant to be instant.
        prevPos = p;
    }
}
