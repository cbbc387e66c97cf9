package com.fenretix.mechachameleon.client.gui;

import com.mojang.blaze3d.platform.GlStateManager;
import com.fenretix.mechachameleon.client.ClientSkinManager;
import com.fenretix.mechachameleon.client.PaintMode;
import com.fenretix.mechachameleon.client.PaintModel;
import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.Poses;
import com.fenretix.mechachameleon.client.SkinCapture;
import com.fenretix.mechachameleon.mixin.SpriteContentsAccessor;
import com.fenretix.mechachameleon.net.SkinUpdateC2S;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1041;
import net.minecraft.class_1043;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_1533;
import net.minecraft.class_1534;
import net.minecraft.class_1535;
import net.minecraft.class_1675;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_276;
import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_357;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4184;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5498;
import net.minecraft.class_5819;
import net.minecraft.class_746;
import net.minecraft.class_777;
import net.minecraft.class_8685;

import org.joml.Matrix4f;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryStack;

/**
 * Skin studio. Paints directly on the 3D player model (PaintModel).
 */
public class DrawingScreen extends class_437 {

    private static final int CANVAS = 64;
    // Texels per visual pixel in pixel-aware mode.
    private static final int PIXEL_CELL = Math.max(1, Math.round(2.0F));

    // ── UI ────────────────────────────────────────────────────────
    private ColorPicker colorPicker;
    private int currentColor = 0xFFFFFFFF;
    /**
     * Static, so the colour carries over between studio sessions; new pickers start from it.
     */
    private static int savedColor = 0xFFFFFFFF;

    private boolean pixelPerfect = true;
    private boolean roundBrush = false;
    private int brush = 1;
    private int pixelBlocks = 1;

    private static final int MAX_SUB = 16;
    // OVERSPILL: painting a front or back face also bleeds onto the opposite
    // face and, at the face edges, onto the adjacent side/top/bottom faces,
    // clearing the matching overlay texels.
    private static boolean overspill = true;
    // Brush sizes in visual pixels for pixel-aware mode.
    private static final int[] PIXEL_STEPS = {1, 2, 4, 8};
    private class_4185 roundBtn, pixelBtn, spillBtn, gridBtn, poseBtn;
    private BrushSlider brushSlider;

    // Brightness gain applied to block colours picked by the eyedropper.
    private static final float BLOCK_PICK_GAIN = 1.18f;

    /**
     * Updated only when a stroke actually hits a face.
     */
    private int lastPart = 1; // fillPart default before the first stroke
    // Right-drag orbit sensitivity.
    private static final float ORBIT_SENS = 0.5f;

    private class_1011 working;   // 64x64 skin being edited
    private class_1043 texture;   // its GPU texture (re-uploaded on change)
    private class_1011 baseline;  // last committed state (see apply())
    /**
     * Every edit path sets this false; apply() sets it true.
     */
    private boolean applied = true; // true while there are no unsent changes

    private int originX, legendY; // toolbar/legend anchors

    // Picker origin.
    private int pickerX, pickerY;

    private boolean rotating = false; // right-drag orbit in progress

    // Middle-drag eyedropper: hold + drag, release to take the hovered colour.
    // pipettePreview shows it live.
    private boolean pipetteDragging = false;
    /**
     * Null means nothing was sampled; the cursor swatch then shows "?".
     */
    private Integer pipettePreview = null;
    private double pipetteX, pipetteY;
    private static final boolean DEBUG_PICK = false;
    private static String pickDebug = "";

    /**
     * Holds at most UNDO_MAX snapshots. The oldest is closed and dropped first.
     */
    private final ArrayDeque<class_1011> undoStack = new ArrayDeque<>();
    private static final int UNDO_MAX = 24;

    // HUD state restored on close.
    private boolean prevHudHidden;
    private class_5498 prevPerspective;

    // Face indices in the order used by PaintModel.faceRects.
    private static final int F_TOP = 0, F_BOTTOM = 1,
            F_RIGHT = 2, F_FRONT = 3,
            F_LEFT = 4, F_BACK = 5;

    public DrawingScreen() { super(class_2561.method_43471("screen.mechachameleon.draw")); }

    @Override
    protected void method_25426() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;

        // Everything in this block runs only once, while working is still null. A later call
        // redoes only the layout and PaintMode flags, so the skin, undo history, saved HUD state
        // and freeze position survive.
        if (this.working == null) {
            class_1011 current = ClientSkinManager.currentSkinCopy(this.field_22787.field_1724.method_5667());
            this.working = current != null ? current : SkinCapture.capture(this.field_22787.field_1724);
            // A separate copy, so edits to working never alter the committed state.
            this.baseline = copyOf(this.working);
            this.texture = new class_1043(this.working);
            this.texture.method_4527(false, false);
            ClientSkinManager.registerLive(this.field_22787.field_1724.method_5667(), this.texture);
            ClientSkinManager.setEditing(true);
            // These must be read before the overrides below replace them, or method_25432 would
            // restore the studio settings instead of the player's own.
            this.prevHudHidden = this.field_22787.field_1690.field_1842;
            this.prevPerspective = this.field_22787.field_1690.method_31044();
            // Freeze the body in place while painting: remember the spot and
            // gravity setting, disable gravity and zero the velocity.
            class_746 pl = this.field_22787.field_1724;
            PaintMode.bodyHomeYaw = pl.method_36454();
            PaintMode.freezeX = pl.method_23317();
            PaintMode.freezeY = pl.method_23318();
            PaintMode.freezeZ = pl.method_23321();
            // The gravity setting is remembered before it is switched off so method_25432 can put
            // back the original value.
            PaintMode.prevNoGravity = pl.method_5740();
            // freezeSet tells method_25432 that a freeze happened. It stays false when the early
            // return above skips this block.
            PaintMode.freezeSet = true;
            pl.method_5875(true);
            pl.method_18800(0.0, 0.0, 0.0);
            // Shrink the studio camera distance for scaled-down players.
            float scale = pl.method_55693();
            // Worked numbers: scale 0.5 gives 2.25, scale 0.3 gives 1.35 which is clamped to 2.0,
            // and a scale outside (0.01, 0.99) keeps 4.5. Because scale is below 0.99 here, the
            // result never exceeds 4.455.
            PaintMode.distance = (scale > 0.01f && scale < 0.99f)
                    ? Math.max(2.0f, Math.min(14.0f, 4.5f * scale)) : 4.5f;
        }

        // Hide the HUD and switch perspective for the studio.
        this.field_22787.field_1690.field_1842 = true;
        this.field_22787.field_1690.method_31043(class_5498.field_26665);
        PaintMode.active = true;
        // gridCell must follow cellSize; togglePixelPerfect updates it too.
        PaintMode.gridCell = cellSize();
        class_8685 skin = this.field_22787.field_1724.method_52814();
        PaintMode.slimArms = skin != null
                && skin.comp_1629() == class_8685.class_7920.field_41122;

