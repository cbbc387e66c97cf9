/*
 * Client-side paintball effects: shot packets become paintballs that fly along a straight line,
 * land as splat decals on a block face, and throw a few mist puffs at the muzzle. onShot queues a
 * Shot and, unless particles are reduced, several Puffs; each tick call ages shots, turns landed
 * ones into decals through land, expires decals and moves puffs; render draws decals, then shots,
 * then puffs, all as quads through quad. The three static lists are shared by these methods, and
 * each access locks the list itself; clear empties all three.
 */
package com.fenretix.chameleon.client;

import com.fenretix.chameleon.net.PaintShotS2C;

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

public final class PaintFx {
    /**
     * The shot's variant picks one of these five splat textures.
     */
    private static final class_2960[] SPLAT_TEX = {
        class_2960.method_60655("chameleon", "textures/misc/paint_splat_0.png"),
        class_2960.method_60655("chameleon", "textures/misc/paint_splat_1.png"),
        class_2960.method_60655("chameleon", "textures/misc/paint_splat_2.png"),
        class_2960.method_60655("chameleon", "textures/misc/paint_splat_3.png"),
        class_2960.method_60655("chameleon", "textures/misc/paint_splat_4.png"),
    };

    private static class_2960 tex(int variant) {
        // floorMod keeps any variant in range, negatives included: variant 7 gives texture 2 and
        // variant -1 gives texture 4.
        return SPLAT_TEX[Math.floorMod(variant, SPLAT_TEX.length)];
    }

    /**
     * Flight length in ticks is the distance divided by this speed, so an 11-block shot takes 5
     * ticks.
     */
    private static final double BALL_SPEED = 2.2; // blocks per tick
    private static final int MIN_FLIGHT = 2;      // even a point-blank shot is a visible paintball, not an instant splat
    private static final double BALL_HALF = 0.16; // half-size of the paintball quad
    private static final double DECAL_HALF = 0.70;// half-size of the splat quad (1.4 blocks across)
    private static final int DECAL_ALPHA = 235;   // paint body (opaque-ish, not washed translucent)
    /**
     * A decal stays at full alpha for HOLD_MS, then fades over FADE_MS, and is removed 5000 ms
     * after it lands.
     */
    private static final long HOLD_MS = 3500L;
    private static final long FADE_MS = 1500L;
    private static final int MAX_DECALS = 120;    // hard cap on landed splats
    /**
     * The limit is squared so it can be compared with a squared distance without taking a square
     * root.
     */
    private static final double MAX_DECAL_RENDER_DISTANCE_SQ = 48 * 48; // splats farther than 48 blocks are skipped
    private static final double DECAL_BASE_OFFSET = 0.010; // first layer, just proud of the surface
    private static final double DECAL_LAYER_STEP = 0.0035; // distance between layers
    private static final int DECAL_LAYERS = 12;            // depth budget; layers cycle, so the offset stays bounded
    /**
     * A shared counter that gives each new decal the next depth layer, so overlapping splats do
     * not all sit at one depth.
     */
    private static int decalSeq = 0;

    private static final int PUFF_COUNT = 4;      // burst quads per shot
    private static final long PUFF_LIFE_MS = 620L;
    private static final double PUFF_START = 0.10;// burst size
    private static final double PUFF_GROW = 0.26; // grows to a soft mist
    private static final int PUFF_ALPHA = 170;    // translucent

    /** A travelling paintball; lands into a Decal when age reaches flight. */
    private static final class Shot {
        /**
         * age counts ticks (with fractions added only at render time), and face indexes the
         * direction values; a face outside that range lands no decal.
         */
        final class_243 origin, hit;
        final int color, trailColor, face, variant;
        final int flight;
        final class_2338 block;
        float age = 0;

        Shot(class_243 origin, class_243 hit, int color, int trailColor, int flight, class_2338 block, int face, int variant) {
            this.origin = origin; this.hit = hit;
            this.color = color; this.trailColor = trailColor; this.flight = flight;
            this.block = block; this.face = face; this.variant = variant;
        }
    }

    /** A burst puff: pops out at the shot origin, then drifts and fades. */
    private static final class Puff {
        /**
         * Position and per-tick velocity, both changed in place by tick.
         */
        double x, y, z, vx, vy, vz;
        final int color;
        final long bornMs;

        Puff(double x, double y, double z, double vx, double vy, double vz, int color) {
            this.x = x; this.y = y; this.z = z;
            this.vx = vx; this.vy = vy; this.vz = vz;
            this.color = color;
            this.bornMs = System.currentTimeMillis();
        }
    }

    private static final List<Puff> PUFFS = new ArrayList<>();

