package com.fenretix.chameleon.client;

import com.fenretix.chameleon.client.hud.GameHud;
import com.fenretix.chameleon.net.FreeCamStateC2S;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_5498;
import net.minecraft.class_742;
import net.minecraft.class_746;

/**
 * Hider free-look, toggled with {@code B}.
 *
 * <p>A camera of our own: you fly with WASD/space/shift while {@link PositionLock} keeps the body
 * fixed in place.
 *
 * <p>While active it also tells the server, via {@link FreeCamStateC2S}, that you're spectating.
 */
public final class FreeCam {
    /** Free-camera flight speed, blocks/tick. ~10 blocks/s. */
    private static final double SPEED = 0.50;
    /** Speed while holding sprint — ~21 blocks/s. */
    private static final double SPRINT = 1.05;
    /** Hard leash on how far the camera may stray from its free-look anchor, in blocks. */
    private static final double MAX_RADIUS = 200.0;
    /** How far behind your facing the free-look camera starts. */
    private static final double START_BACK = 4.0;
    /** How far above your eyes it starts. */
    private static final double START_UP = 0.6;

    // --- free-look glide ------------------------------------------------------
    // Movement eases toward the target velocity instead of snapping to it each tick, so letting
    // go of a key coasts to a stop rather than cutting dead. Closer to 1 is snappier.

    private static final double GLIDE = 0.18;

    // --- follow ----------------------------------------------------------------
    /** Camera distance behind a followed head. */
    private static final double FOLLOW_BACK = 4.0;
    /** Camera height above the followed head's eyes. */
    private static final double FOLLOW_UP = 0.8;

    /**
     * All session state is static, so there is one free-look session per client; resetConnection()
     * is the full wipe between worlds.
     */
    private static boolean active = false;
    private static class_5498 savedPerspective = null;
    /**
     * Centre of the MAX_RADIUS leash, set to your eye position each time free-look starts.
     */
    private static class_243 anchor = class_243.field_1353;
    private static class_243 pos = class_243.field_1353;
    /**
     * Kept one tick behind pos so renderPos() can interpolate; anything that teleports pos sets
     * both to avoid a one-frame sweep.
     */
    private static class_243 prevPos = class_243.field_1353;
    /** Smoothed free-look velocity — eased toward the input-derived target each tick. */
    private static class_243 vel = class_243.field_1353;

    /** Who the camera is watching, or {@code null} for free flight. */
    private static UUID followId = null;
    /** Last followed head's look, kept so a detaching keypress hands back the exact view. */
    private static float followYaw = 0f;
    private static float followPitch = 0f;

    private FreeCam() {}

    /** @return whether the free-look camera is active. */
    public static boolean isActive() { return active; }

    /** @return whether the camera is locked onto another player rather than roaming. */
    public static boolean isFollowing() { return active && followId != null; }

    /**
     * Render position interpolated between the last two simulated ticks, so the motion glide is
     * smooth at any frame rate.
     */
    public static class_243 renderPos(float tickDelta) { return prevPos.method_35590(pos, tickDelta); }

    /** Toggle free-look. On exit, restores the perspective you were in. */
    public static void toggle(class_310 client) {
        if (active) {
            // Once found you're an out spectator, so there's no returning to your body.
            if (client.field_1724 != null && eliminated(client.field_1724)) {
                // An eliminated player's B press is refused here, so the session stays on until
                // tick() sees the round end.
                client.field_1724.method_7353(class_2561.method_43470(
                        "§7You're out — spectating (can't return to your body)."), true);
                return;
            }
            deactivate(client, "§7Returned to your body");
            return;
        }
        // Only make sense while hiding and frozen in place. Otherwise a hint.
        if (client.field_1724 != null && HideSeekGame.isHider() && PositionLock.isLocked()) {
            // activate() dereferences the player, so the non-null check above is its precondition.
            activate(client);
        } else if (client.field_1724 != null) {
            // With no player at all, toggle() does nothing and shows no hint.
            HubNotice.show(client, "§eLock in place (X) first, then free-look.");
        }
    }

