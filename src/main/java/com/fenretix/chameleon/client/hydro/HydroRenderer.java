/*
 * Builds one frame of the fluid effect from a HydroConfig. render measures the frame time, lets
 * HydroGrabPass start its frame, and checks HydroState and HydroShaders. It then sets a blended,
 * depth-tested state and runs drawShell, drawCaustics, drawClouds and drawGateways in that order.
 * Between the floor and the blobs it may capture the frame so that gateways can refract it. Every
 * draw passes its centre as an offset from the camera, so the geometry is built in camera-relative
 * coordinates. The blob sort uses two static arrays that are shared across calls, so render must
 * not run on two threads at once.
 */
package com.fenretix.chameleon.client.hydro;

import static com.fenretix.chameleon.client.hydro.HydroShaders.set;

import com.mojang.blaze3d.platform.GlStateManager;
import com.mojang.blaze3d.systems.RenderSystem;
import com.fenretix.chameleon.game.HydroConfig;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_291;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5944;

import org.joml.Matrix4f;

/**
 * Draws the hub's fluid: the shell, the caustic floor, the blobs (far-to-near) and the gateways
 * (ring plus inner disc).
 *
 * Any exception while drawing disables the effect by setting the quality to OFF.
 */
public final class HydroRenderer {

    /**
     * Bound to texture slot 0 at the start of render, and bound again after a successful grab
     * capture along with the rest of the state.
     */
    private static final class_2960 CAUSTIC_TEXTURE =
        class_2960.method_60655("chameleon", "textures/hydro/caustic.png");

    /** Shells whose nearest edge is farther than this from the camera are not drawn. */
    private static final double MAX_SHELL_DISTANCE = 384.0;

    /**
     * Zero means no earlier frame has been recorded, so the first call reports no frame time; each
     * later call overwrites it with the current timestamp.
     */
    private static long lastFrameNanos = 0L;

    private HydroRenderer() {
    }

