/*
 * Client-side paint-gun effects: onShot turns a shot packet into a ball in flight plus a burst of
 * puffs, tick advances all state once per game tick, and render draws everything as tinted,
 * textured quads each frame. Balls land as decals when their tick age reaches their flight length.
 * Decals expire after HOLD_MS plus FADE_MS, and puffs after PUFF_LIFE_MS. The three static lists
 * are shared by these entry points, and each list is only touched while holding that list's own
 * lock. Positions are stored in world space, and render subtracts the camera position from every
 * vertex.
 */
package com.fenretix.mechachameleon.client;

import com.fenretix.mechachameleon.net.PaintShotS2C;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2382;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_638;
import net.minecraft.class_761;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Client-side FX for the gun: a paintball travels from gun to impact, then lands as a
 * textured decal floating just off the hit block's face. We place the quad ourselves
 * in world space on the block's hit face, so it tracks the block exactly and can't
 * z-fight into the surface. Each ball draws its own color over a splat texture.
 */
public final class PaintFx {

    /** Splat variant textures. */
    private static final class_2960[] SPLAT_TEX = new class_2960[]{
            class_2960.method_60655("mechachameleon", "textures/misc/paint_splat_0.png"),
            class_2960.method_60655("mechachameleon", "textures/misc/paint_splat_1.png"),
            class_2960.method_60655("mechachameleon", "textures/misc/paint_splat_2.png"),
            class_2960.method_60655("mechachameleon", "textures/misc/paint_splat_3.png"),
            class_2960.method_60655("mechachameleon", "textures/misc/paint_splat_4.png")
    };

    /**
     * floorMod keeps any variant, negative included, inside the array: -1 maps to 4 and 7 maps to
     * 2.
     */
    private static class_2960 tex(int variant) {
        return SPLAT_TEX[Math.floorMod(variant, SPLAT_TEX.length)];
    }

    /** Flight speed in blocks/tick — how fast the ball leaves the barrel. */
    private static final double BALL_SPEED = 2.2;
    /**
     * Lower bound on flight ticks, so even a point-blank shot is drawn in flight for two ticks
     * before it lands.
     */
    private static final int MIN_FLIGHT = 2;
    /** Size of the little flying ball quad (half-extent). */
    private static final double BALL_HALF = 0.16;
    /** Decal quad half-extent. */
    private static final double DECAL_HALF = 0.7;
    /** Decal alpha before fading starts. */
    private static final int DECAL_ALPHA = 235;
    /** How long a decal stays before fading (ms). */
    private static final long HOLD_MS = 3500;
    /**
     * After HOLD_MS, alpha falls linearly to zero over this span, and tick drops the decal once
     * its age exceeds 3500 + 1500 = 5000 ms.
     */
    private static final long FADE_MS = 1500;
    /**
     * Enforced in land by discarding the oldest decals first.
     */
    private static final int MAX_DECALS = 400;
    /** Base offset off the face + per-layer step so coplanar decals don't z-flicker. */
    private static final double DECAL_BASE_OFFSET = 0.01;
    /**
     * With 12 layers the offsets run from 0.01 to 0.01 + 11 × 0.0035 = 0.0485 blocks off the face.
     */
    private static final double DECAL_LAYER_STEP = 0.0035;
    private static final int DECAL_LAYERS = 12;
    /**
     * Shared counter bumped by every Decal constructor; only its remainder modulo DECAL_LAYERS is
     * used.
     */
    private static int decalSeq = 0;

    /** A ball in transit. Everything is captured at shot time. */
    private static final class Shot {
        final class_243 origin, hit;
        final int color;
        final int flight;
        final int variant;
        /**
         * face is an index into the direction enum's values; tick creates no decal when it is out
         * of range.
         */
        final class_2338 block; final int face;
        /**
         * Whole ticks since the shot was queued; render adds the partial tick so the ball moves
         * smoothly between ticks.
         */
        float age;
        Shot(class_243 o, class_243 h, int color, int flight, class_2338 b, int face, int variant) {
            this.origin = o; this.hit = h; this.color = color; this.flight = flight;
            this.block = b; this.face = face; this.variant = variant;
        }
    }

