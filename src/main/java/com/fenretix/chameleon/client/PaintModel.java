package com.fenretix.chameleon.client;

import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Geometry for paint mode: the per-part skin boxes and their UV layout, the
 * in-world wireframe and grid, and the cursor raycast that picks a texel and
 * fills PaintMode's hover state.
 */
public final class PaintModel {
    /**
     * Static helpers only; no instances.
     */
    private PaintModel() {}

    /** {x0, x1, y0, y1, z0, z1, baseU, baseV, overlayU, overlayV} in pixels, per part. */
    private static final float[][] BOX = {
            {-4, 4, -8, 0, -4, 4, 0, 0, 32, 0},    // 0 head      box(-4,-8,-4, 8,8,8, 0,0)
            {-4, 4, 0, 12, -2, 2, 16, 16, 16, 32}, // 1 body      box(-4,0,-2, 8,12,4, 16,16)
            {-3, 1, -2, 10, -2, 2, 40, 16, 40, 32},// 2 rightArm  box(-3,-2,-2, 4,12,4, 40,16)
            {-1, 3, -2, 10, -2, 2, 32, 48, 48, 48},// 3 leftArm   box(-1,-2,-2, 4,12,4, 32,48)
            {-2, 2, 0, 12, -2, 2, 0, 16, 0, 32},   // 4 rightLeg  box(-2,0,-2, 4,12,4, 0,16)
            {-2, 2, 0, 12, -2, 2, 16, 48, 0, 48}   // 5 leftLeg   box(-2,0,-2, 4,12,4, 16,48)
    };

    /** 64x64 skin canvas. */
    private static final int CANVAS = 64;

    private static final int WIRE_COLOR = 0x35E8FF;

    /** Grid lines on enabled parts, and the outline of the hovered brush footprint. */
    private static final int GRID_COLOR = 0x35E8FF;
    private static final int HOVER_COLOR = 0xFFFFFF;
    /** Wire color for disabled parts. */
    private static final int DISABLED_COLOR = 0x556066;

    /** A hit within this much overshoot of a box still counts — forgives edge slivers. */
    private static final float HIT_MARGIN_PX = 1.25f;
    private static final int[] PICK_ORDER = {PaintMode.HEAD, PaintMode.RARM, PaintMode.LARM, PaintMode.RLEG, PaintMode.LLEG, PaintMode.BODY}; // on equal distance the earlier part wins

    /** The part's box row; with slim arms the arm boxes are one pixel narrower. */
    private static float[] box(int p) {
        // Callers must not write into the returned row: except for slim arms it is the shared BOX
        // entry itself. The slim case works on a clone so BOX keeps the classic widths.
        float[] b = BOX[p];
        if (PaintMode.slimArms && (p == PaintMode.RARM || p == PaintMode.LARM)) {
            float[] s = b.clone();
            // Right arm x0 goes from -3 to -2 and left arm x1 from 3 to 2, so each arm is 3 px
            // wide instead of 4.
            if (p == PaintMode.RARM) s[0] = -2; else s[1] = 2;
            return s;
        }
        return b;
    }

    /** Face-rect layout {u, v, width, height} for a part, taken from the base or
     *  the overlay UV origin of its BOX row. */
    public static int[][] faceRects(int part, boolean overlay) {
        float[] b = box(part);  // x0, x1, y0, y1, z0, z1, baseU, baseV, overlayU, overlayV
        // For the head, w = h = d = 8 and the base origin is (0,0), so the front rect is (8,8,8,8)
        // and the back is (24,8,8,8). For the body, w=8, h=12, d=4 and the origin is (16,16),
        // giving a front of (20,20,8,12).
        int w = (int) (b[1] - b[0]);
        int h = (int) (b[3] - b[2]);
        int d = (int) (b[5] - b[4]);
        int u0 = (int) (overlay ? b[8] : b[6]);
        int v0 = (int) (overlay ? b[9] : b[7]);
        return new int[][] {
                {u0 + d, v0, w, d},                      // -y
                {u0 + d + w, v0, w, d},                  // +y
                {u0, v0 + d, d, h},                      // -x
                {u0 + d, v0 + d, w, h},                  // front (-z)
                {u0 + d + w, v0 + d, d, h},              // +x
                {u0 + 2 * d + w, v0 + d, w, h}           // back (+z)
        };
    }

