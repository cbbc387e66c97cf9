package com.fenretix.chameleon.client;

import com.fenretix.chameleon.net.CeilingC2S;
import com.fenretix.chameleon.net.ClimbStateC2S;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2482;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Client logic for wall-cling: climbing walls and crawling along ceilings.
 *
 * While clung to a wall the player is pushed into it; with no vertical
 * input the height is held at a locked Y, otherwise the player rises or
 * descends at our own speed. When the wall ends above the head, the climb
 * finishes with a short launch up and over the top.
 */
public final class SpiderClimb {
    /**
     * Static holder only; all state lives in static fields and is shared by every call.
     */
    private SpiderClimb() {}

    /** Rise/descend speed on a wall. */
    private static final double CLIMB_SPEED = 0.09;
    /** Rise/descend speed while the sprint key is held. */
    private static final double CLIMB_FAST = 0.22;
    /** Walk-on-ceiling horizontal speed. */
    private static final double CRAWL_SPEED = 0.12;
    /** Upward velocity while approaching a ceiling that gives no anchor yet. */
    private static final double CEIL_HUG = 0.1;
    /** Speed multiplier while sneaking. */
    private static final double FINE_FACTOR = 0.28;
    /** Horizontal push into the wall while clung. */
    private static final double WALL_HUG = 0.06;
    /** Top-out launch: velocity out over the wall, upward velocity, and the
     *  ticks clinging stays off afterwards. */
    private static final double CROSS_FWD = 0.24;
    private static final double CROSS_POP = 0.12;
    private static final int CROSS_COOLDOWN = 8;

    /** Whether wall-cling is switched on. */
    private static boolean active = false;
    public static boolean isActive() { return active; }

    /** Y held while clung to a wall without vertical input. */
    private static double lockedY = Double.NaN;

    /** True while we're hugging a ceiling right now; sent to the server on change. */
    private static boolean onCeiling = false;
    public static boolean isOnCeiling() { return onCeiling; }

    /** True while we're actively clung to something (wall or ceiling). */
    private static boolean holding = false;
    public static boolean isHolding() { return active && holding; }

    /** World Y of the current ceiling's bottom face. */
    private static double ceilBottom = Double.NaN;

    // --- Scroll-wheel camera distance on the ceiling ---
    private static final double CEIL_CAM_MIN = 1.0;
    private static final double CEIL_CAM_MAX = 24.0;
    private static final double CEIL_CAM_DEFAULT = 3.5;
    /** Smoothed camera distance, eased toward the scroll target. */
    private static double ceilCamDistance = CEIL_CAM_DEFAULT;
    private static double ceilCamTarget = CEIL_CAM_DEFAULT;

    /** A scroll step while on the ceiling: move the camera out / in. */
    public static void addCeilingZoom(double amount) {
        // Keeps the scroll target within CEIL_CAM_MIN to CEIL_CAM_MAX, so further scrolling past
        // either end has no effect.
        ceilCamTarget = class_3532.method_15350(ceilCamTarget + amount, CEIL_CAM_MIN, CEIL_CAM_MAX);
    }

    /** Advances and returns the smoothed camera distance. */
    public static double ceilingZoom() {
        // Moves part of the way toward the target on each call, so the camera distance changes
        // smoothly rather than jumping.
        ceilCamDistance = class_3532.method_16436(0.25, ceilCamDistance, ceilCamTarget);
        return ceilCamDistance;
    }
    /** Last ceiling state sent to the server, so we only send on change. */
    private static boolean lastSentCeiling = false;

    /** Send the ceiling flag the moment it changes, if the server accepts it. */
    private static void syncCeiling() {
        // The flag is marked as sent even when the server can't receive it, so an unsent state is
        // only retried after it changes again.
        if (onCeiling == lastSentCeiling) return;
        lastSentCeiling = onCeiling;
        if (ClientPlayNetworking.canSend(CeilingC2S.ID)) {
            ClientPlayNetworking.send(new CeilingC2S(onCeiling));
        }
    }

    /** Minimum collision height for a block to count as a wall. */
    private static final double MIN_WALL_HEIGHT = 0.5;
    /** How far past the box edge the wall probe reaches. */
    private static final double PROBE_REACH = 0.3;