    /**
     * Enters free-look on its own while you're a hider locked in place and it isn't already
     * active.
     */
    public static void autoSpectate(class_310 client) {
        // The !active check matters: a second activate() would save the forced third-person view
        // as savedPerspective and lose the real one.
        if (!active && client.field_1724 != null && HideSeekGame.isHider() && PositionLock.isLocked()) {
            activate(client);
        }
    }

    /**
     * Precondition: client.field_1724 is non-null. Clears any follow target and leftover glide
     * velocity.
     */
    private static void activate(class_310 client) {
        active = true;
        vel = class_243.field_1353;
        followId = null;
        // Captured before the switch below; in the other order the forced view would be saved.
        savedPerspective = client.field_1690.method_31044();
        client.field_1690.method_31043(class_5498.field_26665);

        // Anchor free-look at your (frozen) position and start the camera behind + above you.
        anchor = client.field_1724.method_33571();
        final double yawRad = Math.toRadians(client.field_1724.method_36454());
        // Horizontal forward from yaw: yaw 0 gives (0, 0, 1), yaw 90 gives (-1, 0, 0). With anchor
        // (10, 65, 10) and yaw 0, the camera starts at (10, 65.6, 6).
        final class_243 horizFwd = new class_243(-Math.sin(yawRad), 0.0, Math.cos(yawRad));
        pos = anchor.method_1020(horizFwd.method_1021(START_BACK)).method_1031(0.0, START_UP, 0.0);
        prevPos = pos;

        sendState(true);

        client.field_1724.method_7353(class_2561.method_43470(
                "§aFree-look ON — WASD/space/shift to move, B to return"), true);
        if (canSpectate()) {
            GameHud.showHint(GameHud.spectateHint(), 2200L);
        }
    }

    /** @param msg line shown on exit, or {@code null} for a silent exit. */
    public static void deactivate(class_310 client, String msg) {
        // Idempotent: a second call sends no extra "off" state and restores nothing.
        if (!active) {
            return;
        }
        active = false;
        followId = null;

        // Tell the server first.
        sendState(false);

        // Restore the perspective we used going in, so B is a clean full round-trip. Guarded by
        // savedPerspective so an already-restored session never stomps the user's chosen perspective.
        if (client != null && savedPerspective != null) {
            client.field_1690.method_31043(savedPerspective);
            // Cleared so a later resetConnection() cannot re-apply a view the user has since
            // changed.
            savedPerspective = null;
        }

        if (client != null && client.field_1724 != null && msg != null) {
            client.field_1724.method_7353(class_2561.method_43470(msg), true);
        }
    }

    /**
     * Clears all session state, restoring the saved perspective if there is one.
     */
    public static void resetConnection(class_310 client) {
        // Unlike deactivate(), this sends nothing to the server and runs even when inactive.
        active = false;
        followId = null;
        if (client != null && savedPerspective != null) {
            client.field_1690.method_31043(savedPerspective);
        }
        // Dropped outside the if, so a null client still leaves no stale perspective behind.
        savedPerspective = null;
        anchor = class_243.field_1353;
        pos = class_243.field_1353;
        prevPos = class_243.field_1353;
        vel = class_243.field_1353;
        followYaw = 0f;
        followPitch = 0f;
    }

    private static void sendState(boolean on) {
        // Only send when the server side can take this payload.
        if (ClientPlayNetworking.canSend(FreeCamStateC2S.ID)) {
            // When the payload cannot be sent, the state change is silently dropped; nothing
            // retries it.
            ClientPlayNetworking.send(new FreeCamStateC2S(on));
        }
    }

    /**
     * Whether you've been found outside Infection — out of the round and watching it.
     */
    private static boolean eliminated(class_746 p) {
        // In Infection nobody counts as eliminated, even once found.
        return HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION && HideSeekGame.isFound(p.method_5667());
    }

    /** Whether the player may free-look or follow. Never in Infection. */
    private static boolean canSwitch(class_746 p) {
        HideSeekGame.Mode m = HideSeekGame.getMode();
        if (m == HideSeekGame.Mode.INFECTION) {
            return false;
        }
        // Normal mode always allows it; otherwise only once found.
        return m == HideSeekGame.Mode.NORMAL || HideSeekGame.isFound(p.method_5667());
    }