    /** Wireframe (and optional grid) for every visible part. */
    public static void renderWorld(WorldRenderContext ctx) {
        if (!PaintMode.active) return;
        class_4597 consumers = ctx.consumers();
        if (consumers == null) return;

        // Each edge is emitted as its own line segment carrying the segment
        // direction as its normal.
        Matrix4f toLocal = new Matrix4f(ctx.matrixStack().method_23760().method_23761())
                .invert(new Matrix4f());
        // This is the same pose entry whose matrix was inverted above; line() relies on both
        // matching.
        class_4587.class_4665 entry = ctx.matrixStack().method_23760();
        class_4588 vc = consumers.getBuffer(class_1921.method_23594());

        for (int p = 0; p < PaintMode.PARTS; p++) {
            if (!PaintMode.partSeen[p] || PaintMode.partView[p] == null) {
                // Clearing here keeps picking and the hover outline off parts that were not seen
                // this frame.
                PaintMode.partWorld[p] = null;
                continue;
            }
            Matrix4f part = new Matrix4f(toLocal).mul(PaintMode.partView[p]);
            PaintMode.partWorld[p] = part;
            boolean on = PaintMode.partEnabled[p];
            int color = on ? WIRE_COLOR : DISABLED_COLOR;
            // Disabled parts stay visible but faint. Grid and picking only use enabled ones.
            int alpha = on ? 235 : 90;
            drawBoxEdges(vc, entry, part, p, color, alpha);
            if (on && PaintMode.gridOn) drawGrid(vc, entry, part, p);
        }
        // Outline of the hovered brush footprint.
        if (PaintMode.hoverValid && PaintMode.hoverPart >= 0
                && PaintMode.partWorld[PaintMode.hoverPart] != null) {
            drawHover(vc, entry, PaintMode.partWorld[PaintMode.hoverPart]);
        }
    }

    /** The hovered brush footprint, as a square outline on the hovered face. */
    private static void drawHover(class_4588 vc, class_4587.class_4665 entry,
                                  Matrix4f part) {
        // The footprint is a square of hoverSize pixels centered on the hover point, lying in the
        // plane normal to hoverAxis (0=x, 1=y, 2=z).
        float hs = PaintMode.hoverSize / 2f;
        float cx = PaintMode.hoverCx, cy = PaintMode.hoverCy, cz = PaintMode.hoverCz;
        int a = PaintMode.hoverAxis;
        float[][] c = new float[4][];
        if (a == 0) {
            c[0] = new float[] {cx, cy - hs, cz - hs}; c[1] = new float[] {cx, cy + hs, cz - hs};
            c[2] = new float[] {cx, cy + hs, cz + hs}; c[3] = new float[] {cx, cy - hs, cz + hs};
        } else if (a == 1) {
            c[0] = new float[] {cx - hs, cy, cz - hs}; c[1] = new float[] {cx + hs, cy, cz - hs};
            c[2] = new float[] {cx + hs, cy, cz + hs}; c[3] = new float[] {cx - hs, cy, cz + hs};
        } else {
            c[0] = new float[] {cx - hs, cy - hs, cz}; c[1] = new float[] {cx + hs, cy - hs, cz};
            c[2] = new float[] {cx + hs, cy + hs, cz}; c[3] = new float[] {cx - hs, cy + hs, cz};
        }
        for (int i = 0; i < 4; i++) {
            float[] p = c[i];
            float[] q = c[(i + 1) % 4];
            line(vc, entry, part, p[0], p[1], p[2], q[0], q[1], q[2], HOVER_COLOR, 255);
        }
    }