    /** A landed splat layer, static in the world from its drop onward. */
    private static final class Decal {
        final class_243 center;
        final class_2338 block;
        final class_2350 face;
        final int color, variant;
        final double offset; // normal distance from the hit surface
        final long bornMs;

        Decal(class_243 center, class_2338 block, class_2350 face, int color, int variant) {
            this.center = center; this.block = block; this.face = face;
            this.color = color; this.variant = variant;
            // The layer cycles over 12 steps: the 5th decal sits at 0.010 + 4 × 0.0035 = 0.024,
            // and the 13th wraps back to 0.010, so the offset never exceeds 0.0485.
            this.offset = DECAL_BASE_OFFSET + (decalSeq++ % DECAL_LAYERS) * DECAL_LAYER_STEP;
            this.bornMs = System.currentTimeMillis();
        }
    }

    private static final List<Shot> SHOTS = new ArrayList<>();
    private static final List<Decal> DECALS = new ArrayList<>();

    private PaintFx() {}

    public static void onShot(PaintShotS2C s) {
        class_243 origin = new class_243(s.ox(), s.oy(), s.oz());
        class_243 hit = new class_243(s.hx(), s.hy(), s.hz());
        // Rounded travel time with a floor of MIN_FLIGHT: 3 blocks gives 3 / 2.2 ≈ 1.36, which
        // rounds to 1 and is raised to 2 ticks.
        int flight = (int) Math.max(MIN_FLIGHT, Math.round(origin.method_1022(hit) / BALL_SPEED));
        synchronized (SHOTS) {
            SHOTS.add(new Shot(origin, hit, s.color(), s.trailColor(), flight, s.block(), s.face(), s.variant()));
        }
        if (ClientPreferences.reducedParticles()) {
            return;
        }
        // Burst: puffs springing forward from the shot origin along the flight line.
        class_243 dir = hit.method_1020(origin);
        // When origin and hit coincide there is no direction to normalize, so the burst defaults
        // to +z.
        dir = dir.method_1027() > 1.0e-6 ? dir.method_1029() : new class_243(0, 0, 1);
        synchronized (PUFFS) {
            for (int i = 0; i < PUFF_COUNT; i++) {
                // Each puff moves forward at 0.03–0.06 blocks per tick plus sideways jitter, with
                // an extra 0.02 upward on y.
                double fwd = 0.03 + Math.random() * 0.03;
                double vx = dir.field_1352 * fwd + (Math.random() - 0.5) * 0.06;
                double vy = dir.field_1351 * fwd + (Math.random() - 0.5) * 0.05 + 0.02;
                double vz = dir.field_1350 * fwd + (Math.random() - 0.5) * 0.06;
                PUFFS.add(new Puff(origin.field_1352, origin.field_1351, origin.field_1350, vx, vy, vz, s.trailColor()));
            }
        }
    }

    /** Clears in-flight shots, landed splats and puffs. */
    public static void clear() {
        // The three locks are taken one at a time and never nested.
        synchronized (SHOTS) { SHOTS.clear(); }
        synchronized (DECALS) { DECALS.clear(); }
        synchronized (PUFFS) { PUFFS.clear(); }
    }

    /** Advance flights; when a shot lands, drop a decal and remove it. */
    public static void tick() {
        synchronized (SHOTS) {
            // Walking backwards lets entries be removed by index without skipping the next one.
            for (int i = SHOTS.size() - 1; i >= 0; i--) {
                Shot sh = SHOTS.get(i);
                sh.age += 1.0F;
                if (sh.age >= sh.flight) {
                    // The face index is checked before it is used as an array index; a shot with
                    // an invalid face is removed without leaving a decal.
                    if (sh.face >= 0 && sh.face < class_2350.values().length) {
                        land(new Decal(sh.hit, sh.block, class_2350.values()[sh.face], sh.color, sh.variant));
                    }
                    SHOTS.remove(i);
                }
            }
        }
        long now = System.currentTimeMillis();
        synchronized (DECALS) {
            for (int i = DECALS.size() - 1; i >= 0; i--) {
                // Decals older than HOLD_MS + FADE_MS (5000 ms) are removed.
                if (now - DECALS.get(i).bornMs > HOLD_MS + FADE_MS) {
                    DECALS.remove(i);
                }
            }
        }
        synchronized (PUFFS) {
            for (int i = PUFFS.size() - 1; i >= 0; i--) {
                Puff p = PUFFS.get(i);
                p.x += p.vx; p.y += p.vy; p.z += p.vz;
                // Velocity keeps 86% each tick, and y gains 0.006, so upward speed settles near
                // 0.006 / 0.14 ≈ 0.043 blocks per tick.
                p.vx *= 0.86; p.vz *= 0.86;      // flung outward, then loft upward: the burst blooms
                p.vy = p.vy * 0.86 + 0.006;
                // Lifetime is measured in wall-clock time, not ticks, so the puff's fade in render
                // and its removal here both follow the same clock.
                if (now - p.bornMs > PUFF_LIFE_MS) {
                    PUFFS.remove(i);
                }
            }
        }
    }