    /**
     * Does nothing without a role. Otherwise it flips the switch, drops any hold or wall and tells
     * the server the new state.
     */
    public static void toggle(class_310 mc) {
        com.fenretix.chameleon.client.HideSeekGame.Role role = com.fenretix.chameleon.client.HideSeekGame.getRole();
        // Wall-cling needs a chosen role. Tell the player what to do.
        if (role == com.fenretix.chameleon.client.HideSeekGame.Role.NONE) {
            com.fenretix.chameleon.client.HubNotice.show(mc,
                    "§ePick a role first — /chameleonhider or /chameleonseeker");
            return;
        }
        active = !active;
        lockedY = Double.NaN;
        holding = false;
        onCeiling = false;
        ceilBottom = Double.NaN;
        syncCeiling();
        activeWall = null;
        wallGrace = 0;
        mantleCooldown = 0;
        serverHeartbeat = 0;
        if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
            ClientPlayNetworking.send(new ClimbStateC2S(active));
        }
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470(
                    "Wall-cling: " + (active ? "§aON" : "§cOFF")), true);
        }
    }

    /** Turn wall-cling off and drop any hold; does nothing when already off. */
    public static void forceOff(class_310 mc) {
        if (!active) return;
        active = false;
        lockedY = Double.NaN;
        holding = false;
        onCeiling = false;
        ceilBottom = Double.NaN;
        syncCeiling();
        activeWall = null;
        wallGrace = 0;
        mantleCooldown = 0;
        pinned = false;
        serverHeartbeat = 0;
        if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
            ClientPlayNetworking.send(new ClimbStateC2S(false));
        }
    }

    /** Wipe all client state, e.g. on disconnect. */
    public static void resetConnection() {
        // Unlike toggle and forceOff, this sends nothing to the server; it only restores the
        // defaults.
        active = false;
        lockedY = Double.NaN;
        holding = false;
        onCeiling = false;
        ceilBottom = Double.NaN;
        activeWall = null;
        activeWallTop = Double.NaN;
        wallGrace = 0;
        mantleCooldown = 0;
        pinned = false;
        pinX = pinY = pinZ = 0;
        ceilCamDistance = ceilCamTarget = CEIL_CAM_DEFAULT;
        lastSentCeiling = false;
        serverHeartbeat = 0;
        probeTop = Double.NaN;
    }

    /** Ticks since the climb state was last re-sent; it is re-sent every 10 ticks
     *  so one lost packet can't leave the server out of step. */
    private static int serverHeartbeat = 0;

    // --- Wall tracking ---
    /** The wall we last clung to, and its probe top. */
    private static class_2350 activeWall = null;
    private static double activeWallTop = Double.NaN;
    /** Ticks the last wall keeps being climbed after the probe loses it,
     *  as long as the feet are still below its top. */
    private static int wallGrace = 0;
    private static final int WALL_GRACE_TICKS = 20;

    /** Highest clingable top found by the last successful wall probe. */
    private static double probeTop = Double.NaN;
    /** Minimum collision thickness for a block to count as a ceiling. */
    private static final double MIN_CEILING_THICKNESS = 0.5;

    /** The first horizontal direction with a clingable wall next to the player, or null. */
    private static class_2350 findWall(class_746 player) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        // Returns the first match in this direction order, and stops there, so probeTop belongs to
        // the returned face.
        for (class_2350 face : class_2350.class_2353.field_11062) {
            if (wallInDirection(world, box, face)) return face;
        }
        return null;
    }

    private static boolean wallInDirection(class_1937 world, class_238 box, class_2350 face) {
        // A thin slab of space just outside the box on the given side, over
        // the box's full height; the highest clingable top in it wins.
        double minX = box.field_1323, maxX = box.field_1320, minZ = box.field_1321, maxZ = box.field_1324;
        switch (face) {
            // The slab starts 0.05 inside the box so that a block touching the box edge is still
            // found.
            case field_11034 -> { minX = box.field_1320 - 0.05; maxX = box.field_1320 + PROBE_REACH; }
            case field_11039 -> { maxX = box.field_1323 + 0.05; minX = box.field_1323 - PROBE_REACH; }
            case field_11035 -> { minZ = box.field_1324 - 0.05; maxZ = box.field_1324 + PROBE_REACH; }
            case field_11043 -> { maxZ = box.field_1321 + 0.05; minZ = box.field_1321 - PROBE_REACH; }
            // Only the four horizontal faces are probed; any other direction never counts as a
            // wall.
            default -> { return false; }
        }
        int x0 = class_3532.method_15357(minX);
        // The small subtraction keeps an edge lying exactly on a block boundary from reaching into
        // the next block.
        int x1 = class_3532.method_15357(maxX - 1e-7);
        int z0 = class_3532.method_15357(minZ);
        int z1 = class_3532.method_15357(maxZ - 1e-7);
        int y0 = class_3532.method_15357(box.field_1322);
        // Likewise, a head exactly at a block boundary doesn't probe the block above it.
        int y1 = class_3532.method_15357(box.field_1325 - 0.01);
        class_2338.class_2339 pos = new class_2338.class_2339();
        double top = Double.NaN;
        for (int x = x0; x <= x1; x++)
            for (int z = z0; z <= z1; z++)
                for (int y = y0; y <= y1; y++) {
                    pos.method_10103(x, y, z);
                    double t = clingTopAt(world, pos);
                    // The highest top wins, so one tall block in the slab decides where the
                    // top-out happens.
                    if (!Double.isNaN(t) && (Double.isNaN(top) || t > top)) top = t;
                }
        if (Double.isNaN(top)) return false;
        // Only written on success; tick copies it into activeWallTop right after findWall, before
        // any other probe can overwrite it.
        probeTop = top;
        return true;
    }

    /** Whether there is a ceiling just above the player; records its bottom in {@link #ceilBottom}. */
    private static boolean hasCeiling(class_746 player) {
        // Ground contact is a floor, not a ceiling.
        if (player.method_24828()) { ceilBottom = Double.NaN; return false; }
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        class_2338 above =
                class_2338.method_49637(player.method_23317(), box.field_1325 + 0.1, player.method_23321());
        double bottom = clingBottomAt(world, above);
        if (!Double.isNaN(bottom)) { ceilBottom = bottom; return true; }
        // While posed on the ceiling the box is shorter than the standing
        // height, so probe again above where the standing head would be.
        if (onCeiling && PoseManager.getPose(player.method_5667()) != null) {
            // Gap between standing height and the posed box. With a multiplier of 1 and a 0.6-high
            // posed box, this is 1.8 - 0.6 = 1.2.
            double shrink = 1.8 * player.method_55693() - (box.field_1325 - box.field_1322);
            // The box is already at standing height, so there is nothing higher to probe.
            if (shrink <= 0.02) { ceilBottom = Double.NaN; return false; }
            class_2338 posed =
                    class_2338.method_49637(player.method_23317(), box.field_1325 + 0.1 + shrink, player.method_23321());
            double posedBottom = clingBottomAt(world, posed);
            if (Double.isNaN(posedBottom)) { ceilBottom = Double.NaN; return false; }
            ceilBottom = posedBottom; return true;
        }
        ceilBottom = Double.NaN;
        return false;
    }

    /** Is the block in `wall`'s direction just above our head clingable? */
    private static boolean wallContinuesAboveHead(class_746 player, class_2350 wall) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        int y = class_3532.method_15357(box.field_1325 + 0.1);
        class_2338 pos = new class_2338(
                class_3532.method_15357(player.method_23317()) + wall.method_10148(), y,
                class_3532.method_15357(player.method_23321()) + wall.method_10165());
        return clingableAt(world, pos);
    }

    /** Ticks after a top-out launch during which clinging stands down. */
    private static int mantleCooldown = 0;

    /** Position held while {@link PositionLock} is engaged. */
    private static boolean pinned = false;
    private static double pinX, pinY, pinZ;

    public static void tick(class_310 mc) {
        class_746 player = mc.field_1724;

        // In paint mode only keep the climb state alive on the server.
        if (com.fenretix.chameleon.client.PaintMode.active) {
            // Returns before the state resets below, so the hold survives paint mode unchanged.
            if (active && player != null && ++serverHeartbeat >= 10) {
                serverHeartbeat = 0;
                if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
                    ClientPlayNetworking.send(new ClimbStateC2S(true));
                }
            }
            return;
        }

        if (!active) {
            pinned = false;
            holding = false;
            onCeiling = false;
            ceilBottom = Double.NaN;
            syncCeiling();
            activeWall = null; wallGrace = 0;
            // The cooldown keeps running down while off, so re-enabling right after a launch
            // doesn't restart it.
            if (mantleCooldown > 0) mantleCooldown--;
            return;
        }
        if (player == null) return;
        holding = false;

        if (++serverHeartbeat >= 10) {
            serverHeartbeat = 0;
            if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
                ClientPlayNetworking.send(new ClimbStateC2S(true));
            }
        }

        // Position lock: hold the player where the lock found them.
        if (PositionLock.isLocked()) {
            if (!pinned) {
                // Captured on the first locked tick only. pinned is cleared once the lock is
                // released, so the next lock re-captures.
                pinX = player.method_23317(); pinY = player.method_23318(); pinZ = player.method_23321();
                pinned = true;
            }
            player.method_18800(0, 0, 0);
            // Re-set every tick and with velocity zeroed, so no drift builds up while locked.
            player.method_5814(pinX, pinY, pinZ);
            player.field_6017 = 0;
            player.field_6007 = true;
            holding = true;
            activeWall = null; wallGrace = 0; mantleCooldown = 0;
            return;
        }

        // Just launched over a wall top: stand down for a few ticks.
        if (mantleCooldown > 0) { mantleCooldown--; return; }

        pinned = false;

        // A ceiling takes priority over a wall.
        onCeiling = hasCeiling(player);
        syncCeiling();
        // Dropping the wall here stops wall grace from resuming a wall after the player leaves the
        // ceiling.
        if (onCeiling) { tickCeiling(mc, player); activeWall = null; wallGrace = 0; return; }

        class_2350 wall = findWall(player);
        if (wall != null) {
            activeWall = wall; activeWallTop = probeTop; wallGrace = 0;
            tickWall(mc, player, wall);
            return;
        }
        if (activeWall != null && wallGrace < WALL_GRACE_TICKS && !Double.isNaN(activeWallTop)
                && player.method_5829().field_1322 < activeWallTop - 0.01) {
            wallGrace++;
            tickWall(mc, player, activeWall);
            return;
        }
        // Clearing lockedY makes the next hold lock at the height it starts from, not a stale one.
        activeWall = null;
        activeWallTop = Double.NaN;
        lockedY = Double.NaN;
    }

    private static void tickWall(class_310 mc, class_746 player, class_2350 wall) {
        boolean up = mc.field_1690.field_1903.method_1434() || mc.field_1690.field_1894.method_1434();
        boolean down = mc.field_1690.field_1881.method_1434();
        // Opposite inputs cancel, and the tick falls through to the hold-in-place branch.
        if (up && down) {
            up = false;
            down = false;
        }
        // On the ground only an upward intent starts a climb.
        if (player.method_24828() && !up) {
            lockedY = Double.NaN; holding = false; return;
        }
        if (player.method_24828()) {
            double[] horiz = crawlInput(mc, player, false);
            // Moving away from the wall is not climbing intent.
            if (horiz[0] * wall.method_10148() + horiz[1] * wall.method_10165() < -1e-4) {
                lockedY = Double.NaN; holding = false; return;
            }
        }
        holding = true;

        double hugX = wall.method_10148() * WALL_HUG, hugZ = wall.method_10165() * WALL_HUG;
        double climbSpeed = mc.field_1690.field_1867.method_1434() ? CLIMB_FAST : CLIMB_SPEED;
        // Sprint and sneak combine: 0.22 * 0.28 = 0.0616, or 0.09 * 0.28 = 0.0252 without sprint.
        if (mc.field_1690.field_1832.method_1434()) climbSpeed *= FINE_FACTOR;
        if (up) {
            lockedY = Double.NaN;
            if (wallContinuesAboveHead(player, wall)) {
                player.method_18800(hugX, climbSpeed, hugZ);
            } else {
                // The wall ends at the head: rise to its top, then launch up and over it.
                double feet = player.method_5829().field_1322;
                // With no known top, remaining is 0 and the launch fires at once.
                double remaining = Double.isNaN(activeWallTop) ? 0.0 : activeWallTop - feet;
                if (remaining > 0.1) {
                    // Capped at the remaining height so the rise never passes the top. With the
                    // top at 65.0 and the feet at 64.95, it launches instead.
                    player.method_18800(hugX, Math.min(climbSpeed, remaining), hugZ);
                } else {
                    player.method_18800(wall.method_10148() * CROSS_FWD, CROSS_POP, wall.method_10165() * CROSS_FWD);
                    mantleCooldown = CROSS_COOLDOWN;
                    // Clearing the wall stops grace from grabbing it again once the cooldown ends.
                    activeWall = null; activeWallTop = Double.NaN;
                    holding = false;
                }
            }
        } else if (down) {
            lockedY = Double.NaN;
            player.method_18800(hugX, -climbSpeed, hugZ);
        } else {
            // Locked on the first idle tick; resetting Y every tick cancels any drift.
            if (Double.isNaN(lockedY)) lockedY = player.method_23318();
            player.method_18800(hugX, 0, hugZ);
            player.method_5814(player.method_23317(), lockedY, player.method_23321());
        }
        player.field_6017 = 0;
        player.field_6007 = true;
    }

    /** Crawl along a ceiling; sneaking lets go. */
    private static void tickCeiling(class_310 mc, class_746 player) {
        lockedY = Double.NaN;
        if (mc.field_1690.field_1832.method_1434()) { holding = false; return; }
        // Standing on the ground under a ceiling only grabs it with jump held.
        if (player.method_24828() && !mc.field_1690.field_1903.method_1434()) { holding = false; return; }
        holding = true;
        double[] steer = crawlInput(mc, player, true);
        // Re-assert Y each tick once anchored; horizontal motion stays free.
        double anchor = hangAnchor(player);
        if (Double.isNaN(anchor)) {
            // Without an anchor (no pose yet), the player keeps rising at CEIL_HUG until one
            // appears.
            player.method_18800(steer[0], CEIL_HUG, steer[1]); // still approaching
        } else {
            player.method_18800(steer[0], 0.0, steer[1]);
            player.method_5814(player.method_23317(), anchor, player.method_23321());
        }
        player.field_6017 = 0;
        player.field_6007 = true;
    }

    /** The Y to hang at below the ceiling, or NaN without a ceiling or pose.
     *  The player's head sits 1.8 * scale above the feet, so the feet go that
     *  far below the ceiling's bottom face. */
    private static double hangAnchor(class_746 player) {
        if (!Double.isNaN(ceilBottom) && PoseManager.getPose(player.method_5667()) != null) {
            // The extra 0.001 keeps the head just under the face. With a bottom face at 70.0 and a
            // multiplier of 1, the feet go to 68.199.
            return ceilBottom - 1.8 * player.method_55693() - 0.001;
        }
        return Double.NaN;
    }

    /** Horizontal velocity from the movement keys and the camera's yaw; the
     *  strafe axis can be flipped for hanging upside-down.
     *  MC yaw: forward = (-sin y, cos y), left = (cos y, sin y). */
    private static double[] crawlInput(class_310 mc, class_746 player, boolean flip) {
        double forward = (mc.field_1690.field_1894.method_1434() ? 1 : 0) - (mc.field_1690.field_1881.method_1434() ? 1 : 0);
        double strafe  = (mc.field_1690.field_1913.method_1434() ? 1 : 0) - (mc.field_1690.field_1849.method_1434() ? 1 : 0);
        // Upside-down, left and right swap, so strafe is mirrored.
        if (flip) strafe = -strafe;
        if (forward == 0 && strafe == 0) return new double[] { 0, 0 };
        double radYaw = Math.toRadians(player.method_36454());
        double sin = Math.sin(radYaw), cos = Math.cos(radYaw);
        // Sneaking slows the crawl by the fine-motion factor.
        double speed = mc.field_1690.field_1832.method_1434() ? CRAWL_SPEED * FINE_FACTOR : CRAWL_SPEED;
        // Diagonal input is not normalised: forward plus strafe moves at about 0.12 * 1.41 ≈ 0.17.
        double horizX = (forward * -sin + strafe * cos) * speed;
        double horizZ = (forward * cos + strafe * sin) * speed;
        return new double[] { horizX, horizZ };
    }

    private static boolean clingableAt(class_1937 world, class_2338 pos) {
        return !Double.isNaN(clingTopAt(world, pos));
    }

    /** World Y of the block's bottom face if it can serve as a ceiling, else NaN. */
    private static double clingBottomAt(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_10499)) return Double.NaN;
        class_265 shape = state.method_26220(world, pos);
        if (shape.method_1110()) return Double.NaN;
        // A ceiling needs at least 0.5 of collision height. A shape from 0.5 to 1.0 in block Y 70
        // qualifies, with its bottom face at 70.5.
        if (shape.method_1105(class_2350.class_2351.field_11052)
                - shape.method_1091(class_2350.class_2351.field_11052) < MIN_CEILING_THICKNESS) return Double.NaN;
        return pos.method_10264() + shape.method_1091(class_2350.class_2351.field_11052);
    }

    /** World Y of the block's top if it can serve as a wall, else NaN. Ladders and slabs never do. */
    private static double clingTopAt(class_1937 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_10499)) return Double.NaN;
        if (state.method_26204() instanceof class_2482) return Double.NaN;
        class_265 shape = state.method_26220(world, pos);
        if (shape.method_1110()) return Double.NaN;
        double top = shape.method_1105(class_2350.class_2351.field_11052);
        // The shape must reach at least half a block. A full block at Y 64 gives a top of 65.0.
        if (top < MIN_WALL_HEIGHT) return Double.NaN;
        return pos.method_10264() + top;
    }
}