    private static void drawBoxEdges(class_4588 vc, class_4587.class_4665 entry,
                                     Matrix4f part, int p, int color, int alpha) {
        float[] b = box(p); // x0, x1, y0, y1, z0, z1
        float x0 = b[0], x1 = b[1], y0 = b[2], y1 = b[3], z0 = b[4], z1 = b[5];
        // bottom ring, top ring, four verticals
        line(vc, entry, part, x0,y0,z0, x1,y0,z0, color, alpha);
        line(vc, entry, part, x1,y0,z0, x1,y0,z1, color, alpha);
        line(vc, entry, part, x1,y0,z1, x0,y0,z1, color, alpha);
        line(vc, entry, part, x0,y0,z1, x0,y0,z0, color, alpha);
        line(vc, entry, part, x0,y1,z0, x1,y1,z0, color, alpha);
        line(vc, entry, part, x1,y1,z0, x1,y1,z1, color, alpha);
        line(vc, entry, part, x1,y1,z1, x0,y1,z1, color, alpha);
        line(vc, entry, part, x0,y1,z1, x0,y1,z0, color, alpha);
        line(vc, entry, part, x0,y0,z0, x0,y1,z0, color, alpha);
        line(vc, entry, part, x1,y0,z0, x1,y1,z0, color, alpha);
        line(vc, entry, part, x1,y0,z1, x1,y1,z1, color, alpha);
        line(vc, entry, part, x0,y0,z1, x0,y1,z1, color, alpha);
    }

    /** A faint pixel grid, on every {@code gridCell}-th texel line, over those
     *  faces of a box that are turned toward the camera. */
    private static void drawGrid(class_4588 vc, class_4587.class_4665 entry,
                                 Matrix4f part, int p) {
        float[] b = box(p);
        float x0 = b[0], x1 = b[1], y0 = b[2], y1 = b[3], z0 = b[4], z1 = b[5];
        int alpha = 70;
        // A cell of 0 or less would make the grid loops step by zero and never end.
        int cell = Math.max(1, PaintMode.gridCell);
        if (faceTowardCamera(part, 0, 0, -1, (x0 + x1) / 2f, (y0 + y1) / 2f, z0))
            gridFace(vc, entry, part, 'z', z0, 'x', x0, x1, 'y', y0, y1, alpha, cell);
        if (faceTowardCamera(part, 0, 0, 1, (x0 + x1) / 2f, (y0 + y1) / 2f, z1))
            gridFace(vc, entry, part, 'z', z1, 'x', x0, x1, 'y', y0, y1, alpha, cell);
        if (faceTowardCamera(part, -1, 0, 0, x0, (y0 + y1) / 2f, (z0 + z1) / 2f))
            gridFace(vc, entry, part, 'x', x0, 'z', z0, z1, 'y', y0, y1, alpha, cell);
        if (faceTowardCamera(part, 1, 0, 0, x1, (y0 + y1) / 2f, (z0 + z1) / 2f))
            gridFace(vc, entry, part, 'x', x1, 'z', z0, z1, 'y', y0, y1, alpha, cell);
        if (faceTowardCamera(part, 0, -1, 0, (x0 + x1) / 2f, y0, (z0 + z1) / 2f))
            gridFace(vc, entry, part, 'y', y0, 'x', x0, x1, 'z', z0, z1, alpha, cell);
        if (faceTowardCamera(part, 0, 1, 0, (x0 + x1) / 2f, y1, (z0 + z1) / 2f))
            gridFace(vc, entry, part, 'y', y1, 'x', x0, x1, 'z', z0, z1, alpha, cell);
    }

    /** Is the face with outward normal {@code (nx,ny,nz)} and center
     *  {@code (cxPx,cyPx,czPx)} (model pixels) turned toward the camera?
     *  The center is transformed as a position, the normal as a direction;
     *  the camera sits at the origin. */
    private static boolean faceTowardCamera(Matrix4f part, float nx, float ny, float nz,
                                            float cxPx, float cyPx, float czPx) {
        Vector3f center = part.transformPosition(cxPx / 16f, cyPx / 16f, czPx / 16f, new Vector3f());
        Vector3f n = part.transformDirection(new Vector3f(nx, ny, nz)).normalize();
        // The camera is at the origin, so a negative dot means the outward normal points back at
        // the eye. Edge-on faces (dot exactly 0) get no grid.
        return center.dot(n) < 0;
    }