        // ── Layout: picker top-left ──
        pickerX = 10;
        pickerY = 10;
        // The picker is created once and keeps its state when the layout is redone; only its
        // position moves.
        if (colorPicker == null) {
            colorPicker = new ColorPicker(pickerX, pickerY);
            colorPicker.setColor(savedColor);
            currentColor = colorPicker.getColor();
        } else {
            colorPicker.setPosition(pickerX, pickerY);
        }

        // ── Tool panel ──────────────────────────────────────────
        int bx = 10, bw = 80, bh = 16, bgap = 4;
        this.originX = bx;
        int sliderY = pickerY + colorPicker.height() + 8;
        // The slider spans both button columns: 80 × 2 + 4 = 164.
        this.brushSlider = this.method_37063(new BrushSlider(bx, sliderY, bw * 2 + bgap, bh));
        this.legendY = sliderY + bh + 8;

        // Bottom-anchored control rows (so the legend has room above).
        int rowUndo = this.field_22790 - 6 - bh; // Undo + Reset
        // Rows stack upwards from the bottom in steps of bh+bgap = 20. With a height of 240 they
        // sit at y 218, 198, 178, 158, 138 and 118.
        int rowToggle = rowUndo - bh - bgap; // Round + Pixel
        int rowGrid = rowToggle - bh - bgap; // Grid
        int rowFill = rowGrid - bh - bgap; // Fill Part + All
        int rowSpill = rowFill - bh - bgap; // Overspill
        int rowPose = rowSpill - bh - bgap; // pose ◀ [name] ▶
        this.spillBtn = this.method_37063(class_4185.method_46430(spillLabel(),
            b -> { overspill = !overspill; refreshToolLabels(); }
        ).method_46434(bx, rowSpill, bw * 2 + bgap, bh).method_46431());

