package com.fenretix.mechachameleon.client;

import com.fenretix.mechachameleon.net.CeilingC2S;
import com.fenretix.mechachameleon.net.ClimbStateC2S;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2561;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Client-side wall & ceiling cling for the hide & seek minigame.
 *
 * <p><b>Walls</b>: while the cling is on you grip any wall next to you whose collision shape
 * is at least half a block tall. Forward/jump climbs (faster while sprinting), back/sneak
 * climbs down, and with no input you hold your height. At the wall's top you hop over the
 * lip with a small forward push. Fall distance is reset every tick while clinging.
 *
 * <p><b>Ceilings</b>: with a clingable block just above your head you crawl along it.
 * Forward/back move, left/right strafe (mirrored), and sneak lets go.
 *
 * <p>Cling and ceiling state are reported to the server.
 */
public final class SpiderClimb {
    /**
     * Holds only static state and methods; no instances are created.
     */
    private SpiderClimb() {}

    private static final double CLIMB_SPEED = 0.09;
    private static final double CLIMB_FAST = 0.22;  // while sprint is held
    private static final double CRAWL_SPEED = 0.12;
    private static final double CEIL_HUG = 0.10;   // upward pull that keeps you against the ceiling

    private static boolean active = false;
    private static double lockedY = Double.NaN;
    // Position-freeze pin, held while PositionLock keeps us planted.
    private static boolean pinned = false;
    private static double pinX, pinY, pinZ;
    private static final double WALL_HUG = 0.06;   // push into the wall to keep contact
    private static final double CROSS_FWD = 0.24;  // push toward the wall while hopping over its top
    private static final double CROSS_POP = 0.12;  // small rise to clear the lip
    private static final int CROSS_COOLDOWN = 8;   // ticks to skip clinging after a hop
    private static int mantleCooldown = 0;

    public static boolean isActive() { return active; }

    // Ceiling state is only sent to the server when it changes.
    private static boolean onCeiling = false;
    public static boolean isOnCeiling() { return onCeiling; }

    private static boolean lastSentCeiling = false;
    /**
     * Sends only on a change, so calling this every tick does nothing while the ceiling state
     * stays the same.
     */
    private static void syncCeiling() {
        if (onCeiling == lastSentCeiling) return;
        lastSentCeiling = onCeiling;
        if (ClientPlayNetworking.canSend(CeilingC2S.ID)) ClientPlayNetworking.send(new CeilingC2S(onCeiling));
    }