    /** One axis-aligned face's grid lines at pixel-coordinate cell boundaries.
     *  {@code fixed}/{@code fv} name the face's constant axis and coordinate;
     *  {@code a1}/{@code a2} are the two running axes with their (pixel) bounds. */
    private static void gridFace(class_4588 vc, class_4587.class_4665 entry, Matrix4f part,
                                 char fixed, float fv,
                                 char a1, float a1lo, float a1hi,
                                 char a2, float a2lo, float a2hi,
                                 int alpha, int cell) {
        // Lines fall on integer pixels, stepping by cell from ceil(lo) and including hi. For x
        // from -4 to 4 with cell 2, that gives -4, -2, 0, 2, 4, so the outer lines overlap the box
        // edges.
        for (int i = (int) Math.ceil(a1lo); i <= (int) Math.floor(a1hi); i += cell) {
            float[] p = axisPoint(fixed, fv, a1, i, a2, a2lo);
            float[] q = axisPoint(fixed, fv, a1, i, a2, a2hi);
            line(vc, entry, part, p[0], p[1], p[2], q[0], q[1], q[2], GRID_COLOR, alpha);
        }
        for (int j = (int) Math.ceil(a2lo); j <= (int) Math.floor(a2hi); j += cell) {
            float[] p = axisPoint(fixed, fv, a2, j, a1, a1lo);
            float[] q = axisPoint(fixed, fv, a2, j, a1, a1hi);
            line(vc, entry, part, p[0], p[1], p[2], q[0], q[1], q[2], GRID_COLOR, alpha);
        }
    }

    /** A model-space point in pixels from per-axis coordinates ('x'/'y'/'z'). */
    private static float[] axisPoint(char c1, float v1, char c2, float v2, char c3, float v3) {
        float x = 0, y = 0, z = 0;
        // Any axis char other than 'x' or 'y' is treated as 'z'.
        switch (c1) { case 'x' -> x = v1; case 'y' -> y = v1; default -> z = v1; }
        switch (c2) { case 'x' -> x = v2; case 'y' -> y = v2; default -> z = v2; }
        switch (c3) { case 'x' -> x = v3; case 'y' -> y = v3; default -> z = v3; }
        return new float[] {x, y, z};
    }

    /** Emit one wire edge between two model-space points (given in pixels). */
    private static void line(class_4588 vc, class_4587.class_4665 entry, Matrix4f part,
                             float x1, float y1, float z1, float x2, float y2, float z2,
                             int color, int alpha) {
        // Box coordinates are in pixels, and 16 pixels make one unit of the part matrix.
        Vector3f a = part.transformPosition(x1 / 16f, y1 / 16f, z1 / 16f, new Vector3f());
        Vector3f c = part.transformPosition(x2 / 16f, y2 / 16f, z2 / 16f, new Vector3f());
        float dx = c.x - a.x, dy = c.y - a.y, dz = c.z - a.z;
        float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length segment has no direction to use as a normal, and dividing by len would
        // blow up.
        if (len < 1e-6f) return;
        dx /= len; dy /= len; dz /= len;
        // Color is 0xRRGGBB. Alpha is passed separately.
        int r = (color >> 16) & 0xFF, g = (color >> 8) & 0xFF, bb = color & 0xFF;
        Matrix4f m = entry.method_23761();
        // Both ends carry the same unit direction as their normal; the line buffer needs one
        // vertex pair per segment.
        vc.method_22918(m, a.x, a.y, a.z).method_1336(r, g, bb, alpha).method_60831(entry, dx, dy, dz);
        vc.method_22918(m, c.x, c.y, c.z).method_1336(r, g, bb, alpha).method_60831(entry, dx, dy, dz);
    }

    // --- cursor picking ---

