package com.fenretix.chameleon.client.hydro;

import java.util.function.Consumer;

import net.minecraft.class_287;
import net.minecraft.class_289;
import net.minecraft.class_290;
import net.minecraft.class_291;
import net.minecraft.class_293;

/**
 * The static meshes the hydro programs draw, in the POSITION format they are registered with.
 * Built lazily on the render thread on first use and kept for the session.
 * <p>
 * Spheres are unit spheres (radius 1 around the origin); the shaders scale them by
 * {@code HydroRadii} and move them by {@code HydroCenter}.
 * <p>
 * The torus carries its angles rather than a fixed shape, so the gate shader can build any ring
 * radius and tube thickness: each vertex is {@code (cos θ, sin θ, φ)}, where θ runs around the
 * ring (its unit direction in the ring's own plane, x right, y up, before the yaw) and φ, in
 * radians from 0 to 2π, around the tube (0 = outward along that direction, π/2 = along +z).
 */
public final class HydroMesh {

    /** Latitude × longitude bands of the shell; the shell shader displaces it, so it is fine. */
    private static final int SHELL_STACKS = 64, SHELL_SLICES = 128;
    private static final int SPHERE_STACKS = 16, SPHERE_SLICES = 32;
    /** Segments around the ring and around the tube. */
    private static final int TORUS_RING = 64, TORUS_TUBE = 16;

    private static class_291 shellSphere;
    private static class_291 sphere;
    private static class_291 torus;

    private HydroMesh() {}

    public static class_291 shellSphere() {
        if (shellSphere == null) shellSphere = upload(bb -> sphereQuads(bb, SHELL_STACKS, SHELL_SLICES));
        return shellSphere;
    }

    public static class_291 sphere() {
        if (sphere == null) sphere = upload(bb -> sphereQuads(bb, SPHERE_STACKS, SPHERE_SLICES));
        return sphere;
    }

    public static class_291 torus() {
        if (torus == null) torus = upload(HydroMesh::torusQuads);
        return torus;
    }

    /** Fills a quad buffer and uploads it into a new static vertex buffer. */
    private static class_291 upload(Consumer<class_287> emit) {
        class_287 bb = class_289.method_1348().method_60827(class_293.class_5596.field_27382, class_290.field_1592);
        emit.accept(bb);
        class_291 vb = new class_291(class_291.class_8555.field_44793);
        vb.method_1353();
        vb.method_1352(bb.method_60800());
        class_291.method_1354();
        return vb;
    }

    /** Unit sphere as latitude/longitude quads; the quads at the poles have two equal corners. */
    private static void sphereQuads(class_287 bb, int stacks, int slices) {
        for (int i = 0; i < stacks; i++) {
            // theta runs from the top pole (0) to the bottom pole (π), phi once around.
            double t0 = Math.PI * i / stacks, t1 = Math.PI * (i + 1) / stacks;
            for (int j = 0; j < slices; j++) {
                double p0 = 2 * Math.PI * j / slices, p1 = 2 * Math.PI * (j + 1) / slices;
                spherePoint(bb, t0, p0);
                spherePoint(bb, t1, p0);
                spherePoint(bb, t1, p1);
                spherePoint(bb, t0, p1);
            }
        }
    }

    private static void spherePoint(class_287 bb, double theta, double phi) {
        double r = Math.sin(theta);
        bb.method_22912((float) (r * Math.cos(phi)), (float) Math.cos(theta), (float) (r * Math.sin(phi)));
    }

    /** Ring × tube quads, each corner as (cos θ, sin θ, φ); see the class comment. */
    private static void torusQuads(class_287 bb) {
        for (int i = 0; i < TORUS_RING; i++) {
            double a0 = 2 * Math.PI * i / TORUS_RING, a1 = 2 * Math.PI * (i + 1) / TORUS_RING;
            for (int j = 0; j < TORUS_TUBE; j++) {
                float f0 = (float) (2 * Math.PI * j / TORUS_TUBE), f1 = (float) (2 * Math.PI * (j + 1) / TORUS_TUBE);
                torusPoint(bb, a0, f0);
                torusPoint(bb, a1, f0);
                torusPoint(bb, a1, f1);
                torusPoint(bb, a0, f1);
            }
        }
    }

    private static void torusPoint(class_287 bb, double theta, float phi) {
        bb.method_22912((float) Math.cos(theta), (float) Math.sin(theta), phi);
    }
}