    /**
     * With no role chosen the toggle is refused and no state or packet changes. Otherwise every
     * climb field is cleared before the new state is sent.
     */
    public static void toggle(class_310 client) {
        if (HideSeekGame.getRole() == HideSeekGame.Role.NONE) {
            if (client.field_1724 != null) {
                client.field_1724.method_7353(
                        class_2561.method_43470("§ePick a role first — /chameleonhider or /chameleonseeker"), true);
            }
            return;
        }
        active = !active;
        lockedY = Double.NaN;
        onCeiling = false; syncCeiling();
        activeWall = null;
        wallGrace = 0; mantleCooldown = 0;
        if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
            ClientPlayNetworking.send(new ClimbStateC2S(active));
        }
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(
                    "Wall-cling: " + (active ? "§aON" : "§cOFF")), true);
        }
    }

    /** Force the cling off and clear its state. */
    public static void forceOff(class_310 client) {
        // Already off: returns before sending, so repeated calls add no extra packets.
        if (!active) return;
        active = false;
        lockedY = Double.NaN;
        onCeiling = false; syncCeiling();
        activeWall = null;
        wallGrace = 0; mantleCooldown = 0; pinned = false;
        if (ClientPlayNetworking.canSend(ClimbStateC2S.ID)) {
            ClientPlayNetworking.send(new ClimbStateC2S(false));
        }
    }

    public static void tick(class_310 client) {
        class_746 player = client.field_1724;
        // Inactive or no player: all cling state is cleared each tick, so turning the cling back
        // on starts fresh.
        if (!active || player == null) {
            pinned = false; // released — drop the freeze pin
            onCeiling = false; syncCeiling();
            activeWall = null;
            wallGrace = 0; mantleCooldown = 0;
            return;
        }

        // Position-freeze: while PositionLock holds us planted, re-snap every tick to the
        // first planted spot and bail before the climb physics.
        if (PositionLock.isLocked()) {
            // The pin is captured only on the first locked tick. Later ticks snap back to it, so
            // the position can't creep while locked.
            if (!pinned) {
                pinX = player.method_23317(); pinY = player.method_23318(); pinZ = player.method_23321();
                pinned = true;
            }
            player.method_18800(0, 0, 0);
            player.method_5814(pinX, pinY, pinZ);
            player.field_6017 = 0;
            player.field_6007 = true;
            activeWall = null;
            wallGrace = 0; mantleCooldown = 0;
            return;
        }

        // Post-hop cooldown: don't re-cling for a few ticks after hopping over a wall's top.
        if (mantleCooldown > 0) { mantleCooldown--; return; }
        pinned = false;

        // A ceiling overhead takes priority over walls.
        onCeiling = hasCeiling(player);
        syncCeiling();
        // A ceiling clears the wall latch and grace, so dropping off a ceiling never resumes an
        // old wall.
        if (onCeiling) {
            tickCeiling(client, player);
            activeWall = null;
            wallGrace = 0;
            return;
        }

        // walls: grip the first clingable wall touching you and remember its top.
        class_2350 wall = findWall(player);
        if (wall != null) {
            // probeTop is a side effect of findWall and is only valid right after it returns
            // non-null, so it is copied here at once.
            activeWall = wall; activeWallTop = probeTop; wallGrace = 0;
            tickWall(client, player, wall);
            return;
        }
        // wall no longer found next to you — keep climbing the last-seen face for a few
        // ticks, but only while your feet are still below its top.
        if (activeWall != null && wallGrace < WALL_GRACE_TICKS && !Double.isNaN(activeWallTop) && player.method_5829().field_1322 < activeWallTop - 0.01) {
            wallGrace++;
            tickWall(client, player, activeWall);
            return;
        }
        // Clearing lockedY makes the next hold capture a fresh height instead of snapping back to
        // an old one.
        activeWall = null; activeWallTop = Double.NaN; lockedY = Double.NaN;
        // fell off the wall — release and let normal gravity/movement take over
    }

    /** How long to keep climbing after losing a latched wall (ticks). */
    private static final int WALL_GRACE_TICKS = 20;
    /** Grace state: the wall we're climbing, its top, and how many ticks since we last saw it. */
    private static class_2350 activeWall = null;
    private static double activeWallTop = Double.NaN;
    private static int wallGrace = 0;

    private static void tickWall(class_310 client, class_746 player, class_2350 wall) {
        boolean up = client.field_1690.field_1894.method_1434() || client.field_1690.field_1903.method_1434();
        boolean down = client.field_1690.field_1881.method_1434() || client.field_1690.field_1832.method_1434();
        // Both directions held cancel out and fall through to the hold branch.
        if (up && down) { up = false; down = false; }

        // grounded with no climb intent: don't cling.
        if (player.method_24828() && !up) { lockedY = Double.NaN; return; }

        // on the ground, don't cling while the movement input points away from this wall.
        if (player.method_24828()) {
            double[] mv = crawlInput(client, player, false);
            // Dot product of the input against the wall direction; below zero means heading away.
            // The small tolerance lets purely sideways input (dot 0) still cling. This is only
            // checked on the ground, so in the air any input clings.
            if (mv[0] * wall.method_10148() + mv[1] * wall.method_10165() < -1e-4) {
                lockedY = Double.NaN;
                return;
            }
        }

        // small push into the wall to stay in contact
        double stickX = WALL_HUG * wall.method_10148();
        double stickZ = WALL_HUG * wall.method_10165();
        // Sprint changes the speed both up and down: 0.22 instead of 0.09 per tick.
        double a = client.field_1690.field_1867.method_1434() ? CLIMB_FAST : CLIMB_SPEED;

        if (up) {
            lockedY = Double.NaN;
            if (wallContinuesAboveHead(player, wall)) {
                player.method_18800(stickX, a, stickZ);
            } else {
                double feet = player.method_5829().field_1322;
                // An unknown top counts as 0 remaining, so the hop branch runs. Example: top 66.0,
                // feet 65.5 gives 0.5 left and a rise of min(0.09, 0.5) = 0.09; feet 65.95 gives
                // 0.05 left and a hop.
                double remaining = Double.isNaN(activeWallTop) ? 0 : activeWallTop - feet;
                if (remaining > 0.1) {
                    // the wall ends below head height — rise at most the remaining height
                    // so you don't overshoot its top.
                    player.method_18800(stickX, Math.min(a, remaining), stickZ);
                } else {
                    // at the wall's top — hop forward over the lip.
                    player.method_18800(CROSS_FWD * wall.method_10148(), CROSS_POP, CROSS_FWD * wall.method_10165());
                    // The cooldown stops the next tick from gripping the same wall again and
                    // cancelling the hop. Clearing the wall and its top keeps grace from resuming
                    // it.
                    mantleCooldown = CROSS_COOLDOWN;
                    activeWall = null; activeWallTop = Double.NaN;
                }
            }
        } else if (down) {
            lockedY = Double.NaN;
            player.method_18800(stickX, -a, stickZ);
        } else {
            // no input: hold the current height.
            if (Double.isNaN(lockedY)) lockedY = player.method_23318();
            player.method_18800(stickX, 0.0, stickZ);
            player.method_5814(player.method_23317(), lockedY, player.method_23321());
        }
        player.field_6017 = 0;
        player.field_6007 = true;
    }

    /** Ceiling crawl. W/S move along the ceiling, A/D strafe. */
    private static void tickCeiling(class_310 client, class_746 player) {
        // The ceiling crawl never uses the wall's held height.
        lockedY = Double.NaN;
        // sneak lets go of the ceiling
        if (client.field_1690.field_1832.method_1434()) return;
        // Standing on the ground under a ceiling doesn't hug it unless jump is held.
        if (player.method_24828() && !client.field_1690.field_1903.method_1434()) return;

        double[] m = crawlInput(client, player, true);
        // The constant upward pull each tick keeps you pressed to the ceiling; once it stops
        // (sneak), gravity acts.
        player.method_18800(m[0], CEIL_HUG, m[1]);
        player.field_6017 = 0;
        player.field_6007 = true;
    }

    /**
     * Horizontal movement from WASD relative to the current yaw.
     * {@code flipStrafe} reverses A/D (used on ceilings).
     * Returns {vx, vz}; zero if no key is down.
     */
    private static double[] crawlInput(class_310 mc, class_746 player, boolean flipStrafe) {
        // Each axis is -1, 0 or +1, and both keys on one axis cancel.
        double forward = (mc.field_1690.field_1894.method_1434() ? 1 : 0) - (mc.field_1690.field_1881.method_1434() ? 1 : 0);
        double side = (mc.field_1690.field_1913.method_1434() ? 1 : 0) - (mc.field_1690.field_1849.method_1434() ? 1 : 0);
        if (flipStrafe) side = -side;
        if (forward == 0 && side == 0) return new double[] { 0, 0 };
        // Example: at yaw 0, forward gives (0, +0.12); at yaw 90, forward gives (-0.12, 0).
        // Forward plus a strafe key gives about 0.17 (0.12·√2).
        double la = Math.toRadians(player.method_36454());
        double sn = Math.sin(la), cs = Math.cos(la);
        double vx = (forward * (-sn) + side * cs) * CRAWL_SPEED;
        double vz = (forward * cs + side * sn) * CRAWL_SPEED;
        return new double[] { vx, vz };
    }

    // ---- block shape scan --------------------------------------------------------

    /** True if the block at {@code pos} is a cling surface (see clingTopAt). */
    private static boolean clingableAt(class_1937 world, class_2338 pos) {
        return !Double.isNaN(clingTopAt(world, pos));
    }

    private static final double MIN_WALL_HEIGHT = 0.5; // minimum collision height to cling to
    private static final double PROBE_REACH = 0.3;

    /** True if the block just above the player's head is a cling surface. */
    private static boolean hasCeiling(class_746 player) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        // Samples the block 0.10 above the head, in the player's centre column.
        class_2338 above = class_2338.method_49637(player.method_23317(), box.field_1325 + 0.10, player.method_23321());
        return clingableAt(world, above);
    }

    /**
     * True if the block just above your head, one step toward the wall, is still a cling
     * surface — i.e. the wall continues past your head.
     */
    private static boolean wallContinuesAboveHead(class_746 player, class_2350 wall) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        // The column is the block the player's centre is in, shifted one block toward the wall.
        int headY = class_3532.method_15357(box.field_1325 + 0.10);
        class_2338 front = new class_2338(
                class_3532.method_15357(player.method_23317()) + wall.method_10148(),
                headY,
                class_3532.method_15357(player.method_23321()) + wall.method_10165());
        return clingableAt(world, front);
    }

    /** Top of the wall last found in {@link #findWall} (set as a side effect). */
    private static double probeTop = Double.NaN;

    /** First horizontal direction with a clingable wall touching the player, or null. */
    private static class_2350 findWall(class_746 player) {
        class_1937 world = player.method_37908();
        class_238 box = player.method_5829();
        // Directions are tried in a fixed order and the first hit wins, so with walls on two sides
        // the earlier one is climbed.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            if (wallInDirection(world, box, dir)) return dir;
        }
        return null;
    }

    /**
     * Is any cling surface within a thin slab just outside the box's face toward {@code dir},
     * at the player's height? On success the highest surface top is stored in {@link #probeTop}.
     */
    private static boolean wallInDirection(class_1937 world, class_238 box, class_2350 dir) {
        double minX = box.field_1323, maxX = box.field_1320, minZ = box.field_1321, maxZ = box.field_1324;
        switch (dir) {
            // The slab runs from 0.05 inside the face to 0.30 outside it. Example: maxX 10.3 gives
            // a slab from 10.25 to 10.6, which covers block column 10 only.
            case field_11034 -> { minX = box.field_1320 - 0.05; maxX = box.field_1320 + 0.30; }
            case field_11039 -> { maxX = box.field_1323 + 0.05; minX = box.field_1323 - 0.30; }
            case field_11035 -> { minZ = box.field_1324 - 0.05; maxZ = box.field_1324 + 0.30; }
            case field_11043 -> { maxZ = box.field_1321 + 0.05; minZ = box.field_1321 - 0.30; }
            default -> { return false; }
        }
        int bx0 = class_3532.method_15357(minX);
        // The tiny epsilon keeps a max edge lying exactly on a block boundary from pulling in the
        // next block.
        int bx1 = class_3532.method_15357(maxX - 1.0e-7);
        int bz0 = class_3532.method_15357(minZ);
        int bz1 = class_3532.method_15357(maxZ - 1.0e-7);
        // only blocks at the player's own height count
        int by0 = class_3532.method_15357(box.field_1322);
        // Taken 0.01 below the head so a top exactly on a block boundary doesn't add the block
        // above. Example: feet 64.0, head 65.8 scans rows 64 and 65.
        int by1 = class_3532.method_15357(box.field_1325 - 0.01);
        double top = Double.NaN;
        class_2338.class_2339 pos = new class_2338.class_2339();
        for (int bx = bx0; bx <= bx1; bx++)
            for (int bz = bz0; bz <= bz1; bz++)
                for (int by = by0; by <= by1; by++) {
                    pos.method_10103(bx, by, bz);
                    double t = clingTopAt(world, pos);
                    // The highest top wins, so a tall block beside a short one sets the climb
                    // limit.
                    if (!Double.isNaN(t) && (Double.isNaN(top) || t > top)) top = t;
                }
        if (Double.isNaN(top)) return false;
        // On failure probeTop keeps its old value.
        probeTop = top;
        return true;
    }

    /**
     * World Y of the top of a cling surface at {@code pos}, or NaN if it isn't one: a
     * non-barrier block whose collision shape is at least {@code MIN_WALL_HEIGHT} tall.
     */
    private static double clingTopAt(class_1937 world, class_2338 pos) {
        // barriers never count as cling surfaces
        class_2680 state = world.method_8320(pos);
        if (state.method_27852(class_2246.field_10499)) return Double.NaN;
        class_265 shape = state.method_26220(world, pos);
        // An empty collision shape is never a cling surface.
        if (shape.method_1110()) return Double.NaN;
        double h = shape.method_1105(class_2350.class_2351.field_11052);
        // Example: a shape 0.5 tall at y 64 gives a top of 64.5 and counts; a shape 0.4 tall gives
        // NaN.
        return h >= MIN_WALL_HEIGHT ? pos.method_10264() + h : Double.NaN;
    }


}