        // Pose selector: ◀ [name] ▶ steps through Poses.LIST; the name
        // button clears the pose.
        int aw = 24;
        // Middle width = 164 - 2 × (24 + 4) = 108, leaving room for the two arrow buttons and
        // their gaps.
        int poseW = bw * 2 + bgap - 2 * (aw + bgap);
        this.method_37063(class_4185.method_46430(class_2561.method_43470("◀"), b -> cyclePose(-1))
                .method_46434(bx, rowPose, aw, bh).method_46431());
        // The name button passes -1, which clears the pose.
        this.poseBtn = this.method_37063(class_4185.method_46430(poseLabel(), b -> setStudioPose(-1))
                .method_46434(bx + aw + bgap, rowPose, poseW, bh).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("▶"), b -> cyclePose(1))
                .method_46434(bx + aw + bgap + poseW + bgap, rowPose, aw, bh).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Fill Part"),
                b -> fillPart()).method_46434(bx, rowFill, bw, bh).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Fill All"),
                b -> fillAll()).method_46434(bx + bw + bgap, rowFill, bw, bh).method_46431());

        this.gridBtn = this.method_37063(class_4185.method_46430(gridLabel(),
            b -> toggleGrid()
        ).method_46434(bx, rowGrid, bw * 2 + bgap, bh).method_46431());

        this.roundBtn = this.method_37063(class_4185.method_46430(roundLabel(),
            b -> { roundBrush = !roundBrush; refreshToolLabels(); }
        ).method_46434(bx, rowToggle, bw, bh).method_46431());
        this.pixelBtn = this.method_37063(class_4185.method_46430(pixelLabel(),
            b -> togglePixelPerfect()
        ).method_46434(bx + bw + bgap, rowToggle, bw, bh).method_46431());

        this.method_37063(class_4185.method_46430(class_2561.method_43470("Undo"), b -> undo())
            .method_46434(bx, rowUndo, bw, bh).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Reset"), b -> resetCanvas())
            .method_46434(bx + bw + bgap, rowUndo, bw, bh).method_46431());
        refreshToolLabels();
    }

    // ── Grid + pose ───────────────────────────────────────────────

    private class_2561 gridLabel() {
        return class_2561.method_43470(PaintMode.gridOn ? "Grid: ON" : "Grid: OFF");
    }

    /**
     * -1 means no pose, or no player.
     */
    private int currentPoseIndex() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return -1;
        Integer p = PoseManager.getPose(this.field_22787.field_1724.method_5667());
        return p == null ? -1 : p;
    }

    private class_2561 poseLabel() {
        int i = currentPoseIndex();
        // A stored index outside the list is shown as None.
        String name = (i >= 0 && i < Poses.LIST.length)
                ? Poses.LIST[i].name : "None";
        return class_2561.method_43470("Pose: " + name);
    }

    /** Applies a pose through PoseManager and refreshes the pose label. */
    private void setStudioPose(int idx) {
        PoseManager.setLocalPose(idx);
        if (this.poseBtn != null) this.poseBtn.method_25355(poseLabel());
    }

    /** ±1 through the pose list (cycles none -> 0 -> 1 -> ...). */
    private void cyclePose(int dir) {
        int n = Poses.LIST.length;
        // The cycle is none (-1), 0, ..., n-1, then none again. Stepping back from none gives -2,
        // which wraps to n-1.
        int next = currentPoseIndex() + dir;
        if (next < -1) next = n - 1;
        else if (next >= n) next = -1;
        setStudioPose(next);
    }

    /** Toggles the paint grid overlay. */
    private void toggleGrid() {
        PaintMode.gridOn = !PaintMode.gridOn;
        if (this.gridBtn != null) this.gridBtn.method_25355(gridLabel());
    }

    /** Right-drag: orbit the camera around the (frozen) body. */
    private void orbitCamera(double dx, double dy) {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;
        class_746 p = this.field_22787.field_1724;
        // Each angle is written to both fields so the two stay equal after an orbit step.
        float ny = p.method_36454() + (float) dx * ORBIT_SENS;
        p.method_36456(ny);
        p.field_5982 = ny;
        // Pitch is held inside ±89 degrees so that the forward vector in cursorRay never lines up
        // with world up, where its cross product would be zero.
        float np = Math.max(-89.0f, Math.min(89.0f, p.method_36455() + (float) dy * ORBIT_SENS));
        p.method_36457(np);
        p.field_6004 = np;
    }


    // ── Tool toggles ──────────────────────────────────────────────

    private class_2561 roundLabel() { return class_2561.method_43470(roundBrush ? "Brush: Round" : "Brush: Square"); }
    private class_2561 pixelLabel() { return class_2561.method_43470(pixelPerfect ? "Pixel: ON" : "Pixel: OFF"); }
    private class_2561 spillLabel() { return class_2561.method_43470(overspill ? "Overspill: ON" : "Overspill: OFF"); }

    /** Grid/screen cell = the SNAP unit (visual pixel in pixel-aware mode). */
    private int cellSize() { return pixelPerfect ? PIXEL_CELL : 1; }

    /** Texels per snap cell (the block painted per click). */
    private int footprintSpan() { return pixelPerfect ? pixelBlocks * PIXEL_CELL : brush; }

    private void refreshToolLabels() {
        if (this.roundBtn != null) this.roundBtn.method_25355(roundLabel());
        if (this.pixelBtn != null) this.pixelBtn.method_25355(pixelLabel());
        if (this.spillBtn != null) this.spillBtn.method_25355(spillLabel());
        if (this.brushSlider != null) this.brushSlider.syncFromState();
    }

    private void togglePixelPerfect() {
        this.pixelPerfect = !this.pixelPerfect;
        // Keeps the grid overlay in step with the snap unit.
        PaintMode.gridCell = cellSize();
        refreshToolLabels();
    }

    /** Discrete brush measure: pixel steps in pixel-aware mode, raw px otherwise. */
    private class BrushSlider extends class_357 {
        BrushSlider(int x, int y, int w, int h) {
            super(x, y, w, h, class_2561.method_43473(), 0.0);
            syncFromState();
        }

        void syncFromState() {
            if (DrawingScreen.this.pixelPerfect) {
                // The four steps map to 0, 1/3, 2/3 and 1.
                this.field_22753 = (double) DrawingScreen.this.pixelStepIndex()
                        / (PIXEL_STEPS.length - 1);
            } else {
                // Brush 1..16 maps onto 0..1 in steps of 1/15.
                this.field_22753 = (DrawingScreen.this.brush - 1) / 15.0;
            }
            this.method_25346();
        }

        @Override protected void method_25346() {
            this.method_25355(DrawingScreen.this.pixelPerfect
                    ? class_2561.method_43470("Brush: " + DrawingScreen.this.pixelBlocks + " px")
                    : class_2561.method_43470("Brush: " + DrawingScreen.this.brush));
        }

        @Override protected void method_25344() {
            if (DrawingScreen.this.pixelPerfect) {
                // round(value × 3) is clamped to a valid index, so any slider value lands on 1, 2,
                // 4 or 8.
                int idx = (int) Math.round(this.field_22753 * (PIXEL_STEPS.length - 1));
                DrawingScreen.this.pixelBlocks = PIXEL_STEPS[Math.max(0, Math.min(PIXEL_STEPS.length - 1, idx))];
            } else {
                // A slider value of 0..1 gives brush 1..16.
                DrawingScreen.this.brush = 1 + (int) Math.round(this.field_22753 * 15.0);
            }
        }
    }

    /** Index of the current pixel step; 0 (=1px) if not found. */
    private int pixelStepIndex() {
        for (int i = 0; i < PIXEL_STEPS.length; i++) {
            if (PIXEL_STEPS[i] == this.pixelBlocks) return i;
        }
        // An unknown pixelBlocks value shows as the first step.
        return 0;
    }


    // ── Bulk fill ─────────────────────────────────────────────────

    /** Fills the part the brush last hit. */
    private void fillPart() {
        if (this.working == null) return;
        pushUndo();
        fillPartRegions(this.lastPart);
        this.texture.method_4524();
        this.applied = false;
    }

    /** Fills every part. */
    private void fillAll() {
        if (this.working == null) return;
        pushUndo();
        for (int p = 0; p < 6; p++) fillPartRegions(p);
        this.texture.method_4524();
        this.applied = false;
    }

    /** Fills one part's base faces with the current colour and clears its overlay faces. */
    private void fillPartRegions(int p) {
        int sr = (currentColor >> 16) & 0xFF;
        int sg = (currentColor >> 8) & 0xFF;
        int sb = currentColor & 0xFF;
        // The channels are swapped into ABGR order with alpha forced to 255. Fills ignore the
        // picker opacity.
        int solid = SkinCapture.abgr(255, sb, sg, sr);
        for (int[] r : PaintModel.faceRects(p, false)) fillRect(r, solid);
        // The overlay faces are cleared to 0 so the new base colour shows through.
        for (int[] r : PaintModel.faceRects(p, true)) fillRect(r, 0);
    }

    private void fillRect(int[] r, int abgr) {
        for (int y = r[1]; y < r[1] + r[3]; y++) {
            for (int x = r[0]; x < r[0] + r[2]; x++) {
                // Face rects outside the 64×64 canvas are clipped texel by texel.
                if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) continue;
                this.working.method_4305(x, y, abgr);
            }
        }
    }

    // ── Reset / undo ──────────────────────────────────────────────

    private void resetCanvas() {
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;
        pushUndo();
        class_1011 fresh = SkinCapture.capture(this.field_22787.field_1724);
        // The pixels are copied into the existing working image so the live texture keeps pointing
        // at the same object. The capture is then closed.
        this.working.method_4317(fresh);
        fresh.close();
        this.texture.method_4524();
        this.applied = false;
    }

    private void pushUndo() {
        if (this.working == null) return;
        // A copy is stored because working is modified in place. The stack owns these images and
        // closes them when they are dropped or popped.
        this.undoStack.addLast(copyOf(this.working));
        while (this.undoStack.size() > UNDO_MAX) this.undoStack.removeFirst().close();
    }

    private void undo() {
        if (this.undoStack.isEmpty()) return;
        // Undo only pops; nothing is kept for redo. The popped image is closed after its pixels
        // are copied back.
        class_1011 prev = this.undoStack.removeLast();
        this.working.method_4317(prev);
        prev.close();
        this.texture.method_4524();
        this.applied = false;
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // Ctrl+Z is handled before the superclass so it is never passed on.
        if (keyCode == 90 /* Z */ && (modifiers & 2 /* CTRL */) != 0) {
            undo();
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // ── Apply & save ──────────────────────────────────────────────

    /** Sends the working skin to the server and marks it as committed. */
    private void apply() {
        try {
            // Even if encoding or sending throws, the baseline and applied flag below are still
            // updated, so closing will not send again.
            byte[] bytes = this.working.method_24036(); // PNG bytes
            // Nothing is sent when the channel is not available, but the change still counts as
            // committed.
            if (ClientPlayNetworking.canSend(SkinUpdateC2S.ID)) {
                ClientPlayNetworking.send(new SkinUpdateC2S(bytes));
            }
        } catch (Exception e) {
            System.err.println("[MechaChameleon] apply/send failed: " + e.getMessage());
        }
        this.baseline.method_4317(this.working);
        // savedColor changes only on apply, so a later studio starts from the colour of the last
        // committed edit.
        if (this.colorPicker != null) savedColor = this.colorPicker.getColor();
        this.applied = true;
    }

    // ── Painting ──────────────────────────────────────────────────

    /**
     * Paints one brush footprint of solid colour, clipped to the given rect.
     * {@code alpha} is the picker opacity (255 = opaque): at 255 the texel is
     * stamped exactly, below it is blended over the existing texel.
     */
    private void stampBlock(int u0, int v0, int span, int alpha,
                            int clipU, int clipV, int clipW, int clipH) {
        int sr = (currentColor >> 16) & 0xFF;
        int sg = (currentColor >> 8) & 0xFF;
        int sb = currentColor & 0xFF;
        for (int dy = 0; dy < span; dy++) {
            for (int dx = 0; dx < span; dx++) {
                if (!inFootprint(dx, dy, span)) continue;
                int x = u0 + dx, y = v0 + dy;
                if (x < clipU || y < clipV || x >= clipU + clipW || y >= clipV + clipH) continue;
                blendTexel(x, y, sr, sg, sb, alpha);
            }
        }
        this.texture.method_4524();
        this.applied = false;
    }

    /** Camera tan half-fov from the real projection (mouse-direction math). */
    private double[] camTan() {
        // Use the projection from the last render; before one exists, fall
        // back to the FOV option.
        Matrix4f proj = PaintMode.lastProjection;
        // For a perspective projection, m00 = 1/tanX and m11 = 1/tanY, so inverting them recovers
        // the half-angle tangents. The zero check avoids dividing by zero on an unset matrix.
        if (proj != null && proj.m00() != 0 && proj.m11() != 0) {
            return new double[] { 1.0 / proj.m00(), 1.0 / proj.m11() };
        }
        // The FOV option is the vertical angle in degrees. At 70 degrees tanY is about 0.700, and
        // on a 16:9 screen tanX = tanY × width/height is about 1.245.
        double tanY = Math.tan(Math.toRadians(this.field_22787.field_1690.method_41808().method_41753() / 2.0));
        return new double[] { tanY * ((double) this.field_22789 / this.field_22790), tanY };
    }

    /** Paints the model texel under the cursor. */
    private void paintModel(double sx, double sy) {
        int span = footprintSpan();
        // The result is read as follows: [0,1] base texel origin, [2,3] overlay texel origin,
        // [4,5] and [6,7] the base and overlay face-rect origins, [8,9] the shared rect size. A
        // null result means nothing was hit.
        int[] uv = PaintModel.pickTexel(sx, sy, this.field_22789, this.field_22790,
                span, cellSize(), roundBrush);
        if (uv == null) return; // no model face under the cursor
        int alpha = this.colorPicker != null ? this.colorPicker.getOpacity() : 255;
        this.lastPart = PaintMode.hoverPart;
        stampBlock(uv[0], uv[1], span, alpha, uv[4], uv[5], uv[8], uv[9]);
        // The overlay under the footprint is cleared at any opacity, so the base stroke is never
        // hidden by the outer layer.
        clearBlock(uv[2], uv[3], span, uv[6], uv[7], uv[8], uv[9]);
        applyOverspill(uv, span, alpha);
    }

    /**
     * OVERSPILL bleed for strokes on a front or back face: each painted texel
     * is mirrored onto the opposite face, and texels on the face edges fill
     * the whole adjacent row/column of the side, top and bottom faces.
     */
    private void applyOverspill(int[] uv, int span, int alpha) {
        if (!overspill) return;
        int hf = hitFace(PaintMode.hoverAxis, PaintMode.hoverPositive);
        if (hf != F_FRONT && hf != F_BACK) return;
        int part = PaintMode.hoverPart;
        // su and sv can be negative when the footprint starts before the picked rect. The
        // per-texel range checks below skip those cells.
        int su = uv[0] - uv[4], sv = uv[1] - uv[5]; // footprint origin in the picked rect
        int faceW = uv[8], faceH = uv[9];           // picked rect size

        // Face order: top, bottom, right, front, left, back.
        int[][] base = PaintModel.faceRects(part, false);
        int[][] ovl = PaintModel.faceRects(part, true);
        int[] R = base[2], L = base[4], T = base[0], B = base[1]; // side/top/bottom bases
        int[] Ro = ovl[2], Lo = ovl[4], To = ovl[0], Bo = ovl[1]; // side/top/bottom overlays
        int[] Fr = base[3];
        int[] Fro = ovl[3];            // front overlay
        int[] Bk = base[5];
        int[] Bko = ovl[5];            // back overlay

        for (int dv = 0; dv < span; dv++) {
            int v = sv + dv;
            if (v < 0 || v >= faceH) continue;
            for (int du = 0; du < span; du++) {
                int u = su + du;
                if (u < 0 || u >= faceW) continue;
                if (!inFootprint(du, dv, span)) continue;
                // Mirror across the face's vertical centre. For faceW 8, u=0 maps to 7 and u=7
                // maps to 0.
                int oppU = (faceW - 1) - u; // mirror across the vertical center
                if (hf == F_FRONT) {
                    // Front stroke: mirror onto the back face.
                    bleedTexel(Bk, Bko, oppU, v, alpha);
                    // On the front, u==0 borders the right face and u==faceW-1 the left. The back
                    // branch below swaps them because the back face is seen from the other side.
                    if (u == 0) bleedRow(R, Ro, v, alpha);
                    if (u == faceW - 1) bleedRow(L, Lo, v, alpha);
                    if (v == 0) bleedCol(T, To, u, alpha);
                    if (v == faceH - 1) bleedCol(B, Bo, u, alpha);
                } else { // F_BACK: mirror onto the front face
                    bleedTexel(Fr, Fro, oppU, v, alpha);
                    // Top and bottom columns are indexed from the front's point of view, so a back
                    // stroke uses the mirrored column.
                    int capU = oppU; // top/bottom columns use the mirrored u
                    if (u == 0) bleedRow(L, Lo, v, alpha);
                    if (u == faceW - 1) bleedRow(R, Ro, v, alpha);
                    if (v == 0) bleedCol(T, To, capU, alpha);
                    if (v == faceH - 1) bleedCol(B, Bo, capU, alpha);
                }
            }
        }
        this.texture.method_4524();
        this.applied = false;
    }

    /** Paints a base texel and clears the matching overlay texel. */
    private void bleedTexel(int[] rect, int[] ovlRect, int u, int v, int alpha) {
        // u and v are relative to the face rect. Cells outside it are skipped rather than clamped.
        if (u < 0 || v < 0 || u >= rect[2] || v >= rect[3]) return;
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        blendTexel(rect[0] + u, rect[1] + v, sr, sg, sb, alpha);
        clearOverlayTexel(ovlRect[0] + u, ovlRect[1] + v);
    }


    /** Bleeds a whole column at {@code cu}, clearing the overlay column. */
    private void bleedCol(int[] rect, int[] ovlRect, int cu, int alpha) {
        if (cu < 0 || cu >= rect[2]) return;
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        for (int j = 0; j < rect[3]; j++) {
            blendTexel(rect[0] + cu, rect[1] + j, sr, sg, sb, alpha);
            clearOverlayTexel(ovlRect[0] + cu, ovlRect[1] + j);
        }
    }
    /** Bleeds a whole row at {@code v}, clearing the overlay row. */
    private void bleedRow(int[] rect, int[] ovlRect, int v, int alpha) {
        if (v < 0 || v >= rect[3]) return;
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        int y = rect[1] + v;
        for (int i = 0; i < rect[2]; i++) {
            blendTexel(rect[0] + i, y, sr, sg, sb, alpha);
            clearOverlayTexel(ovlRect[0] + i, ovlRect[1] + v);
        }
    }

    /** Hit normal axis + direction -> face index. */
    private static int hitFace(int axis, boolean positive) {
        switch (axis) {
            // Axis 0 is X, 1 is Y and 2 is Z. Any other axis yields -1, which matches no face, so
            // overspill does nothing.
            case 1: return positive ? F_BOTTOM : F_TOP;  // Y
            case 2: return positive ? F_BACK : F_FRONT;  // Z
            case 0: return positive ? F_LEFT : F_RIGHT;  // X
        }
        return -1;
    }

    /** Clears an overlay texel to transparent. */
    private void clearOverlayTexel(int x, int y) {
        if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) return;
        this.working.method_4305(x, y, 0);
    }

    /** Alpha-blends the colour over one skin texel (texels are ABGR). */
    private void blendTexel(int x, int y, int sr, int sg, int sb, int alpha) {
        if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) return;
        if (alpha >= 255) {
            // Both branches write alpha 255. A partly transparent stroke over a transparent texel
            // therefore mixes with that texel's stored RGB and leaves it opaque.
            this.working.method_4305(x, y, SkinCapture.abgr(255, sb, sg, sr));
            return;
        }
        int ex = this.working.method_4315(x, y);
        // Stored texels are ABGR, so red sits in the low byte.
        int er = ex & 0xFF, eg = (ex >> 8) & 0xFF, eb = (ex >> 16) & 0xFF;
        // Integer straight-alpha blend. Source 255 over existing 0 at alpha 128 gives 32640/255 =
        // 128.
        int nr = (sr * alpha + er * (255 - alpha)) / 255;
        int ng = (sg * alpha + eg * (255 - alpha)) / 255;
        int nb = (sb * alpha + eb * (255 - alpha)) / 255;
        this.working.method_4305(x, y, SkinCapture.abgr(255, nb, ng, nr));
    }

    /** Clears a brush footprint to transparent, clipped to the given rect. */
    private void clearBlock(int u0, int v0, int span, int clipU, int clipV, int clipW, int clipH) {
        for (int dy = 0; dy < span; dy++) {
            for (int dx = 0; dx < span; dx++) {
                if (!inFootprint(dx, dy, span)) continue;
                int x = u0 + dx, y = v0 + dy;
                if (x < clipU || y < clipV || x >= clipU + clipW || y >= clipV + clipH) continue;
                // The clip rect alone does not guarantee canvas bounds, so they are checked again.
                if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) continue;
                this.working.method_4305(x, y, 0);
            }
        }
        this.texture.method_4524();
        this.applied = false;
    }

    /** Round brush keeps only cells inside the span circle. */
    private boolean inFootprint(int dx, int dy, int span) {
        if (!roundBrush || span <= 1) return true;
        float c = (span - 1) / 2f;
        float r = span / 2f;
        float ex = dx - c, ey = dy - c;
        // Cells count when their centre lies within radius span/2 of the footprint centre. For
        // span 4 (c=1.5, r=2) corner (0,0) gives 4.5 > 4 and is dropped, while (0,1) gives 2.5 and
        // stays. For span 3 (c=1, r=1.5) even the corners give 2 <= 2.25, so all 9 cells stay. The
        // epsilon admits cells that sit exactly on the circle.
        return ex * ex + ey * ey <= r * r + 0.0001f; // symmetric for odd & even spans
    }

    // ── Input ─────────────────────────────────────────────────────

    @Override
    public boolean method_25402(double mx, double my, int button) {
        // The picker gets clicks first; whatever it consumes never paints.
        if (this.colorPicker != null && this.colorPicker.mouseClicked(mx, my, button)) {
            this.currentColor = this.colorPicker.getColor();
            return true;
        }
        // The middle button is handled before the widgets so it always starts the eyedropper.
        if (button == 2) { // middle mouse → eyedropper: press (preview at the
            this.pipetteDragging = true; // cursor) / drag (follow) / release (pick)
            this.pipetteX = mx;
            this.pipetteY = my;
            this.pipettePreview = sampleColorAt(mx, my);
            return true;
        }
        // Widgets take the click before painting, so pressing a button does not paint.
        if (super.method_25402(mx, my, button)) return true;
        if (button == 1) { this.rotating = true; return true; } // right drag orbits the camera
        if (button == 0) {
            // One snapshot per stroke. Drag events paint without pushing, so a single undo reverts
            // the whole stroke.
            pushUndo();          // snapshot BEFORE the stroke
            paintModel(mx, my);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // While the eyedropper is held, drags only move the preview.
        if (this.pipetteDragging) {        // eyedropper drag: preview follows the cursor
            this.pipetteX = mx;
            this.pipetteY = my;
            this.pipettePreview = sampleColorAt(mx, my);
            return true;
        }
        // Orbiting takes priority over the picker and painting until release.
        if (this.rotating) { orbitCamera(dx, dy); return true; }
        if (button == 0 && this.colorPicker != null
                && this.colorPicker.mouseDragged(mx, my)) {
            this.currentColor = this.colorPicker.getColor();
            return true;
        }
        // The slider handles its drag before any painting.
        if (super.method_25403(mx, my, button, dx, dy)) return true; // brush slider
        if (button == 0) {
            paintModel(mx, my);
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Only the middle release picks. A null preview leaves the colour unchanged.
        if (button == 2 && this.pipetteDragging) { // middle release: take the previewed colour
            this.pipetteDragging = false;
            if (this.pipettePreview != null) {
                this.currentColor = this.pipettePreview;
                if (this.colorPicker != null) this.colorPicker.setColor(this.currentColor);
            }
            this.pipettePreview = null;
            return true;
        }
        // Any release other than the eyedropper's ends orbiting.
        this.rotating = false;
        if (this.colorPicker != null) this.colorPicker.mouseReleased();
        return super.method_25406(mx, my, button);
    }

    // ── Eyedropper ────────────────────────────────────────────────

    /** Colour under the cursor, trying the sources in priority order. */
    private Integer sampleColorAt(double sx, double sy) {
        // 1. Our own editable skin (transparent texels fall through).
        Integer bodyColor = sampleBodyTexel(sx, sy);
        if (bodyColor != null) return bodyColor;
        // 2. Painting texture under the cursor.
        Integer paintTexel = samplePaintingTexel(sx, sy);
        if (paintTexel != null) return paintTexel;
        // 3. Other decoration in front of the terrain: screen readback.
        if (decorationNearerThanBlock(sx, sy)) {
            Integer scr = sampleScreenPixel(sx, sy);
            if (scr != null) return scr;
        }
        // 4. Block under the cursor: texture colour with tint, brightened.
        Integer albedo = sampleBlockUnderCursor(sx, sy);
        // The gain applies only to block texture colours. Screen readbacks already include
        // lighting.
        if (albedo != null) return applyPickGain(albedo);
        // 5. Anything else: live screen readback.
        Integer scr = sampleScreenPixel(sx, sy);
        return scr;
    }

    /** True when a painting or item frame is hit before any block along the cursor ray. */
    private boolean decorationNearerThanBlock(double sx, double sy) {
        return nearestDecorationHit(sx, sy) != null;
    }

    /** The painting/item frame the cursor ray hits before terrain (null = none). */
    private class_3966 nearestDecorationHit(double sx, double sy) {
        if (this.field_22787 == null || this.field_22787.field_1687 == null
                || this.field_22787.field_1724 == null) return null;
        class_4184 cam = this.field_22787.field_1773.method_19418();
        class_243 start = cam.method_19326();
        class_243 dir = cursorRay(sx, sy, cam);
        double reach = 128.0;
        // Only entities in front of the first block hit count.
        class_243 blockEnd = start.method_1019(dir.method_1021(reach));
        class_3965 bhit = this.field_22787.field_1687.method_17742(
                new class_3959(start, blockEnd,
                        class_3959.class_3960.field_17559,
                        class_3959.class_242.field_1347, this.field_22787.field_1724));
        // On a block miss the whole 128-block reach is searched for entities.
        double blockDist = (bhit != null && bhit.method_17783() == class_239.class_240.field_1332)
                ? start.method_1022(bhit.method_17784()) : reach;
        class_243 entEnd = start.method_1019(dir.method_1021(blockDist));
        // The search box is the player's box stretched along the ray to the block distance and
        // grown by 1 on every side.
        class_238 search = this.field_22787.field_1724.method_5829()
                .method_18804(dir.method_1021(blockDist)).method_1014(1.0);
        // Only the two decoration entity classes count; every other entity is ignored.
        return class_1675.method_18077(this.field_22787.field_1687,
                this.field_22787.field_1724, start, entEnd, search,
                e -> e instanceof class_1534 || e instanceof class_1533);
    }

    /** Painting images by texture id (null entries for missing textures). */
    private static final Map<class_2960, class_1011> PAINTING_IMG
            = new HashMap<>();

    /** Reads the painting's own texture at the point where the cursor ray meets its face plane. */
    private Integer samplePaintingTexel(double sx, double sy) {
        class_3966 ehit = nearestDecorationHit(sx, sy);
        if (!(ehit != null && ehit.method_17782() instanceof class_1534 painting)) return null;
        class_1535 variant = painting.method_43404().comp_349();
        class_2960 asset = variant.comp_2672();
        class_1011 img = paintingImage(asset);
        if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) return null;
        class_2350 f = painting.method_5735(); // the facing direction
        class_238 box = painting.method_5829();
        class_4184 cam = this.field_22787.field_1773.method_19418();
        class_243 start = cam.method_19326();
        class_243 dir = cursorRay(sx, sy, cam);

        // Intersect the ray with the painting's middle plane.
        double hx, hy, hz;
        // The ray meets the plane halfway through the painting's thickness, taking the box extents
        // on the facing axis.
        if (f.method_10166() == class_2350.class_2351.field_11051) {
            double plane = (box.field_1321 + box.field_1324) * 0.5;
            // A ray parallel to the plane never meets it.
            if (Math.abs(dir.field_1350) < 1e-6) return null;
            double t = (plane - start.field_1350) / dir.field_1350;
            // Intersections at or behind the camera are rejected.
            if (t <= 0) return null;
            hx = start.field_1352 + dir.field_1352 * t;
            hy = start.field_1351 + dir.field_1351 * t;
            hz = plane;
        } else if (f.method_10166() == class_2350.class_2351.field_11048) {
            double plane = (box.field_1323 + box.field_1320) * 0.5;
            if (Math.abs(dir.field_1352) < 1e-6) return null;
            double t = (plane - start.field_1352) / dir.field_1352;
            if (t <= 0) return null;
            hx = plane;
            hy = start.field_1351 + dir.field_1351 * t;
            hz = start.field_1350 + dir.field_1350 * t;
        } else return null;
        // tv runs from 0 at the box top to just under 1 at the bottom, matching image rows from
        // the top.
        double tv = clampUnit((box.field_1325 - hy) / Math.max(1e-6, box.field_1325 - box.field_1322));
        // Position along the face, from the box extent on the in-face axis.
        double uAlong;
        if (f.method_10166() == class_2350.class_2351.field_11051) {
            uAlong = (hx - box.field_1323) / Math.max(1e-6, box.field_1320 - box.field_1323);
        } else {
            uAlong = (hz - box.field_1321) / Math.max(1e-6, box.field_1324 - box.field_1321);
        }
        // Mirror for north and east facings.
        boolean mirror = f == class_2350.field_11043 || f == class_2350.field_11034;
        double tu = clampUnit(mirror ? 1.0 - uAlong : uAlong);
        int px = clamp((int) (tu * img.method_4307()), 0, img.method_4307() - 1);
        int py = clamp((int) (tv * img.method_4323()), 0, img.method_4323() - 1);
        int c = img.method_4315(px, py); // ABGR
        // Texels below half alpha return null so the next source in sampleColorAt is tried.
        if (((c >>> 24) & 0xFF) < 128) return null; // transparent texel
        int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
        // ABGR to opaque ARGB.
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private class_1011 paintingImage(class_2960 asset) {
        class_2960 tex = class_2960.method_60655(
                asset.method_12836(), "textures/painting/" + asset.method_12832() + ".png");
        // containsKey is used rather than get so that a cached null (a failed load) is not
        // retried. Entries are kept for the rest of the process.
        if (PAINTING_IMG.containsKey(tex)) return PAINTING_IMG.get(tex);
        class_1011 img = null;
        try {
            Optional<class_3298> res = this.field_22787.method_1478().method_14486(tex);
            if (res.isPresent()) {
                try (InputStream is = res.get().method_14482()) {
                    img = class_1011.method_4309(is);
                }
            }
        } catch (Throwable t) { img = null; }
        PAINTING_IMG.put(tex, img);
        return img;
    }
    /**
     * The upper bound stays below 1 so that value × size always floors to at most size-1.
     */
    private static double clampUnit(double v) { return v < 0 ? 0 : (v > 0.999999 ? 0.999999 : v); }

    private static String fmt(double v) { return String.format(Locale.ROOT, "%.3f", v); }
    private static String hex(int argb) { return String.format("#%06X", argb & 0xFFFFFF); }
    /** Brightens a picked block colour by BLOCK_PICK_GAIN, clamped. */
    private static int applyPickGain(int rgb) {
        // Each channel is scaled by 1.18 and capped. 200 becomes 236, while 230 gives 271.4,
        // capped to 255.
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * BLOCK_PICK_GAIN));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * BLOCK_PICK_GAIN));
        int b = Math.min(255, Math.round((rgb & 0xFF) * BLOCK_PICK_GAIN));
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private Integer sampleBodyTexel(double sx, double sy) {
        if (this.working == null) return null;
        // Span 1, cell 1 and a square brush sample the single texel under the cursor, whatever the
        // current brush.
        int[] uv = PaintModel.pickTexel(sx, sy, this.field_22789, this.field_22790, 1, 1, false);
        if (uv == null) return null;
        int c = this.working.method_4315(uv[0], uv[1]); // ABGR, straight alpha
        // Only fully transparent texels fall through here; any nonzero alpha counts as body.
        if (((c >>> 24) & 0xFF) == 0) return null; // transparent -> not our body
        int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
        return 0xFF000000 | r << 16 | g << 8 | b;
    }

    private Integer sampleScreenPixel(double sx, double sy) {
        if (this.field_22787 == null) return null;
        class_1041 window = this.field_22787.method_22683();
        double sf = window.method_4495();
        int fbW = window.method_4489(), fbH = window.method_4506();
        // GUI coordinates are converted to framebuffer pixels. At scale 2, (100.4, 50) becomes
        // (200, 100).
        int fx = (int) Math.floor(sx * sf);
        int fy = (int) Math.floor(sy * sf);
        if (fx < 0 || fy < 0 || fx >= fbW || fy >= fbH) return null;
        // GL rows count from the bottom. With fbH 1080, fy 100 becomes row 979.
        int glY = fbH - 1 - fy;
        try { // read the pixel back from the main framebuffer
            class_276 fb = this.field_22787.method_1522();
            GlStateManager._glBindFramebuffer(36008 /* GL_READ_FRAMEBUFFER */, fb.field_1476);
            GL11.glReadBuffer(36064 /* GL_COLOR_ATTACHMENT0 */);
            try (MemoryStack stack = MemoryStack.stackPush()) {
                ByteBuffer buf = stack.malloc(4);
                GL11.glReadPixels(fx, glY, 1, 1,
                        GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
                // Bytes arrive in RGBA order; the alpha byte is ignored and the result is opaque
                // ARGB.
                int r = buf.get(0) & 0xFF, g = buf.get(1) & 0xFF, b = buf.get(2) & 0xFF;
                return 0xFF000000 | r << 16 | g << 8 | b;
            }
        } catch (Throwable t) { return null; }
        finally {
            // Runs even when the read throws, so the read binding is always reset to 0.
            GlStateManager._glBindFramebuffer(36008 /* GL_READ_FRAMEBUFFER */, 0);
        }
    }

    /**
     * Texture colour of the block under the cursor (tinted like the world
     * renders it, lighting excluded). Null when no suitable block is hit.
     */
    private Integer sampleBlockUnderCursor(double sx, double sy) {
        if (this.field_22787 == null || this.field_22787.field_1687 == null
                || this.field_22787.field_1724 == null) return null;
        class_4184 cam = this.field_22787.field_1773.method_19418();
        class_243 start = cam.method_19326();
        class_243 dir = cursorRay(sx, sy, cam);
        class_243 end = start.method_1019(dir.method_1021(128.0));
        class_3965 hit = this.field_22787.field_1687.method_17742(
                new class_3959(start, end,
                        class_3959.class_3960.field_17559,
                        class_3959.class_242.field_1347, this.field_22787.field_1724));
        if (hit == null || hit.method_17783() != class_239.class_240.field_1332) return null;
        class_2338 pos = hit.method_17777();
        class_2680 state = this.field_22787.field_1687.method_8320(pos);
        if (state.method_26215()) return null;
        // Blocks failing this check return null, so sampleColorAt falls back to screen readback.
        if (!state.method_26234(this.field_22787.field_1687, pos)) {
            return null; // fall back to screen readback
        }
        try {
            class_2350 side = hit.method_17780();
            class_243 hp = hit.method_17784();
            float lx = (float) (hp.method_10216() - pos.method_10263());
            float ly = (float) (hp.method_10214() - pos.method_10264());
            float lz = (float) (hp.method_10215() - pos.method_10260());
            // Face uv (vanilla cube convention: v from top).
            float fu, fv;
            // The local hit coordinates lie in 0..1 and are mapped to each side's texture u/v,
            // with v counted from the top.
            switch (side) {
                case field_11033: fu = lx; fv = lz; break;            // down
                case field_11036: fu = lx; fv = 1 - lz; break;        // up
                case field_11043: fu = 1 - lx; fv = 1 - ly; break;    // north
                case field_11035: fu = lx; fv = 1 - ly; break;        // south
                case field_11039: fu = lz; fv = 1 - ly; break;        // west
                default /*east*/: fu = 1 - lz; fv = 1 - ly; break;    // east
            }
            fu = clampUv(fu);
            fv = clampUv(fv);
            // Sprite from the first quad on the hit side (fixed seed), else
            // the first unculled quad, else the model's particle sprite.
            class_5819 rnd = class_5819.method_43049(42L);
            class_1087 model = this.field_22787.method_1541().method_3349(state);
            List<class_777> quads = model.method_4707(state, side, rnd);
            // If the hit side has no quads, the quads with a null side are used instead.
            if (quads.isEmpty()) quads = model.method_4707(state, null, rnd);
            class_1058 sprite = quads.isEmpty()
                    ? model.method_4711() : quads.get(0).method_35788();
            // Without quads there is no tint index, and -1 skips tinting.
            int colorIndex = quads.isEmpty() ? -1 : quads.get(0).method_3359();
            class_1011 src = ((SpriteContentsAccessor)
                    (Object) sprite.method_45851()).getImage();
            int w = sprite.method_45851().method_45807();
            int h = sprite.method_45851().method_45815();
            if (src == null || w <= 0 || h <= 0) return null;
            int px = clamp((int) (fu * w), 0, w - 1);
            int py = clamp((int) (fv * h), 0, h - 1);
            int c = src.method_4315(px, py); // ABGR
            // Below half alpha returns null so screen readback is used instead.
            if (((c >>> 24) & 0xFF) < 128) return null; // transparent/cutout texel ->
                // fall through to screen readback
            int b = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, r = c & 0xFF;
            // Apply the block colour tint (grass, leaves, water, ...).
            if (colorIndex >= 0) {
                int tint = this.field_22787.method_1505()
                        .method_1697(state, this.field_22787.field_1687, pos, colorIndex);
                // A tint of -1 means no tint. Channels are multiplied, so red 200 under tint red
                // 127 becomes 99.
                if (tint != -1) {
                    r = r * ((tint >> 16) & 0xFF) / 255;
                    g = g * ((tint >> 8) & 0xFF) / 255;
                    b = b * (tint & 0xFF) / 255;
                }
            }
            return 0xFF000000 | r << 16 | g << 8 | b;
        } catch (Throwable t) {
            return null; // fall back to screen readback
        }
    }
    private static float clampUv(float v) { return v < 0f ? 0f : (v > 0.99999f ? 0.99999f : v); }

    /** Camera ray at a cursor position (see camTan). */
    private class_243 cursorRay(double sx, double sy, class_4184 cam) {
        double yr = Math.toRadians(cam.method_19330());
        double pr = Math.toRadians(cam.method_19329());
        // Forward vector from yaw and pitch in degrees. Yaw 0 and pitch 0 give (0, 0, 1); positive
        // pitch points downwards.
        class_243 f = new class_243(-Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
        // Right vector = forward × up, normalised. This degenerates when pitch is ±90, which
        // orbitCamera prevents.
        class_243 r = f.method_1036(new class_243(0, 1, 0)).method_1029();
        class_243 u = r.method_1036(f).method_1029();
        double[] tan = camTan();
        double tanX = tan[0], tanY = tan[1];
        // Screen to normalised device coordinates. The left edge is -1, the centre 0 and the right
        // edge +1; Y is flipped so the top is +1.
        double ndcX = (sx - this.field_22789 / 2.0) / (this.field_22789 / 2.0);
        double ndcY = (this.field_22790 / 2.0 - sy) / (this.field_22790 / 2.0);
        return f.method_1019(r.method_1021(ndcX * tanX))
                .method_1019(u.method_1021(ndcY * tanY)).method_1029();
    }

    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

    // ── Render ────────────────────────────────────────────────────

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Darken only when no world is loaded; in game the world stays visible.
        if (this.field_22787 == null || this.field_22787.field_1687 == null) {
            // With a world loaded nothing is drawn, so the world stays visible behind the studio.
            context.method_25294(0, 0, this.field_22789, this.field_22790, 0xFF101010);
        }
    }

    private void drawControlsLegend(class_332 context) {
        String[] lines = {
            "\u00a7b\u00a7lControls",
            "\u00a77L-drag \u00a78\u2014 \u00a7fPaint",
            "\u00a77R-drag \u00a78\u2014 \u00a7fRotate camera",
            "\u00a77M-drag \u00a78\u2014 \u00a7fEyedropper (hold, drag, release to pick)",
            "\u00a77Scroll \u00a78\u2014 \u00a7fZoom",
            "\u00a77Ctrl+Z \u00a78\u2014 \u00a7fUndo",
            "\u00a78Auto-saves on close",
        };
        int y = this.legendY;
        for (String line : lines) {
            context.method_51433(this.field_22793, line, this.originX, y, 0xFFB0B0B0, false);
            y += 11;
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The background is drawn first so the picker and widgets appear on top of it.
        method_25420(context, mouseX, mouseY, delta);

        if (this.colorPicker != null) this.colorPicker.render(context, mouseX, mouseY);

        // Widgets are drawn after the picker and before the legend.
        super.method_25394(context, mouseX, mouseY, delta);
        // Refresh the hover pick for the current brush footprint.
        PaintModel.pickTexel(mouseX, mouseY, this.field_22789, this.field_22790,
                footprintSpan(), cellSize(), roundBrush);

        drawControlsLegend(context);
        if (this.pipetteDragging) drawPipetteCursor(context);
    }

    /** Eyedropper cursor: a 14px swatch offset below-right of the pointer. */
    private void drawPipetteCursor(class_332 context) {
        int x = (int) this.pipetteX, y = (int) this.pipetteY;
        int sw = 14;
        int sx = x + 10, sy = y + 10; // offset square below-right of the tip
        context.method_25294(sx - 1, sy - 1, sx + sw + 1, sy + sw + 1, 0xFF000000); // outline
        context.method_25294(sx, sy, sx + sw, sy + sw,
                this.pipettePreview != null ? this.pipettePreview : 0xFF303030);
        if (this.pipettePreview == null) // nothing sampled: a "?" swatch
            context.method_51433(this.field_22793, "?", sx + 4, sy + 3, 0xFFFFFFFF, true);
    }

    // ── Lifecycle ─────────────────────────────────────────────────

    @Override
    public void method_25419() {
        // Closing auto-applies unsent changes.
        if (!this.applied) {
            apply();
        }
        ClientSkinManager.setEditing(false);
        PaintMode.active = false;
        super.method_25419();
    }

    @Override
    public void method_25432() {
        // apply() sets applied to true, so a change already sent by method_25419 is not sent
        // twice.
        if (!this.applied) {
            apply();
        }
        while (!this.undoStack.isEmpty()) this.undoStack.removeLast().close();
        if (this.baseline != null) this.baseline.close();
        if (this.colorPicker != null) this.colorPicker.dispose();
        ClientSkinManager.setEditing(false);
        PaintMode.active = false;
        // Unfreeze the body. Only restore if we actually froze it (a screen
        // opened without a player skips method_25426's freeze).
        if (PaintMode.freezeSet && this.field_22787 != null && this.field_22787.field_1724 != null) {
            // Gravity is restored only when this screen froze the body.
            this.field_22787.field_1724.method_5875(PaintMode.prevNoGravity);
        }
        PaintMode.freezeSet = false;
        if (this.field_22787 != null) {
            // HUD and perspective return to the values captured when the studio opened.
            this.field_22787.field_1690.field_1842 = this.prevHudHidden;
            if (this.prevPerspective != null) this.field_22787.field_1690.method_31043(this.prevPerspective);
        }
        super.method_25432();
    }

    @Override
    public boolean method_25421() { return false; }

    // ── Helpers ───────────────────────────────────────────────────

    private static class_1011 copyOf(class_1011 src) {
        // Always 64×64, matching CANVAS.
        class_1011 copy = new class_1011(CANVAS, CANVAS, false);
        copy.method_4317(src);
        return copy;
    }
}