    public static void render(WorldRenderContext ctx) {
        long now = System.nanoTime();
        // The nanosecond gap is turned into milliseconds, so a gap of 16,666,667 ns is reported as
        // about 16.67.
        if (lastFrameNanos != 0L) HydroState.observeFrameTime((now - lastFrameNanos) / 1_000_000.0);
        lastFrameNanos = now;

        // Runs before any early return, so the grab pass is told about every frame even when
        // nothing gets drawn.
        HydroGrabPass.beginFrame();

        if (!HydroState.shouldRender() || !HydroShaders.ready()) return;

        HydroConfig cfg = HydroState.config();
        if (cfg == null) return;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;
        // Every shell, blob and gateway compares its dim field against this string, so only
        // entries for the loaded world are drawn.
        String currentDim = client.field_1687.method_27983().method_29177().toString();

        class_243 cameraPos = ctx.camera().method_19326();
        Matrix4f view    = ctx.positionMatrix();
        Matrix4f proj    = ctx.projectionMatrix();
        // These checks all happen before any render state is touched, so returning here leaves
        // nothing to restore.
        if (view == null || proj == null) return;

        float time  = (float) HydroState.clock();

        // Blended, depth-tested, no depth writes, no culling.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        RenderSystem.depthMask(false);
        RenderSystem.disableCull();

        RenderSystem.setShaderTexture(0, CAUSTIC_TEXTURE);

        // Void and cave shells are drawn unblended with depth writes; blending is restored afterwards.
        boolean void3d = "void".equals(cfg.shell.mode) || "cave".equals(cfg.shell.mode);

        // Every draw sits inside this block, so a failure in any stage reaches the same handler
        // and the same finally restore.
        try {
            if (void3d) {
                RenderSystem.disableBlend();
                RenderSystem.depthMask(true);
                drawShell(cfg, currentDim, cameraPos, view, proj, time);
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.depthMask(false);
            } else {
                drawShell(cfg, currentDim, cameraPos, view, proj, time);
            }
            // Void and cave shells are drawn opaque with depth writes, and the additive caustic
            // floor is not drawn with them.
            if (HydroState.causticsEnabled() && !void3d) {
                drawCaustics(cfg, currentDim, cameraPos, view, proj, time);
            }

            // Refracting gateways need the frame captured by the grab pass.
            boolean refract = HydroState.refractionEnabled()
                && !cfg.gateways.isEmpty()
                && HydroGrabPass.capture();

            // After the capture, restore the render state and bind the captured frame into slot 1.
            if (refract) {
                // This block is reached only when refraction is on, gateways exist and the capture
                // succeeded; because the condition short-circuits, capture is not even attempted
                // when either of the first two fails.
                RenderSystem.enableBlend();
                RenderSystem.defaultBlendFunc();
                RenderSystem.enableDepthTest();
                RenderSystem.depthMask(false);
                RenderSystem.disableCull();
                RenderSystem.setShaderTexture(0, CAUSTIC_TEXTURE);
                // The gateway shaders get refract as the w value of HydroSurface, so slot 1 holds
                // the captured frame exactly when they are told to use it.
                RenderSystem.setShaderTexture(1, HydroGrabPass.textureId());
            }

            if (HydroState.blobsEnabled()) {
                drawClouds(ctx, cfg, currentDim, cameraPos, view, proj, time);
            }
            // Gateways are drawn even when the capture failed; they then receive 0 as their
            // refraction flag.
            drawGateways(ctx, cfg, currentDim, cameraPos, view, proj, time, refract);
        } catch (Exception ex) {
            // A bad shader must never crash the menu or the game.
            System.err.println("[chameleon] hub water render failed, disabling: " + ex);
            HydroState.setQuality(HydroState.Quality.OFF);
        } finally {
            // Whatever happened above, the frame ends with depth writes on, culling on, the
            // default blend function and blending off.
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.defaultBlendFunc();
            RenderSystem.disableBlend();
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Shell
    // ──────────────────────────────────────────────────────────────────────

    private static void drawShell(HydroConfig cfg, String currentDim, class_243 cam,
                                  Matrix4f view, Matrix4f proj, float time) {
        HydroConfig.Shell s = cfg.shell;
        // The caustic floor uses the same enable and dimension gate, so the floor never appears
        // without its shell.
        if (!s.enabled || !s.dim.equals(currentDim)) return;

        // The layer count comes from HydroState rather than the config; zero or fewer layers draws
        // nothing.
        int layers = HydroState.shellLayers();
        if (layers <= 0) return;

        double dx = s.x - cam.field_1352, dy = s.y - cam.field_1351, dz = s.z - cam.field_1350;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
        double maxR = Math.max(s.rx, Math.max(s.ry, s.rz));
        // The centre distance minus the largest radius approximates the nearest edge: a shell 500
        // blocks away with a largest radius of 100 gives 400, which is over 384, so it is skipped.
        if (dist - maxR > MAX_SHELL_DISTANCE) return;

        class_291 sphere = HydroMesh.shellSphere();
        class_5944 prog  = HydroShaders.shell();
        if (sphere == null || prog == null) return;

        // The fade range grows with the shell's size: a largest radius of 40 gives a fade end of
        // 40 × 3 + 96 = 216 and a fade start of 216 × 0.72 ≈ 155.5.
        float fadeEnd = (float) (maxR * 3.0 + 96.0);
        float fadeStart = fadeEnd * 0.72f;
        boolean voidMode = "void".equals(s.mode);
        boolean caveMode = "cave".equals(s.mode);
        // Because of this override, the void and cave paths below only ever run for layer 0.
        if (voidMode || caveMode) layers = 1; // void and cave shells draw a single layer

        sphere.method_1353();
        for (int i = 0; i < layers; i++) {
            // Each layer is smaller and fainter than the one before: with a layerGap of 0.05,
            // layer 2 is scaled by 0.9 and its alpha by 0.72² ≈ 0.52.
            float shrink = (float) (1.0 - s.layerGap * i);
            float layerAlpha = (float) (s.alpha * Math.pow(0.72, i));

            set(prog, "HydroCenter",
                (float) dx, (float) dy, (float) dz);
            set(prog, "HydroRadii",
                (float) (s.rx * shrink), (float) (s.ry * shrink), (float) (s.rz * shrink));

            // Each branch writes HydroWave, HydroTunnel and HydroLayer. The program is reused for
            // every layer, so no value from an earlier draw carries over.
            if (voidMode) {
                // no wave, no tunnels
                set(prog, "HydroWave", 0, 1, 0, 0);
                set(prog, "HydroTunnel", 0, 0, 1, 0);
                set(prog, "HydroLayer", 0, 1, 0, 0);
            } else if (caveMode) {
                // zero-amplitude wave that still receives the clock
                set(prog, "HydroWave", 0, 1, time, 0);
                set(prog, "HydroTunnel", 0, 0, 1, 0);
                set(prog, "HydroLayer", 0, 1, 0, 0);
            } else {
                set(prog, "HydroWave",
                    (float) s.amplitude, (float) s.frequency,
                    time * (float) s.speed * 20f, (float) s.twist);
                set(prog, "HydroTunnel", s.tunnels, (float) s.tunnelDepth,
                    (float) s.tunnelSharpness, time * (float) s.tunnelSpin);
                set(prog, "HydroLayer", i, layerAlpha, i * 7.31f, HydroState.pulse());
            }

            set(prog, "HydroTint",
                (float) s.baseR, (float) s.baseG, (float) s.baseB, (float) s.iridescence);

            set(prog, "HydroSurface",
                (float) s.fresnel + 2.0f, (float) s.foam, time, voidMode ? 0f : 1f);
            set(prog, "HydroFade", fadeStart, fadeEnd,
                HydroState.queueFill(), 1f);
            set(prog, "HydroCave", caveMode ? 1f : 0f, (float) s.caveScale,
                (float) s.caveDepth, (float) s.caveSpeed);

            // Ripples are sent again for each layer, so every layer sees the same four ripple
            // slots.
            applyRipples(prog, s, cam);

            // The mesh is drawn once per layer with the uniforms just set; the method_1353 call
            // before the loop and the method_1354 call after it bracket all of these draws.
            sphere.method_34427(view, proj, prog);
        }
        class_291.method_1354();
    }

    /**
     * Always writes exactly four uniforms, HydroRipple0 to HydroRipple3, from the first entries of
     * HydroState.ripples(). Ripples past the fourth are not sent, and each unused slot gets the
     * fixed values 0, 1, 0 with age -1. Each ripple's age is computed from the same clock value t.
     */
    private static void applyRipples(class_5944 prog, HydroConfig.Shell s, class_243 cam) {
        List<HydroState.Ripple> ripples = HydroState.ripples();
        double t = HydroState.clock();
        for (int i = 0; i < 4; i++) {
            String name = "HydroRipple" + i;
            if (i < ripples.size()) {
                HydroState.Ripple r = ripples.get(i);
                set(prog, name, (float) r.dx(), (float) r.dy(), (float) r.dz(), r.age(t));
            } else {
                // empty slot gets age -1
                set(prog, name, 0f, 1f, 0f, -1f);
            }
        }
    }

    // ──────────────────────────────────────────────────────────────────────
    // Caustic floor
    // ──────────────────────────────────────────────────────────────────────

    private static void drawCaustics(HydroConfig cfg, String currentDim, class_243 cam,
                                     Matrix4f view, Matrix4f proj, float time) {
        HydroConfig.Shell s = cfg.shell;
        if (!s.enabled || !s.dim.equals(currentDim)) return;

        class_291 sphere = HydroMesh.sphere();
        class_5944 prog  = HydroShaders.caustic();
        if (sphere == null || prog == null) return;

        // The floor radius is the larger horizontal radius, capped at 64: with rx 80 and rz 50 it
        // becomes 64.
        double r = Math.min(Math.max(s.rx, s.rz), 64.0);
        // A floorY of exactly 0 counts as unset, so the floor falls back to the shell centre's y.
        // The 0.06 offset lifts the floor slightly above that height.
        double floor = (s.floorY != 0 ? s.floorY : s.y) + 0.06;

        // Additive blending for the caustic light.
        RenderSystem.blendFunc(GlStateManager.class_4535.SRC_ALPHA, GlStateManager.class_4534.ONE);

        // The sphere mesh is squashed to a height of 0.02 below, which turns it into a flat disc.
        // Its tint brightens the shell colour, capped at 1, so a base red of 0.8 becomes 1.0.
        sphere.method_1353();
        set(prog, "HydroCenter",
            (float) (s.x - cam.field_1352), (float) (floor - cam.field_1351), (float) (s.z - cam.field_1350));
        set(prog, "HydroRadii", (float) r, 0.02f, (float) r);
        set(prog, "HydroTint",
            (float) Math.min(1.0, s.baseR + 0.3),
            (float) Math.min(1.0, s.baseG + 0.35),
            (float) Math.min(1.0, s.baseB + 0.4),
            1.0f);
        set(prog, "HydroSurface", 0.55f, 9.0f, time, 1.0f);
        set(prog, "HydroFade", (float) (r * 0.8), (float) (r * 1.25), 0.0f, 0.0f);
        // The fade runs from 0.8r to 1.25r, so a 64-block floor fades between 51.2 and 80.
        sphere.method_34427(view, proj, prog);
        class_291.method_1354();
        // The additive blend set above is put back to the default here, because the blob and
        // gateway draws that follow expect normal alpha blending.
        RenderSystem.defaultBlendFunc();
    }

    // ──────────────────────────────────────────────────────────────────────
    // Blobs, drawn far-to-near
    // ──────────────────────────────────────────────────────────────────────

    private static final int[] ORDER = new int[64];
    /**
     * ORDER holds blob indices and ORDER_DIST their squared camera distances, sorted together.
     * They are reused on every call, and their size of 64 caps how many blobs drawClouds
     * considers.
     */
    private static final double[] ORDER_DIST = new double[64];

    /**
     * An insertion sort that keeps the order descending by squared distance and skips blobs from
     * other dimensions; it returns how many were kept. For example, squared distances 4, 100 and
     * 25 end up in the order 100, 25, 4. positions must not be longer than ORDER or cfg.blobs.
     */
    private static int sortFarToNear(HydroConfig cfg, class_243[] positions, class_243 cam, String dim) {
        int n = 0;
        for (int i = 0; i < positions.length; i++) {
            if (!cfg.blobs.get(i).dim.equals(dim)) continue;
            double d = cam.method_1025(positions[i]);
            int j = n++;
            // The strict less-than stops at equal distances, so blobs at the same distance keep
            // their list order.
            while (j > 0 && ORDER_DIST[j - 1] < d) {
                ORDER_DIST[j] = ORDER_DIST[j - 1];
                ORDER[j] = ORDER[j - 1];
                j--;
            }
            ORDER_DIST[j] = d;
            ORDER[j] = i;
        }
        return n;
    }

    private static void drawClouds(WorldRenderContext ctx, HydroConfig cfg, String currentDim,
                                   class_243 cam, Matrix4f view, Matrix4f proj, float time) {
        if (cfg.blobs.isEmpty()) return;
        class_291 sphere = HydroMesh.sphere();
        class_5944 prog  = HydroShaders.blob();
        if (sphere == null || prog == null) return;

        double clock = HydroState.clock();
        // Blobs past the 64th in the config are never positioned or drawn.
        int count = Math.min(cfg.blobs.size(), ORDER.length);
        class_243[] positions = new class_243[count];
        for (int i = 0; i < count; i++) {
            // Positions come from HydroState.blobPosition at the current clock, so moving blobs
            // are sorted and culled at their present positions.
            positions[i] = HydroState.blobPosition(cfg.blobs.get(i), clock);
        }

        // Only the first visible entries of ORDER are valid this frame; entries past that are left
        // over from earlier calls.
        int visible = sortFarToNear(cfg, positions, cam, currentDim);

        // The blend and depth state is set again here, because the refraction branch in render may
        // or may not have just reset it.
        RenderSystem.depthMask(false);
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        sphere.method_1353();
        for (int k = 0; k < visible; k++) {
            int i = ORDER[k];
            HydroConfig.Blob b = cfg.blobs.get(i);
            class_243 p = positions[i];

            // Skip blobs beyond 256 blocks or outside the frustum (box padded by the wave amplitude).
            double maxScale = Math.max(b.scaleX, Math.max(b.scaleY, b.scaleZ));
            // The cull radius covers the largest scaled axis plus the wave and a 1-block margin:
            // radius 2, largest scale 1.5 and amplitude 0.2 give 2 × 1.5 × 1.2 + 1 = 4.6.
            double cullR = b.radius * maxScale * (1.0 + b.amplitude) + 1.0;
            // 65536 is 256 squared, so this compares the squared camera distance against 256
            // blocks.
            if (cam.method_1025(p) > 65536.0) continue;
            // When the context has no frustum, only the distance test applies.
            if (ctx.frustum() != null
                    && !ctx.frustum().method_23093(new class_238(
                    p.field_1352 - cullR, p.field_1351 - cullR, p.field_1350 - cullR,
                    p.field_1352 + cullR, p.field_1351 + cullR, p.field_1350 + cullR))) continue;

            // Each axis radius is the base radius times that axis's scale; the shell values supply
            // the tint and surface.
            float rx = (float) (b.radius * b.scaleX);
            float ry = (float) (b.radius * b.scaleY);
            float rz = (float) (b.radius * b.scaleZ);

            set(prog, "HydroCenter",
                (float) (p.field_1352 - cam.field_1352), (float) (p.field_1351 - cam.field_1351),
                (float) (p.field_1350 - cam.field_1350));
            set(prog, "HydroRadii", rx, ry, rz);
            set(prog, "HydroWave",
                (float) b.amplitude, (float) b.frequency, time, b.seed * 3.77f);
            set(prog, "HydroColor", (float) b.colR, (float) b.colG, (float) b.colB, 1f);
            set(prog, "HydroStyle", 1f, 0f, (float) b.rim, (float) b.softness);
            set(prog, "HydroFlow", 0f, (float) b.alpha, 0f, (float) b.glow);

            set(prog, "HydroMotion", (float) b.morphSpeed, 0f, 0f, 0f);

            set(prog, "HydroPull", 0f, 1f, 0f, 0f);
            set(prog, "HydroTwist", 0f, 0f, 0f, 0f);

            // Blobs take the shell's tint, fresnel and foam.
            set(prog, "HydroTint",
                (float) cfg.shell.baseR,
                (float) cfg.shell.baseG,
                (float) cfg.shell.baseB,
                (float) cfg.shell.iridescence);
            set(prog, "HydroSurface",
                (float) cfg.shell.fresnel + 2.0f, (float) cfg.shell.foam, time, 0f);

            sphere.method_34427(view, proj, prog);
        }
        class_291.method_1354();
    }

    private static void drawGateways(WorldRenderContext ctx, HydroConfig cfg, String currentDim,
                                     class_243 cam, Matrix4f view, Matrix4f proj, float time,
                                     boolean refract) {
        // Gateways need the torus mesh, the sphere mesh and both the gate and blob programs; if
        // any is missing, no gateway is drawn.
        if (cfg.gateways.isEmpty()) return;
        class_291 torus = HydroMesh.torus();
        class_291 disc  = HydroMesh.sphere();
        class_5944 gate = HydroShaders.gate();
        class_5944 blob = HydroShaders.blob();
        if (torus == null || disc == null || gate == null || blob == null) return;

        for (HydroConfig.Gateway g : cfg.gateways) {
            if (!g.dim.equals(currentDim)) continue;

            // Skip gateways beyond 192 blocks or outside the frustum (box around the ring's outer edge).
            double reach = g.radius + g.thickness * 2.0 + 1.0;
            // 36864 is 192 squared, so this compares the squared camera distance to the gateway
            // centre against 192 blocks.
            if (cam.method_1028(g.x, g.y, g.z) > 36864.0) continue;
            if (ctx.frustum() != null
                    && !ctx.frustum().method_23093(new class_238(
                    g.x - reach, g.y - reach, g.z - reach,
                    g.x + reach, g.y + reach, g.z + reach))) continue;

            float cx = (float) (g.x - cam.field_1352);
            float cy = (float) (g.y - cam.field_1351);
            float cz = (float) (g.z - cam.field_1350);
            // The yaw is converted from degrees, passed to the ring as the third HydroRadii value,
            // and used below to orient the disc.
            float yaw = (float) Math.toRadians(g.yaw);

            // ── The ring
            torus.method_1353();
            set(gate, "HydroCenter", cx, cy, cz);
            set(gate, "HydroRadii", (float) g.radius, (float) g.thickness, yaw);
            set(gate, "HydroWave", 0.28f, 1.0f, time, 0f);
            set(gate, "HydroFlow", 0f, (float) g.alpha, (float) g.refraction, 0f);
            set(gate, "HydroTint",
                (float) cfg.shell.baseR, (float) cfg.shell.baseG, (float) cfg.shell.baseB,
                (float) cfg.shell.iridescence);
            set(gate, "HydroSurface",
                (float) cfg.shell.fresnel + 2.0f, (float) cfg.shell.foam, time, refract ? 1f : 0f);
            // The ring uses the gate program, and its HydroSurface w value carries the refraction
            // flag.
            torus.method_34427(view, proj, gate);
            class_291.method_1354();

            // ── The disc filling the ring, a flattened sphere turned by the gateway's yaw
            double thin = Math.max(0.06, g.thickness * 0.35);
            // The disc's thin axis follows the yaw, measured against world x and z. With radius 3
            // and thickness 0.5, thin is max(0.06, 0.175) = 0.175. At yaw 0 this gives rx = 2.94
            // and rz = 0.175; at 90 degrees the two swap.
            float discSin = (float) Math.sin(yaw);
            float discCos = (float) Math.cos(yaw);
            float rx = (float) (g.radius * (0.98 * Math.abs(discCos) + (thin / g.radius) * Math.abs(discSin)));
            float rz = (float) (g.radius * (0.98 * Math.abs(discSin) + (thin / g.radius) * Math.abs(discCos)));
            // The vertical radius does not depend on yaw, so the disc fills 98% of the ring's
            // height at any rotation.
            float discRadius = (float) (g.radius * 0.98);

            // The disc is drawn after its ring with the blob program, using fixed wave, style and
            // motion values and the gateway's own alpha and refraction.
            disc.method_1353();
            set(blob, "HydroCenter", cx, cy, cz);
            set(blob, "HydroRadii", rx, discRadius, rz);
            set(blob, "HydroWave", 0.05f, 2.4f, time, 11.0f);
            set(blob, "HydroPull", 0f, 1f, 0f, 0f);
            set(blob, "HydroStyle", 0.0f, 0.85f, 0.35f, 0f);
            set(blob, "HydroMotion", 0.6f, 0f, 0f, 0f);
            set(blob, "HydroTwist", 0f, 0f, 0f, 0f);
            set(blob, "HydroFlow", 0.16f, (float) (g.alpha * 0.85), (float) g.refraction, 0f);
            set(blob, "HydroTint",
                (float) cfg.shell.baseR, (float) cfg.shell.baseG, (float) cfg.shell.baseB,
                (float) cfg.shell.iridescence);
            set(blob, "HydroSurface",
                (float) cfg.shell.fresnel + 2.0f, (float) cfg.shell.foam, time, refract ? 1f : 0f);
            disc.method_34427(view, proj, blob);
            class_291.method_1354();
        }
    }

}