    /** A short burst of tiny tinted puffs that fly out from the gun and fade.
     *  World-space position + velocity; interpolated at render. */
    private static final int PUFF_COUNT = 4;
    /**
     * Over this lifetime a puff's half-extent grows from 0.10 to 0.36 and its alpha falls from 170
     * to 0.
     */
    private static final long PUFF_LIFE_MS = 620;
    private static final double PUFF_START = 0.10;
    private static final double PUFF_GROW = 0.26;
    private static final int PUFF_ALPHA = 170;
    /**
     * Position and velocity are stepped in tick. bornMs is wall-clock time, so fading follows real
     * time rather than ticks.
     */
    private static final class Puff {
        double x, y, z, vx, vy, vz;
        final int color;
        final long bornMs;
        Puff(double x, double y, double z, double vx, double vy, double vz, int color) {
            this.x = x; this.y = y; this.z = z; this.vx = vx; this.vy = vy; this.vz = vz;
            this.color = color; this.bornMs = System.currentTimeMillis();
        }
    }
    /**
     * Guarded by synchronizing on the list itself, like SHOTS and DECALS.
     */
    private static final List<Puff> PUFFS = new ArrayList<>();

    /** A landed decal glued to a block face. */
    private static final class Decal {
        final class_243 center;
        final class_2338 block;
        final class_2350 face;
        final int color, variant;
        /**
         * Distance along the face normal, fixed at construction from the layer counter.
         */
        final double offset;
        final long bornMs;
        Decal(class_243 c, class_2338 b, class_2350 f, int color, int variant) {
            this.center = c; this.block = b; this.face = f; this.color = color; this.variant = variant;
            // Cycle offset layers so every decal sits off the face and any landing on
            // the exact same face spread across distinct planes — no z-fighting/flicker.
            this.offset = DECAL_BASE_OFFSET + (decalSeq++ % DECAL_LAYERS) * DECAL_LAYER_STEP;
            // Wall-clock birth time, used both for the fade in render and for expiry in tick.
            this.bornMs = System.currentTimeMillis();
        }
    }

    /**
     * Oldest first. land appends to DECALS and trims from index 0.
     */
    private static final List<Shot> SHOTS = new ArrayList<>();
    private static final List<Decal> DECALS = new ArrayList<>();

    /**
     * Static-only holder; never instantiated.
     */
    private PaintFx() {}

    /** Queues a ball in flight and spawns its puff burst. */
    public static void onShot(PaintShotS2C s) {
        class_243 origin = new class_243(s.ox(), s.oy(), s.oz());
        class_243 hit = new class_243(s.hx(), s.hy(), s.hz());
        // Flight ticks are the distance divided by speed, rounded: 11 blocks / 2.2 gives 5 ticks,
        // while 2 blocks rounds to 1 and is raised to MIN_FLIGHT, 2.
        int flight = (int) Math.max(MIN_FLIGHT, Math.round(origin.method_1022(hit) / BALL_SPEED));
        synchronized (SHOTS) {
            SHOTS.add(new Shot(origin, hit, s.color(), flight, s.block(), s.face(), s.variant()));
        }

        // Paint puff from the gun: tinted particles spraying out and forward toward the
        // target, fading as they drift — spawned at the shot origin.
        class_243 dir = hit.method_1020(origin);
        // Normalizes only when the squared length is above 1e-6. A shot whose origin equals its
        // hit falls back to +z instead of dividing by zero.
        dir = dir.method_1027() > 1.0E-6 ? dir.method_1029() : new class_243(0, 0, 1);
        synchronized (PUFFS) {
            for (int i = 0; i < PUFF_COUNT; i++) {
                // Each puff gets 0.03–0.06 blocks/tick along the shot direction, up to ±0.03
                // random spread on x and z, and ±0.025 on y plus a 0.02 upward bias.
                double fwd = 0.030 + Math.random() * 0.030;       // strong forward travel
                double vx = dir.field_1352 * fwd + (Math.random() - 0.5) * 0.060;
                double vy = dir.field_1351 * fwd + (Math.random() - 0.5) * 0.050 + 0.020;
                double vz = dir.field_1350 * fwd + (Math.random() - 0.5) * 0.060;
                PUFFS.add(new Puff(origin.field_1352, origin.field_1351, origin.field_1350, vx, vy, vz, s.color()));
            }
        }
    }