    /**
     * Whether you may spectate or follow right now — i.e. whether any spectate/follow hint
     * applies: a hider in an active game who is found or already free-looking.
     */
    public static boolean canSpectate() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null || !HideSeekGame.isActive() || !HideSeekGame.isHider()
                || !canSwitch(mc.field_1724)) {
            return false;
        }
        // canSwitch() already passed, so NORMAL mode still needs you found or already
        // free-looking.
        return HideSeekGame.isFound(mc.field_1724.method_5667()) || active;
    }

    /** Per-client-tick update. Clears the view as soon as we're no longer hiding or frozen. */
    public static void tick(class_310 client) {
        if (!active) {
            return;
        }
        final class_746 p = client.field_1724;
        final boolean stillValid = p != null && HideSeekGame.isHider() && HideSeekGame.isActive()
                && PositionLock.isLocked();
        if (!stillValid) {
            // Silent exit, with no message, because the round ended rather than the player
            // pressing B.
            deactivate(client, null); // round ended / game lost — just let it lapse quietly
            return;
        }

        // Stay out of first-person while free-looking.
        if (client.field_1690.method_31044() == class_5498.field_26664) {
            // Only first-person is overridden; any other perspective the user picks is left alone.
            client.field_1690.method_31043(class_5498.field_26665);
        }

        // Set before any movement, so every branch below interpolates from last tick's position.
        prevPos = pos;

        // ---- follow mode: lock the camera onto another player ----
        if (followId != null) {
            // Any movement key detaches; look keys do not.
            if (anyMoveKey(client)) {
                // Walking off on your own: hand back the exact view you were following.
                final double[] v = followView(1f);
                if (v != null) {
                    pos = new class_243(v[0], v[1], v[2]);
                    // The jump to the followed view must not be interpolated across, so both
                    // positions match.
                    prevPos = pos;
                }
                p.method_36456(followYaw);
                p.field_5982 = followYaw;
                p.method_36457(followPitch);
                // The player's rotation and its companion fields take the followed look, so free
                // flight continues from the same aim.
                p.field_6004 = followPitch;
                // Falls through into free flight on this same tick, so the held key moves the
                // camera at once.
                stopFollow(client, true);
            } else {
                final double[] v = followView(1f);
                if (v != null) {
                    prevPos = pos;
                    pos = new class_243(v[0], v[1], v[2]);
                    // Returning skips free flight and the leash, so a followed camera is never
                    // held within MAX_RADIUS.
                    return;
                }
                // The target is gone: fall back to free flight.
                stopFollow(client, false);
            }
        }

        // ---- free flight: WASD flies, space/shift lift you ----
        final boolean sprint = client.field_1690.field_1867.method_1434();
        final double sp = sprint ? SPRINT : SPEED;
        final class_243 look = p.method_5828(1.0F); // exact look direction; fly where you're facing
        final class_243 right = look.method_1036(new class_243(0.0, 1.0, 0.0));
        // Looking straight up or down makes the cross product near zero; the fixed +X fallback
        // keeps strafing working.
        final class_243 horizRight = right.method_1027() < 1e-6 ? new class_243(1.0, 0.0, 0.0) : right.method_1029();

        // Build the desired move direction from the held keys, then normalise so diagonals don't
        // go faster than a straight line.
        class_243 move = class_243.field_1353;
        if (client.field_1690.field_1894.method_1434())  move = move.method_1019(look);
        if (client.field_1690.field_1881.method_1434())  move = move.method_1020(look);
        if (client.field_1690.field_1849.method_1434())  move = move.method_1019(horizRight);
        if (client.field_1690.field_1913.method_1434())  move = move.method_1020(horizRight);
        if (client.field_1690.field_1903.method_1434())  move = move.method_1031(0.0, 1.0, 0.0);
        if (client.field_1690.field_1832.method_1434())  move = move.method_1023(0.0, 1.0, 0.0);

        // Ease the velocity toward the target instead of snapping to it: holding a key ramps up,
        // letting go coasts to a stop. A target of zero (no input) decays the velocity to rest, so
        // stopping is just as smooth as starting.
        final class_243 targetVel = move.method_1027() > 1e-6 ? move.method_1029().method_1021(sp) : class_243.field_1353;
        // Each tick closes 18% of the gap. From rest toward 0.5: 0.09, then 0.164, then 0.224;
        // about 12 ticks reach 90%.
        vel = vel.method_1019(targetVel.method_1020(vel).method_1021(GLIDE));
        // A squared speed under 1e-7 (about 3e-4 blocks/tick) snaps to rest so coasting ends
        // exactly.
        if (vel.method_1027() < 1e-7) {
            vel = class_243.field_1353;
        }
        pos = pos.method_1019(vel);

        if (!eliminated(p)) { // an out spectator roams freely, unbounded by the leash
            final class_243 off = pos.method_1020(anchor);
            final double dist = off.method_1033();
            if (dist > MAX_RADIUS) {
                // Projects back onto the leash sphere: 250 blocks out is scaled by 200/250 = 0.8,
                // landing at 200.
                pos = anchor.method_1019(off.method_1021(MAX_RADIUS / dist));
            }
        }
    }

    private static boolean anyMoveKey(class_310 client) {
        return client.field_1690.field_1894.method_1434() || client.field_1690.field_1881.method_1434()
                || client.field_1690.field_1849.method_1434() || client.field_1690.field_1913.method_1434()
                || client.field_1690.field_1903.method_1434() || client.field_1690.field_1832.method_1434();
    }

    /**
     * The camera pose while following: {@code {x, y, z, yaw, pitch}}, or {@code null} when there
     * is no live target.
     */
    public static double[] followView(float tickDelta) {
        if (!active || followId == null) {
            return null;
        }
        final class_310 client = class_310.method_1551();
        final class_742 t = findPlayer(client, followId);
        // A missing or flagged target yields null, which tick() treats as the target being gone.
        if (t == null || t.method_31481()) {
            return null;
        }
        // Interpolate the target's own head rotation.
        final float yaw = class_3532.method_17821(tickDelta, t.field_5982, t.method_36454());
        final float pitch = class_3532.method_16439(tickDelta, t.field_6004, t.method_36455());
        final class_243 eye = t.method_5836(tickDelta);
        final class_243 look = fromPolar(pitch, yaw);
        // Ideal spot: 4 blocks back along the target's look and 0.8 up, before wall clipping.
        final class_243 ideal = eye.method_1020(look.method_1021(FOLLOW_BACK)).method_1031(0.0, FOLLOW_UP, 0.0);

        // Pull the camera in to the hit point when geometry stands between target and ideal, so it
        // never hangs inside a wall.
        final class_243 cam = clipCamera(client, eye, ideal);

        // Remember the aim, so detaching keeps the same view instead of snapping to yours.
        followYaw = yaw;
        followPitch = pitch;
        // Order is {x, y, z, yaw, pitch}; yaw and pitch are widened from float.
        return new double[]{cam.field_1352, cam.field_1351, cam.field_1350, yaw, pitch};
    }

    /** Pull the camera in to the hit point if world geometry blocks the line to {@code ideal}. */
    private static class_243 clipCamera(class_310 client, class_243 eye, class_243 ideal) {
        if (client.field_1687 == null) {
            return ideal;
        }
        final class_243 dir = ideal.method_1020(eye);
        final double dist = dir.method_1033();
        // The ray length is a divisor below, so near-zero lengths return early.
        if (dist < 1.0e-4) {
            return ideal;
        }
        // Cast four slightly offset rays, not one, and keep the nearest block hit.
        double best = dist;
        // Two offsets per axis give four parallel rays; one thin ray could slip through a gap and
        // leave the camera inside a block.
        for (double ox = -0.12; ox <= 0.12; ox += 0.24) {
            for (double oy = -0.12; oy <= 0.12; oy += 0.24) {
                final class_243 off = new class_243(ox, oy, ox);
                final class_239 hit = client.field_1687.method_17742(
                        new class_3959(eye.method_1019(off), ideal.method_1019(off),
                                class_3959.class_3960.field_23142,
                                class_3959.class_242.field_1348, client.field_1724));
                // Only block hits shorten the distance; misses and other hit types are ignored.
                if (hit == null || hit.method_17783() != class_239.class_240.field_1332) {
                    continue;
                }
                // Measured from the true eye rather than the offset ray start, so all four rays
                // compare on one scale.
                final double d = hit.method_17784().method_1022(eye);
                if (d < best) {
                    best = d;
                }
            }
        }
        // Stand a touch off the wall rather than exactly on it, or the near plane eats through it.
        best = Math.max(0.0, best - 0.15);
        return eye.method_1019(dir.method_1021(best / dist));
    }

    /**
     * Look direction for a yaw/pitch in Minecraft's convention.
     */
    private static class_243 fromPolar(float pitch, float yaw) {
        final float rp = pitch * (float) (Math.PI / 180.0);
        final float ry = -yaw * (float) (Math.PI / 180.0);
        final float cp = class_3532.method_15362(rp);
        final float sp = class_3532.method_15374(rp);
        final float cy = class_3532.method_15362(ry);
        final float sy = class_3532.method_15374(ry);
        // Pitch 0 and yaw 0 give (0, 0, 1); pitch 90 gives (0, -1, 0), looking down; yaw 90 gives
        // (-1, 0, 0).
        return new class_243(sy * cp, -sp, cy * cp);
    }

    /**
     * Follow another player with the camera, entering free-look first if needed.
     */
    public static void follow(class_310 client, UUID id) {
        if (client.field_1724 == null || !canSwitch(client.field_1724)) {
            return;
        }
        if (!active) {
            // toggle() may refuse and show its own hint, so the check is repeated afterwards.
            toggle(client);
            if (!active) {
                return; // toggle() refused (not frozen in place) and explained itself
            }
        }
        final class_742 target = findPlayer(client, id);
        // An unknown id leaves any current follow target unchanged.
        if (target == null) {
            return;
        }
        followId = id;
        client.field_1724.method_7353(class_2561.method_43470(
                "§aFollowing §f" + target.method_7334().getName()
                        + " §7— move to detach, arrows to switch"), true);
    }

    /** Stop following and return to free flight, keeping the current view. */
    public static void stopFollow(class_310 client, boolean announce) {
        if (followId == null) {
            return;
        }
        followId = null;
        if (announce && client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(
                    "§7Follow off — free flight"), true);
        }
    }

    /**
     * Step to the next or previous player in the round. {@code dir} is {@code +1} or {@code -1};
     * the list wraps, and starts from the first/last player when not already following.
     */
    public static void cycleFollow(class_310 client, int dir) {
        final class_746 self = client.field_1724;
        if (self == null || !active || !canSwitch(self)) {
            return;
        }
        final List<class_742> candidates = new ArrayList<>();
        for (class_742 q : client.field_1687.method_18456()) {
            if (q == self) {
                continue;
            }
            // Outside Infection, players already found are out and aren't followed.
            if (HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                    && HideSeekGame.isFound(q.method_5667())) {
                continue;
            }
            candidates.add(q);
        }
        if (candidates.isEmpty()) {
            return;
        }
        // Sorting by profile name gives a repeatable order to step through.
        candidates.sort(Comparator.comparing(
                q -> q.method_7334().getName()));

        // Stays -1 when not following, or when the followed player was filtered out above.
        int idx = -1;
        for (int i = 0; i < candidates.size(); i++) {
            if (candidates.get(i).method_5667().equals(followId)) {
                idx = i;
                break;
            }
        }
        final int next;
        if (idx < 0) {
            next = dir > 0 ? 0 : candidates.size() - 1;
        } else {
            // Wraps both ways: index 0 with dir -1 in a list of 3 goes to 2.
            next = Math.floorMod(idx + dir, candidates.size());
        }
        follow(client, candidates.get(next).method_5667());
    }

    private static class_742 findPlayer(class_310 client, UUID id) {
        if (client.field_1687 == null || id == null) {
            return null;
        }
        for (class_742 q : client.field_1687.method_18456()) {
            if (q.method_5667().equals(id)) {
                return q;
            }
        }
        return null;
    }

    /**
     * Move the free camera to a point 2 blocks above the given one, in free flight, entering
     * free-look first if needed.
     */
    public static void snapTo(class_310 client, double x, double y, double z) {
        if (!active) {
            toggle(client);
            if (!active) {
                // toggle() refused, so the camera is not moved.
                return;
            }
        }
        followId = null;
        final class_243 p = new class_243(x, y + 2.0, z);
        pos = p;
        // Both positions are set so the snap does not interpolate from the old spot.
        prevPos = p;
    }
}