    /**
     * Direction of the cursor ray in world space, built from the camera's yaw
     * and pitch and the cursor's position on the screen.
     */
    private static Vector3f cursorRayWorld(double sx, double sy, int W, int H, class_4184 cam) {
        double yr = Math.toRadians(cam.method_19330());
        double pr = Math.toRadians(cam.method_19329());
        // With yaw 0 and pitch 0 this is (0,0,1). Yaw 90 gives (-1,0,0), and a positive pitch
        // tilts the ray downward (negative y).
        Vector3f f = new Vector3f((float) (-Math.sin(yr) * Math.cos(pr)), (float) -Math.sin(pr),
                (float) (Math.cos(yr) * Math.cos(pr)));
        Vector3f up = new Vector3f(0, 1, 0);
        Vector3f r = new Vector3f(f).cross(up).normalize();
        Vector3f u = new Vector3f(r).cross(f).normalize();
        double[] t = camTan(W, H);
        // The screen center maps to 0 and the edges to ±1. Y is flipped so the top is +1, e.g.
        // W=800, sx=600 gives ndcX=0.5.
        double ndcX = (sx - W / 2.0) / (W / 2.0);
        double ndcY = (H / 2.0 - sy) / (H / 2.0);
        Vector3f ray = new Vector3f(f);
        // Scaling by the half-angle tangents makes ndc ±1 land exactly on the frustum edges.
        ray.add((float) (r.x * ndcX * t[0]), (float) (r.y * ndcX * t[0]),
                (float) (r.z * ndcX * t[0]));
        ray.add((float) (u.x * ndcY * t[1]), (float) (u.y * ndcY * t[1]),
                (float) (u.z * ndcY * t[1]));
        return ray.normalize();
    }