    /** Append a landed layer, dropping the oldest past the cap. */
    private static void land(Decal d) {
        synchronized (DECALS) {
            DECALS.add(d);
            // Past 120 splats the oldest, at index 0, are dropped first.
            while (DECALS.size() > MAX_DECALS) {
                DECALS.remove(0);
            }
        }
    }

    public static void render(WorldRenderContext ctx) {
        class_4597 consumers = ctx.consumers();
        // Without a buffer source or a loaded world there is nothing to draw into or light
        // against.
        if (consumers == null) return;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) return;
        boolean anyDecal;
        // Each list is checked under its own lock so the frame can return early when all three are
        // empty.
        synchronized (DECALS) { anyDecal = !DECALS.isEmpty(); }
        boolean anyShot; synchronized (SHOTS) { anyShot = !SHOTS.isEmpty(); }
        boolean anyPuff; synchronized (PUFFS) { anyPuff = !PUFFS.isEmpty(); }
        if (!anyDecal && !anyShot && !anyPuff) return;

        // Every vertex is passed relative to the camera position, which is subtracted from each
        // corner below.
        class_243 cam = ctx.camera().method_19326();
        class_4587.class_4665 entry = ctx.matrixStack().method_23760();
        long now = System.currentTimeMillis();

        // Settled splats: static quads pressed against their block face.
        synchronized (DECALS) {
            for (Decal d : DECALS) {
                // Skip splats beyond the render distance.
                if (cam.method_1025(d.center) > MAX_DECAL_RENDER_DISTANCE_SQ) continue;
                long age = now - d.bornMs;
                // After the hold the alpha falls linearly: at 4250 ms, (4250 − 3500) / 1500 = 0.5,
                // giving 235 × 0.5 = 117.
                int alpha = age < HOLD_MS ? DECAL_ALPHA
                    : (int) (DECAL_ALPHA * (1.0 - (age - HOLD_MS) / (double) FADE_MS));
                if (alpha <= 0) continue;
                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(d.variant)));
                class_2382 n = d.face.method_10163();
                // Light is sampled from the block next to the hit face, on the side the splat
                // faces, not from inside the solid block.
                int light = class_761.method_23794(world, d.block.method_10093(d.face));
                double cx = d.center.field_1352 + n.method_10263() * d.offset, cy = d.center.field_1351 + n.method_10264() * d.offset,
                    cz = d.center.field_1350 + n.method_10260() * d.offset;
                double ux, uy, uz, vx, vy, vz; // in-plane axes
                // The in-plane axes are the two world axes perpendicular to the face normal: the
                // first case spans z and y for normals along x, the second spans x and z for
                // normals along y, and the default spans x and y.
                switch (d.face.method_10166()) {
                    case field_11048 -> { ux = 0; uy = 0; uz = 1; vx = 0; vy = 1; vz = 0; }
                    case field_11052 -> { ux = 1; uy = 0; uz = 0; vx = 0; vy = 0; vz = 1; }
                    default -> { ux = 1; uy = 0; uz = 0; vx = 0; vy = 1; vz = 0; }
                }
                ux *= DECAL_HALF; uy *= DECAL_HALF; uz *= DECAL_HALF;
                vx *= DECAL_HALF; vy *= DECAL_HALF; vz *= DECAL_HALF;
                // The corners go −u−v, −u+v, +u+v, +u−v, matching the texture coordinates (0,0),
                // (0,1), (1,1), (1,0) that quad assigns in order.
                quad(vc, entry, d.color, alpha, light, n.method_10263(), n.method_10264(), n.method_10260(),
                    cx - ux - vx - cam.field_1352, cy - uy - vy - cam.field_1351, cz - uz - vz - cam.field_1350,
                    cx - ux + vx - cam.field_1352, cy - uy + vy - cam.field_1351, cz - uz + vz - cam.field_1350,
                    cx + ux + vx - cam.field_1352, cy + uy + vy - cam.field_1351, cz + uz + vz - cam.field_1350,
                    cx + ux - vx - cam.field_1352, cy + uy - vy - cam.field_1351, cz + uz - vz - cam.field_1350);
            }
        }

        // The partial tick lets shots and puffs move smoothly between tick updates.
        float tickDelta = client.method_60646().method_60637(false);
        Quaternionf rot = ctx.camera().method_23767();
        // The camera's right and up vectors span a billboard plane, so balls and puffs always face
        // the viewer.
        Vector3f right = rot.transform(new Vector3f(1, 0, 0));
        Vector3f up = rot.transform(new Vector3f(0, 1, 0));

        // Flying paintballs: small camera-facing quads along the straight flight line.
        synchronized (SHOTS) {
            for (Shot sh : SHOTS) {
                // t is clamped to 1 so a ball whose age plus partial tick overshoots its flight
                // stays at the hit point until tick removes it.
                double t = Math.min(1.0, (sh.age + tickDelta) / sh.flight);
                double px = sh.origin.field_1352 + (sh.hit.field_1352 - sh.origin.field_1352) * t;
                double py = sh.origin.field_1351 + (sh.hit.field_1351 - sh.origin.field_1351) * t;
                double pz = sh.origin.field_1350 + (sh.hit.field_1350 - sh.origin.field_1350) * t;
                double rx = right.x * BALL_HALF, ry = right.y * BALL_HALF, rz = right.z * BALL_HALF;
                double ax = up.x * BALL_HALF, ay = up.y * BALL_HALF, az = up.z * BALL_HALF;
                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(sh.variant)));
                // Paintballs are drawn fully opaque at maximum light, unaffected by world
                // lighting.
                quad(vc, entry, sh.trailColor, 255, 0xF000F0,
                    -right.x, -right.y, -right.z,
                    px - rx - ax - cam.field_1352, py - ry - ay - cam.field_1351, pz - rz - az - cam.field_1350,
                    px - rx + ax - cam.field_1352, py - ry + ay - cam.field_1351, pz - rz + az - cam.field_1350,
                    px + rx + ax - cam.field_1352, py + ry + ay - cam.field_1351, pz + rz + az - cam.field_1350,
                    px + rx - ax - cam.field_1352, py + ry - ay - cam.field_1351, pz + rz - az - cam.field_1350);
            }
        }

        // Burst puffs: fading camera-facing mist quads.
        synchronized (PUFFS) {
            for (Puff p : PUFFS) {
                long age = now - p.bornMs;
                // f is the fraction of the puff's life used; alpha falls from 170 to 0 as the size
                // grows from 0.10 to 0.36.
                double f = age / (double) PUFF_LIFE_MS;
                if (f >= 1.0) continue;
                int alpha = (int) (PUFF_ALPHA * (1.0 - f));
                if (alpha <= 0) continue;
                double size = PUFF_START + PUFF_GROW * f;
                // Positions are extrapolated by the partial tick along the current velocity.
                double px = p.x + p.vx * tickDelta, py = p.y + p.vy * tickDelta, pz = p.z + p.vz * tickDelta;
                double rx = right.x * size, ry = right.y * size, rz = right.z * size;
                double ax = up.x * size, ay = up.y * size, az = up.z * size;
                // All puffs share splat texture 0.
                class_4588 vc = consumers.getBuffer(class_1921.method_23580(tex(0)));
                quad(vc, entry, p.color, alpha, 0xF000F0,
                    -right.x, -right.y, -right.z,
                    px - rx - ax - cam.field_1352, py - ry - ay - cam.field_1351, pz - rz - az - cam.field_1350,
                    px - rx + ax - cam.field_1352, py - ry + ay - cam.field_1351, pz - rz + az - cam.field_1350,
                    px + rx + ax - cam.field_1352, py + ry + ay - cam.field_1351, pz + rz + az - cam.field_1350,
                    px + rx - ax - cam.field_1352, py + ry - ay - cam.field_1351, pz + rz - az - cam.field_1350);
            }
        }
    }

    private static void quad(class_4588 vc, class_4587.class_4665 e, int rgb, int a, int light,
                             float nx, float ny, float nz,
                             double x0, double y0, double z0, double x1, double y1, double z1,
                             double x2, double y2, double z2, double x3, double y3, double z3) {
        // Only the low 24 bits are used as colour; alpha comes from a separately.
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        Matrix4f m = e.method_23761();
        vc.method_22918(m, (float) x0, (float) y0, (float) z0).method_1336(r, g, b, a).method_22913(0f, 0f)
            .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, (float) x1, (float) y1, (float) z1).method_1336(r, g, b, a).method_22913(0f, 1f)
            .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, (float) x2, (float) y2, (float) z2).method_1336(r, g, b, a).method_22913(1f, 1f)
            .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
        vc.method_22918(m, (float) x3, (float) y3, (float) z3).method_1336(r, g, b, a).method_22913(1f, 0f)
            .method_22922(class_4608.field_21444).method_60803(light).method_60831(e, nx, ny, nz);
    }
}
