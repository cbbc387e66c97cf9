package com.fenretix.chameleon.game;

import java.util.ArrayList;
import java.util.List;

/**
 * Hydroplane: an animated liquid shell plus free-floating blobs and gateways.
 *
 * Everything here is plain data. The shell is disabled by default.
 */
public class HydroConfig {

    public int version = 1;

    /** The shell around the playfield. */
    public static class Shell {
        /**
         * Off by default, so a config built from defaults, including after a failed read, draws no
         * shell.
         */
        public boolean enabled = false;
        public String dim = "minecraft:overworld";
        /**
         * Shell identity: "water", "void" or "cave". Any other value is
         * reset to "water" by {@link HydroConfig#sanitised()}.
         */
        public String mode = "water";
        /** Cave-mode surface noise scale and depth. */
        public double caveScale = 4.9;
        public double caveDepth = 0.8;
        /** Cave-mode noise animation speed. */
        public double caveSpeed = 0.1;
        /** Cave-mode ripple effects. */
        public boolean ripples = true;

        public double x = 0.0;       // centre (blocks)
        public double y = 0.0;
        public double z = 0.0;

        public double rx = 64.0;     // radii
        public double ry = 40.0;
        public double rz = 64.0;

        public double floorY = 0.0;  // the rest plane
        public int layers = 3;       // concentric shells
        public double layerGap = 0.03;

        public double alpha = 0.42;      // opacity
        /**
         * Capped at 0.5 by sanitised(), so the wobble reaches at most half the radius, e.g. 32
         * blocks at rx 64.
         */
        public double amplitude = 0.055; // wobble depth as a fraction of the radius
        public double frequency = 1.8;   // wave lumps per shell
        public double speed = 0.055;     // speed of the wave field
        public double twist = 0.55;

        // tunnels gouged into the surface
        public int tunnels = 5;
        /**
         * Capped at 0.9, so at rx 64 a tunnel sinks at most 57.6 blocks.
         */
        public double tunnelDepth = 0.30;     // how far a tunnel sinks, fraction of radius
        public double tunnelSharpness = 7.0;  // higher = narrower tunnels
        public double tunnelSpin = 0.02;      // scroll speed of the tunnels

        public double baseR = 0.06, baseG = 0.42, baseB = 0.55;
        public double iridescence = 0.45;
        public double fresnel = 0.85;
        public double foam = 0.72;
    }

    public static class Blob {
        public String id = "cloud";
        public String dim = "minecraft:overworld";

        // centre and drift extents
        public double x = 0.0;
        public double y = 0.0;
        public double z = 0.0;
        public double driftX = 14.0;
        public double driftY = 1.2;
        public double driftZ = 14.0;
        public double radius = 7.0;
        public int seed = 0;          // per-blob seed
        public double period = 150.0; // drift cycle length

        public double amplitude = 0.42;  // surface wobble
        public double frequency = 2.1;
        public double alpha = 0.92;
        public double refraction = 1.0;
        public double glow = 0.0;
        public double colR = 1.0, colG = 1.0, colB = 1.0;
        public double rim = 0.85;        // fresnel rim
        public double softness = 0.35;   // edge feather width
        public double scaleX = 1.0, scaleY = 1.0, scaleZ = 1.0;   // ellipsoid shaping

        /** When true the blob follows a ring path around its origin. */
        public boolean ringMode = false;
        /** Ring radius (blocks). */
        public double ringRadius = 30.0;
        /** Ring start angle (radians). */
        public double ringAngle = 0.0;
        /** Lateral sway off the ring path. */
        public double ringSwing = 6.0;
        /** Morph speed. */
        public double morphSpeed = 0.035;

        /** Roll of the blob (radians). */
        public double roll = 0.0;
        /** Twist of the blob (radians). */
        public double twist = 0.0;
        /** Bend of the blob. */
        public double bend = 0.0;
    }

    /** A round gate placed in the world. */
    public static class Gateway {
        public String id = "gate";
        public String dim = "minecraft:overworld";
        public double x, y, z;
        public double radius = 2.6;
        public double thickness = 0.45;
        public double yaw = 0.0;     // facing about Y
        public double alpha = 0.6;
        public double refraction = 1.6;
        public boolean queuePad = false;
    }

    public Shell shell = new Shell();
    public List<Blob> blobs = new ArrayList<>();
    public List<Gateway> gateways = new ArrayList<>();