    /**
     * Raycasts the cursor against the enabled parts and returns the texels of
     * the brush footprint on the nearest hit face (see {@link #faceTexel}), or
     * null on a miss. Also updates PaintMode's hover state.
     */
    public static int[] pickTexel(double sx, double sy, int screenW, int screenH,
                                  int span, int cell) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) { PaintMode.hoverValid = false; return null; }
        class_4184 cam = mc.field_1773.method_19418();
        Vector3f ray = cursorRayWorld(sx, sy, screenW, screenH, cam);

        int bestP = -1, bestAx = -1; boolean bestPos = false;
        float bestT = Float.MAX_VALUE, hx = 0, hy = 0, hz = 0;
        // The strict < below means the earlier part in PICK_ORDER keeps a tie, so the body loses
        // to limbs and head at equal distance.
        for (int p : PICK_ORDER) {
            if (!PaintMode.partEnabled[p] || PaintMode.partWorld[p] == null) continue;
            // Inverting partWorld puts the ray in box-local units. The world origin, which is the
            // eye, becomes the local ray origin.
            Matrix4f inv = new Matrix4f(PaintMode.partWorld[p]).invert();
            Vector3f lo = inv.transformPosition(0, 0, 0, new Vector3f());
            Vector3f ld = inv.transformDirection(new Vector3f(ray));
            float[] hit = raycastBox(p, lo, ld);
            if (hit != null && hit[0] < bestT) {
                // hit[2] is a 0/1 flag stored as float.
                bestT = hit[0]; bestP = p; bestAx = (int) hit[1]; bestPos = hit[2] > 0.5f;
                hx = hit[3]; hy = hit[4]; hz = hit[5];
            }
        }
        if (bestP < 0) { PaintMode.hoverValid = false; return null; }
        return faceTexel(bestP, bestAx, bestPos, hx, hy, hz, span, cell);
    }

    /** Tangents of the frame's horizontal and vertical half-angles. Prefers the
     *  last captured projection; otherwise falls back to the FOV option and the
     *  screen aspect. */
    private static double[] camTan(int W, int H) {
        Matrix4f pm = PaintMode.lastProjection;
        // For a perspective projection, m00 and m11 are the reciprocals of the horizontal and
        // vertical half-angle tangents. A zero entry would divide by zero, so it falls back.
        if (pm != null && pm.m00() != 0 && pm.m11() != 0)
            return new double[] {1.0 / pm.m00(), 1.0 / pm.m11()};
        double fov = class_310.method_1551().field_1690.method_41808().method_41753();
        double tanY = Math.tan(Math.toRadians(fov) / 2);
        // Horizontal tangent is vertical times aspect. FOV 70 gives tanY ≈ 0.700, and on 1920x1080
        // tanX ≈ 1.245.
        return new double[] {tanY * W / H, tanY};
    }

    /** Slab-test a local-space ray against an expanded part box; returns
     *  {t, axis, posFacing, hitX, hitY, hitZ} with the hit in PIXELS, or null on miss. */
    private static float[] raycastBox(int p, Vector3f lo, Vector3f ld) {
        float[] b = box(p);
        // 1.25 px is 0.078125 units on every side of the box.
        final float margin = HIT_MARGIN_PX / 16f;
        float[] mn = {b[0] / 16 - margin, b[2] / 16 - margin, b[4] / 16 - margin};
        float[] mx = {b[1] / 16 + margin, b[3] / 16 + margin, b[5] / 16 + margin};
        float[] o = {lo.x, lo.y, lo.z}, d = {ld.x, ld.y, ld.z};
        float tLo = -Float.MAX_VALUE, tHi = Float.MAX_VALUE;
        int axis = -1;
        for (int a = 0; a < 3; a++) {
            // A ray parallel to a slab misses unless its origin already lies between that slab's
            // planes.
            if (Math.abs(d[a]) < 1e-7f) {
                if (o[a] < mn[a] || o[a] > mx[a]) return null;
            } else {
                float inv = 1 / d[a];
                float t1 = (mn[a] - o[a]) * inv, t2 = (mx[a] - o[a]) * inv;
                if (t1 > t2) { float s = t1; t1 = t2; t2 = s; }
                // The slab that sets the latest entry time decides which face was hit.
                if (t1 > tLo) { tLo = t1; axis = a; }
                if (t2 < tHi) tHi = t2;
                if (tLo > tHi) return null;
            }
        }
        // axis stays -1 if every direction component was near zero. tHi < 0 means the whole box
        // lies behind the origin.
        if (axis < 0 || tHi < 0) return null; // box behind the eye
        // If the eye is inside the box, the hit point is taken at the eye itself.
        float t = tLo >= 0 ? tLo : 0;
        float hxp = (o[0] + d[0] * t) * 16, hyp = (o[1] + d[1] * t) * 16, hzp = (o[2] + d[2] * t) * 16;
        boolean posFacing = d[axis] < 0; // ray travels toward -axis ⇒ this face looks toward +axis
        return new float[] {t, axis, posFacing ? 1 : 0, hxp, hyp, hzp};
    }

    /** Map a box-local hit point (pixels) to the brush footprint's texels on the
     *  hit face and record it as the hover state. Returns {baseU, baseV,
     *  overlayU, overlayV, base face U, base face V, overlay face U, overlay
     *  face V, faceW, faceH}. */
    private static int[] faceTexel(int p, int axis, boolean posFacing,
                                   float hxp, float hyp, float hzp,
                                   int span, int cell) {
        float[] b = box(p);
        float x0 = b[0], x1 = b[1], y0 = b[2], y1 = b[3], z0 = b[4], z1 = b[5];
        int baseU0 = (int) b[6], baseV0 = (int) b[7], ovlU0 = (int) b[8], ovlV0 = (int) b[9];
        float w = x1 - x0, h = y1 - y0, d = z1 - z0;
        // The hit margin allows points up to 1.25 px outside the box; clamping pulls them back
        // onto the surface.
        hxp = clamp(hxp, x0, x1); hyp = clamp(hyp, y0, y1); hzp = clamp(hzp, z0, z1);

        float au, av;               // intra-face pixel coords, origin at the face's (u0,v0)
        int uOff, vOff;             // face offset within the part's UV block
        int faceW, faceH;
        int uAxis, vAxis, nAxis;    // box axes running along u, along v, and along the normal
        float uBase, uSign, vBase, vSign, nVal;

        if (axis == 0 && !posFacing) {       // -x
            // Each branch's uOff/vOff match the rect order in faceRects. Here -x sits at (u0,
            // v0+d), +x at (u0+d+w, v0+d), and so on.
            au = z1 - hzp; av = hyp - y0; uOff = 0; vOff = (int) d; faceW = (int) d; faceH = (int) h;
            uAxis = 2; uBase = z1; uSign = -1; vAxis = 1; vBase = y0; vSign = 1; nAxis = 0; nVal = x0;
        } else if (axis == 0) {              // +x
            au = hzp - z0; av = hyp - y0; uOff = (int) (d + w); vOff = (int) d; faceW = (int) d; faceH = (int) h;
            uAxis = 2; uBase = z0; uSign = 1; vAxis = 1; vBase = y0; vSign = 1; nAxis = 0; nVal = x1;
        } else if (axis == 2 && !posFacing) {// front -z
            au = hxp - x0; av = hyp - y0; uOff = (int) d; vOff = (int) d; faceW = (int) w; faceH = (int) h;
            uAxis = 0; uBase = x0; uSign = 1; vAxis = 1; vBase = y0; vSign = 1; nAxis = 2; nVal = z0;
        } else if (axis == 2) {              // back +z
            au = x1 - hxp; av = hyp - y0; uOff = (int) (2 * d + w); vOff = (int) d; faceW = (int) w; faceH = (int) h;
            uAxis = 0; uBase = x1; uSign = -1; vAxis = 1; vBase = y0; vSign = 1; nAxis = 2; nVal = z1;
        } else if (axis == 1 && !posFacing) {// -y
            au = hxp - x0; av = z1 - hzp; uOff = (int) d; vOff = 0; faceW = (int) w; faceH = (int) d;
            uAxis = 0; uBase = x0; uSign = 1; vAxis = 2; vBase = z1; vSign = -1; nAxis = 1; nVal = y0;
        } else {                             // +y
            au = hxp - x0; av = z1 - hzp; uOff = (int) (d + w); vOff = 0; faceW = (int) w; faceH = (int) d;
            uAxis = 0; uBase = x0; uSign = 1; vAxis = 2; vBase = z1; vSign = -1; nAxis = 1; nVal = y1;
        }

        // A hit exactly on the far edge would floor to faceW, so it is clamped to the last texel.
        int iu = clampI((int) Math.floor(au), 0, faceW - 1);
        int iv = clampI((int) Math.floor(av), 0, faceH - 1);
        // Top-left texel of the footprint: snapped to the grid cell, or centered on the hit.
        int su, sv;
        if (cell > 1) {
            // Snapping uses cell alone. With iu=5 and cell=4, su=4, whatever span is.
            su = iu / cell * cell;
            sv = iv / cell * cell;
        } else {
            // Span 3 covers iu-1..iu+1, and span 4 covers iu-1..iu+2. su and sv may go negative or
            // run past the face; they are not clamped here.
            su = iu - (span - 1) / 2;
            sv = iv - (span - 1) / 2;
        }
        // Footprint center back in box pixels, for the hover outline.
        float auc = su + span / 2f;
        float avc = sv + span / 2f;
        float[] c = new float[3];
        // uSign and vSign undo the per-face direction. On the back face, u runs from x1 toward x0.
        c[uAxis] = uBase + uSign * auc;
        c[vAxis] = vBase + vSign * avc;
        c[nAxis] = nVal;

        // For the head front with su=sv=0: base (0+8+0, 0+8+0) = (8,8), and overlay (32+8, 0+8) =
        // (40,8).
        int baseU = baseU0 + uOff + su;
        int baseV = baseV0 + vOff + sv;
        int overlayU = ovlU0 + uOff + su;
        int overlayV = ovlV0 + vOff + sv;
        PaintMode.hoverValid = true;
        PaintMode.hoverPart = p;
        PaintMode.hoverAxis = axis;
        PaintMode.hoverPositive = posFacing;
        PaintMode.hoverCx = c[0];
        PaintMode.hoverCy = c[1];
        PaintMode.hoverCz = c[2];
        // A span of 0 still draws a 1-px outline.
        PaintMode.hoverSize = Math.max(1, span);
        return new int[] {baseU, baseV, overlayU, overlayV, baseU0 + uOff, baseV0 + vOff, ovlU0 + uOff, ovlV0 + vOff,
                faceW, faceH};
    }

    private static float clamp(float v, float lo, float hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }

    private static int clampI(int v, int lo, int hi) {
        return v < lo ? lo : v > hi ? hi : v;
    }
}