    /**
     * Empties all three lists, each under its own lock, so no ball lands and no decal or puff
     * remains afterwards.
     */
    public static void clear() {
        synchronized (SHOTS) { SHOTS.clear(); }
        synchronized (DECALS) { DECALS.clear(); }
        synchronized (PUFFS) { PUFFS.clear(); }
    }

    /** Advances balls in flight (landing them as decals), expires old decals and
     *  steps the puffs. */
    public static void tick() {
        synchronized (SHOTS) {
            // Walks backwards so remove(i) never shifts an unvisited element into the current
            // index.
            for (int i = SHOTS.size() - 1; i >= 0; i--) {
                Shot sh = SHOTS.get(i);
                sh.age += 1f;
                if (sh.age >= sh.flight) {
                    // A shot with an invalid face index is still removed but leaves no decal.
                    if (sh.face >= 0 && sh.face < class_2350.values().length) {
                        // land takes the DECALS lock while SHOTS is held. Render never nests these
                        // locks, so the two cannot deadlock against each other.
                        land(new Decal(sh.hit, sh.block, class_2350.values()[sh.face], sh.color, sh.variant));
                    }
                    SHOTS.remove(i);
                }
            }
        }
        // One timestamp per tick so every decal and puff is judged against the same instant.
        long now = System.currentTimeMillis();
        synchronized (DECALS) {
            for (int i = DECALS.size() - 1; i >= 0; i--) {
                if (now - DECALS.get(i).bornMs > HOLD_MS + FADE_MS) DECALS.remove(i);
            }
        }
        // Step the puffs: fly out, slow with air drag, drift a touch upward, fade by life.
        synchronized (PUFFS) {
            for (int i = PUFFS.size() - 1; i >= 0; i--) {
                Puff p = PUFFS.get(i);
                p.x += p.vx; p.y += p.vy; p.z += p.vz;
                // 0.86 drag per tick shrinks 0.05 to 0.043 after one step. The 0.006 lift drives
                // vertical speed toward 0.006 / (1 − 0.86) ≈ 0.043, a steady upward drift.
                p.vx *= 0.86; p.vz *= 0.86; p.vy = p.vy * 0.86 + 0.006;
                // The position is still stepped on the tick a puff expires.
                if (now - p.bornMs > PUFF_LIFE_MS) PUFFS.remove(i);
            }
        }
    }

    /**
     * Appends, then removes from the front until at most MAX_DECALS remain, so the oldest decals
     * vanish first.
     */
    private static void land(Decal d) {
        synchronized (DECALS) {
            DECALS.add(d);
            while (DECALS.size() > MAX_DECALS) DECALS.remove(0);
        }
    }

    /**
     * Draws decals, then balls, then puffs, each pass holding only its own list's lock.
     */
    public static void render(WorldRenderContext ctx) {
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) return;
        boolean anyDecal, anyShot, anyPuff;
        synchronized (DECALS) { anyDecal = !DECALS.isEmpty(); }
        synchronized (SHOTS) { anyShot = !SHOTS.isEmpty(); }
        synchronized (PUFFS) { anyPuff = !PUFFS.isEmpty(); }
        // Skips the camera and matrix work when there is nothing to draw.
        if (!anyDecal && !anyShot && !anyPuff) return;

        // Every vertex subtracts this position, because the pose matrix expects camera-relative
        // coordinates.
        class_243 cam = ctx.camera().method_19326();
        class_4587.class_4665 entry = ctx.matrixStack().method_23760();
        long now = System.currentTimeMillis();