    /** Clamp hand-edited values into their valid ranges. */
    public HydroConfig sanitised() {
        // Gson sets a field to null when the JSON holds an explicit null, so these three are
        // rebuilt before any field is read. Everything below changes this object in place rather
        // than a copy.
        if (shell == null) shell = new Shell();
        if (blobs == null) blobs = new ArrayList<>();
        if (gateways == null) gateways = new ArrayList<>();

        shell.rx = clamp(shell.rx, 4, 512);
        shell.ry = clamp(shell.ry, 4, 512);
        shell.rz = clamp(shell.rz, 4, 512);
        // Int fields go through the double clamp and are cast back, so layers 9 becomes 4 and 0
        // becomes 1.
        shell.layers = (int) clamp(shell.layers, 1, 4);
        shell.layerGap = clamp(shell.layerGap, 0, 0.25);
        shell.alpha = clamp(shell.alpha, 0, 1);
        shell.amplitude = clamp(shell.amplitude, 0, 0.5);
        shell.frequency = clamp(shell.frequency, 0.1, 12);
        shell.speed = clamp(shell.speed, 0, 2);
        shell.twist = clamp(shell.twist, 0, 3);
        shell.tunnels = (int) clamp(shell.tunnels, 0, 12);
        shell.tunnelDepth = clamp(shell.tunnelDepth, 0, 0.9);
        shell.tunnelSharpness = clamp(shell.tunnelSharpness, 1, 40);
        shell.tunnelSpin = clamp(shell.tunnelSpin, -1, 1);
        shell.iridescence = clamp(shell.iridescence, 0, 1);
        shell.fresnel = clamp(shell.fresnel, 0, 4);
        shell.foam = clamp(shell.foam, 0, 1);
        shell.baseR = clamp(shell.baseR, 0, 1);
        shell.baseG = clamp(shell.baseG, 0, 1);
        shell.baseB = clamp(shell.baseB, 0, 1);

        // cap the blob and gateway counts
        while (blobs.size() > 64) blobs.remove(blobs.size() - 1);
        while (gateways.size() > 16) gateways.remove(gateways.size() - 1);
        // The lists were already cut from the end, so only the first 64 blobs and 16 gateways are
        // kept. Position, seed and ringAngle are not range-checked.
        for (Blob b : blobs) {
            b.radius = clamp(b.radius, 0.2, 40);
            b.driftX = clamp(b.driftX, 0, 128);
            b.driftY = clamp(b.driftY, 0, 128);
            b.driftZ = clamp(b.driftZ, 0, 128);
            b.period = clamp(b.period, 1, 600);
            b.amplitude = clamp(b.amplitude, 0, 1);
            b.frequency = clamp(b.frequency, 0.1, 20);
            b.alpha = clamp(b.alpha, 0, 1);
            b.refraction = clamp(b.refraction, 0, 6);
            b.glow = clamp(b.glow, 0, 1);
            b.colR = clamp(b.colR, 0, 1);
            b.colG = clamp(b.colG, 0, 1);
            b.colB = clamp(b.colB, 0, 1);
            b.rim = clamp(b.rim, 0, 3);
            b.softness = clamp(b.softness, 0.02, 1);
            b.scaleX = clamp(b.scaleX, 0.05, 8);
            b.scaleY = clamp(b.scaleY, 0.05, 8);
            b.scaleZ = clamp(b.scaleZ, 0.05, 8);
            b.ringRadius = clamp(b.ringRadius, 0, 512);
            b.ringSwing = clamp(b.ringSwing, 0, 180);
            b.morphSpeed = clamp(b.morphSpeed, 0, 4);
            // The bound is just past ±π, so any angle within one half-turn either way passes
            // unchanged.
            b.roll = clamp(b.roll, -3.15, 3.15);
            b.twist = clamp(b.twist, -3.15, 3.15);
            b.bend = clamp(b.bend, -1.5, 1.5);
        }

        shell.caveScale = clamp(shell.caveScale, 0.5, 12);
        shell.caveDepth = clamp(shell.caveDepth, 0, 1.6);
        shell.caveSpeed = clamp(shell.caveSpeed, 0, 2);
        // The match is case-sensitive, so "Cave" resets to "water" just as null does.
        if (shell.mode == null || !(shell.mode.equals("water") || shell.mode.equals("void") || shell.mode.equals("cave")))
            shell.mode = "water";

        // Only size, thickness, opacity and refraction are bounded. Position, yaw and queuePad
        // pass through as read.
        for (Gateway g : gateways) {
            g.radius = clamp(g.radius, 0.5, 40);
            g.thickness = clamp(g.thickness, 0.05, 10);
            g.alpha = clamp(g.alpha, 0, 1);
            g.refraction = clamp(g.refraction, 0, 6);
        }
        // Returns the same instance, so a parse and its cleanup can sit in one expression.
        return this;
    }

    /**
     * Both bounds are inclusive, e.g. clamp(600, 4, 512) is 512 and clamp(-1, 0, 1) is 0.
     */
    private static double clamp(double v, double lo, double hi) {
        // Every comparison with NaN is false and Math.min returns NaN, so NaN would pass through
        // untouched. It maps to the lower bound instead, e.g. rx becomes 4.
        if (Double.isNaN(v)) return lo;
        return v < lo ? lo : Math.min(v, hi);
    }
}