        // ---- Landed paint decals (world-pinned quads, fade over time) ----
        synchronized (DECALS) {
            for (Decal d : DECALS) {
                long age = now - d.bornMs;
                // Example: at age 4250 ms the fade is 750 / 1500 = 0.5 through, giving alpha
                // (int)(235 × 0.5) = 117.
                int alpha = age < HOLD_MS
                        ? DECAL_ALPHA
                        : (int) (DECAL_ALPHA * (1.0 - (age - HOLD_MS) / (double) FADE_MS));
                // Reached between age 5000 ms and the next tick that removes the decal.
                if (alpha <= 0) continue;

                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(d.variant)));
                class_2382 n = d.face.method_10163();
                // Light is sampled at the block one step across the hit face, the cell the decal
                // faces, not inside the hit block itself.
                int light = class_761.method_23794(world, d.block.method_10093(d.face));

                // Pushes the center along the face normal by this decal's layer offset.
                double cx = d.center.field_1352 + n.method_10263() * d.offset;
                double cy = d.center.field_1351 + n.method_10264() * d.offset;
                double cz = d.center.field_1350 + n.method_10260() * d.offset;

                double ux, uy, uz, vx, vy, vz;
                // Picks two tangents lying in the face plane. The first case spans x and z, the
                // second z and y, and every other axis x and y, so the quad lies flat against the
                // face.
                switch (d.face.method_10166()) {
                    case field_11052: ux = 1; uy = 0; uz = 0; vx = 0; vy = 0; vz = 1; break;
                    case field_11048: ux = 0; uy = 0; uz = 1; vx = 0; vy = 1; vz = 0; break;
                    default: ux = 1; uy = 0; uz = 0; vx = 0; vy = 1; vz = 0; break;
                }
                // Scaled to 0.7, the decal spans 1.4 blocks, wider than one block face.
                ux *= DECAL_HALF; uy *= DECAL_HALF; uz *= DECAL_HALF;
                vx *= DECAL_HALF; vy *= DECAL_HALF; vz *= DECAL_HALF;

                // Corners go −u−v, −u+v, +u+v, +u−v, matching the texture coordinates 0,0 / 0,1 /
                // 1,1 / 1,0 written in quad.
                quad(vc, entry, d.color, alpha, light, n.method_10263(), n.method_10264(), n.method_10260(),
                        cx - ux - vx - cam.field_1352, cy - uy - vy - cam.field_1351, cz - uz - vz - cam.field_1350,
                        cx - ux + vx - cam.field_1352, cy - uy + vy - cam.field_1351, cz - uz + vz - cam.field_1350,
                        cx + ux + vx - cam.field_1352, cy + uy + vy - cam.field_1351, cz + uz + vz - cam.field_1350,
                        cx + ux - vx - cam.field_1352, cy + uy - vy - cam.field_1351, cz + uz - vz - cam.field_1350);
            }
        }

        // Partial progress toward the next tick, used to interpolate balls and puffs between tick
        // updates.
        float tickDelta = client.method_60646().method_60637(false);
        // Rotating the unit x and y axes by the camera orientation gives world-space right and up
        // vectors, so ball and puff quads always face the viewer.
        Quaternionf rot = ctx.camera().method_23767();
        Vector3f right = rot.transform(new Vector3f(1, 0, 0), new Vector3f());
        Vector3f up = rot.transform(new Vector3f(0, 1, 0), new Vector3f());

        // ---- Paintballs flying from gun to target ----
        synchronized (SHOTS) {
            for (Shot sh : SHOTS) {
                // Fraction of the path covered, capped at 1: age 2 with tickDelta 0.5 over a
                // 5-tick flight gives 0.5, the midpoint.
                double t = Math.min(1.0, (sh.age + tickDelta) / sh.flight);
                double px = sh.origin.field_1352 + (sh.hit.field_1352 - sh.origin.field_1352) * t;
                double py = sh.origin.field_1351 + (sh.hit.field_1351 - sh.origin.field_1351) * t;
                double pz = sh.origin.field_1350 + (sh.hit.field_1350 - sh.origin.field_1350) * t;

                double rx = right.x * BALL_HALF, ry = right.y * BALL_HALF, rz = right.z * BALL_HALF;
                double ax = up.x * BALL_HALF, ay = up.y * BALL_HALF, az = up.z * BALL_HALF;

                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(sh.variant)));
                // Full alpha and the maximum packed light 0xF000F0, so the ball is drawn at full
                // brightness regardless of surrounding light.
                quad(vc, entry, sh.color, 255, 0xF000F0, -right.x, -right.y, -right.z,
                        px - rx - ax - cam.field_1352, py - ry - ay - cam.field_1351, pz - rz - az - cam.field_1350,
                        px - rx + ax - cam.field_1352, py - ry + ay - cam.field_1351, pz - rz + az - cam.field_1350,
                        px + rx + ax - cam.field_1352, py + ry + ay - cam.field_1351, pz + rz + az - cam.field_1350,
                        px + rx - ax - cam.field_1352, py + ry - ay - cam.field_1351, pz + rz - az - cam.field_1350);
            }
        }

        // ---- Paint puffs flying out of the gun (camera-facing tinted quads, fading).
        // Footprint grows as it fades.
        synchronized (PUFFS) {
            for (Puff p : PUFFS) {
                long age = now - p.bornMs;
                // Fraction of the puff's life used. Puffs at or past 1 may still be listed until
                // the next tick removes them, so they are skipped here.
                double k = age / (double) PUFF_LIFE_MS;
                if (k >= 1.0) continue;
                int alpha = (int) (PUFF_ALPHA * (1.0 - k));
                if (alpha <= 0) continue;
                // At k = 0.5 the half-extent is 0.10 + 0.26 × 0.5 = 0.23 blocks.
                double size = PUFF_START + PUFF_GROW * k;

                // tick has already applied this tick's step, so the drawn position extrapolates by
                // the current velocity times the partial tick.
                double px = p.x + p.vx * tickDelta;
                double py = p.y + p.vy * tickDelta;
                double pz = p.z + p.vz * tickDelta;

                double rx = right.x * size, ry = right.y * size, rz = right.z * size;
                double ax = up.x * size, ay = up.y * size, az = up.z * size;

                // Puffs always use the first splat texture, tinted with the shot's color.
                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(0)));
                quad(vc, entry, p.color, alpha, 0xF000F0, -right.x, -right.y, -right.z,
                        px - rx - ax - cam.field_1352, py - ry - ay - cam.field_1351, pz - rz - az - cam.field_1350,
                        px - rx + ax - cam.field_1352, py - ry + ay - cam.field_1351, pz - rz + az - cam.field_1350,
                        px + rx + ax - cam.field_1352, py + ry + ay - cam.field_1351, pz + rz + az - cam.field_1350,
                        px + rx - ax - cam.field_1352, py + ry - ay - cam.field_1351, pz + rz - az - cam.field_1350);
            }
        }
    }

    /**
     * Emits four vertices in the given order, each with color, texture coordinate, overlay, light
     * and the same normal, forming one quad.
     */
    private static void quad(class_4588 vc, class_4587.class_4665 entry, int color, int alpha, int light,
                             float nx, float ny, float nz,
                             double x0, double y0, double z0, double x1, double y1, double z1,
                             double x2, double y2, double z2, double x3, double y3, double z3) {
        // Unpacks 0xRRGGBB, ignoring the top byte: 0xFF8800 gives 255, 136, 0. Alpha comes in
        // separately.
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, b = color & 0xFF;
        // Positions are already camera-relative, so this matrix only applies the view transform.
        Matrix4f m = entry.method_23761();
        vc.method_22918(m, (float) x0, (float) y0, (float) z0).method_1336(r, g, b, alpha).method_22913(0.0F, 0.0F)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
        vc.method_22918(m, (float) x1, (float) y1, (float) z1).method_1336(r, g, b, alpha).method_22913(0.0F, 1.0F)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
        vc.method_22918(m, (float) x2, (float) y2, (float) z2).method_1336(r, g, b, alpha).method_22913(1.0F, 1.0F)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
        vc.method_22918(m, (float) x3, (float) y3, (float) z3).method_1336(r, g, b, alpha).method_22913(1.0F, 0.0F)
                .method_22922(class_4608.field_21444).method_60803(light).method_60831(entry, nx, ny, nz);
    }
}
