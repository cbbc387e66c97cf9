/*
 * A radial picker for poses from Poses.LIST, shown one page at a time, with a centre disc that
 * clears the pose. segmentAt turns the cursor position into a slice index. Both rendering
 * (highlight and pose name) and the click handler use it, so what is drawn and what is hit share
 * one geometry. Each slice draws a mannequin preview while PoseManager's preview flags point at
 * that slice's global pose index. Left-click applies the choice through PoseManager.setLocalPose
 * and closes the screen; right-click and scrolling change the page.
 */
package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.Poses;
import com.fenretix.mechachameleon.mixin.PlayerModelPartsAccessor;

import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_745;

/** Wheel-style pose picker. Clicking the slice under the cursor sets that
 *  pose on the local player; the centre disc is the "Clear" option.
 *  Right-click / scroll page through the rest. */
public class PoseWheelScreen extends class_437 {

    /**
     * A pose's global index is page*PER_PAGE plus its slice.
     */
    private static final int PER_PAGE = 9;
    /**
     * Cursor distances below INNER select Clear; previews are centred on LABEL_R, and DISC_R sets
     * the backdrop and anchors the text below it.
     */
    private static final double INNER = 40;
    private static final double LABEL_R = 92;
    private static final double DISC_R = 128;
    private static final int MANNEQUIN_SIZE = 18;

    /**
     * Ceiling division, e.g. 20 poses give 3 pages; the floor of 1 keeps the page modulo from
     * dividing by zero.
     */
    private final int pages = Math.max(1, (Poses.LIST.length + PER_PAGE - 1) / PER_PAGE);
    private int page = 0;
    private class_745 mannequin;

    public PoseWheelScreen() {
        super(class_2561.method_43470("Pose"));
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) {
            Integer cur = PoseManager.getPose(mc.field_1724.method_5667());
            // The screen opens on the page holding the current pose, e.g. pose 13 opens page 1.
            if (cur != null && cur >= 0) page = cur / PER_PAGE;
        }
    }

    @Override
    public boolean method_25421() { return false; }

    /**
     * The last page may be partial: with 20 poses, page 2 has 2 slots.
     */
    private int slotsOnPage() { return Math.min(PER_PAGE, Poses.LIST.length - page * PER_PAGE); }

    /** Slice index under the cursor (0..slotsOnPage-1), or -1 for the
     *  clear disc. Slice 0 sits straight up; numbers go clockwise. */
    private int segmentAt(double mx, double my) {
        int slots = slotsOnPage();
        double dx = mx - this.field_22789 / 2.0;
        double dy = my - this.field_22790 / 2.0;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < INNER) return -1;
        // Passing dx and -dy measures the angle clockwise from straight up, since screen y grows
        // downward; a cursor directly to the right gives π/2.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2;
        // With 9 slots each slice spans 40°, so a cursor at 90° lands in slice 2; distance beyond
        // DISC_R is not checked.
        int seg = (int) (angle / (Math.PI * 2 / slots));
        // The clamp keeps an angle that rounds to a full turn from producing an out-of-range
        // slice.
        return Math.min(seg, slots - 1);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int cy = this.field_22790 / 2;
        int slots = slotsOnPage();
        int hovered = segmentAt(mouseX, mouseY);

        // Backdrop disc + hole.
        disc(context, cx, cy, (int) DISC_R, 0xB0101010);
        disc(context, cx, cy, (int) INNER, hovered == -1 ? 0xC0AA3030 : 0x90202020);
        context.method_25300(this.field_22793, "Clear", cx, cy - 4, hovered == -1 ? 0xFFFFFFFF : 0xFFBBBBBB);

        ensureMannequin();
        for (int i = 0; i < slots; i++) {
            int global = page * PER_PAGE + i;
            // Slice midpoints use the same clockwise-from-up convention as segmentAt: sine for x
            // and minus cosine for y.
            double mid = (i + 0.5) * (Math.PI * 2 / slots);
            int lx = cx + (int) (Math.sin(mid) * LABEL_R);
            int ly = cy - (int) (Math.cos(mid) * LABEL_R);
            if (i == hovered) disc(context, lx, ly, 30, 0xC033AACC);
            if (mannequin != null) {
                // A 56x52 box around the slice point bounds each mannequin preview.
                int x1 = lx - 28, y1 = ly - 30;
                int x2 = lx + 28, y2 = ly + 22;
                float mcx = (x1 + x2) / 2f, mcy = (y1 + y2) / 2f;
                // The flags are set just for this one draw and reset in finally, so an exception
                // cannot leave preview mode switched on.
                PoseManager.previewMode = true;
                PoseManager.previewPoseIndex = global;
                try {
                    class_490.method_2486(
                            context, x1, y1, x2, y2, MANNEQUIN_SIZE, 0f, mcx, mcy, mannequin);
                } finally {
                    PoseManager.previewMode = false;
                }
            }
        }

        // Hovered pose name centered below the disc, page indicator below that.
        if (hovered >= 0 && hovered < slots) {
            // The hovered slice maps back to a global index to look up its name.
            context.method_25300(this.field_22793, Poses.LIST[page * PER_PAGE + hovered].name,
                    cx, cy + (int) DISC_R + 6, 0xFFFFFFFF);
        }
        if (pages > 1) {
            int dotY = cy + (int) DISC_R + 20;
            int dotGap = 12;
            // The page dots are centred on the screen's middle, 12 px apart.
            int startX = cx - ((pages - 1) * dotGap) / 2;
            for (int p = 0; p < pages; p++) {
                int col = p == page ? 0xFFFFFFFF : 0xFF555555;
                disc(context, startX + p * dotGap, dotY, 3, col);
            }
            context.method_25300(this.field_22793,
                    "Page " + (page + 1) + "/" + pages + "  ·  right-click / scroll to switch",
                    cx, dotY + 8, 0xFFAAAAAA);
        }
    }

    /** Keeps a client-side player entity with the local player's profile,
     *  used to render the pose previews. */
    private void ensureMannequin() {
        // Without a client, world or player there is no mannequin, and the preview draws are
        // skipped.
        if (this.field_22787 == null || this.field_22787.field_1687 == null || this.field_22787.field_1724 == null) return;
        // The mannequin is rebuilt when the world changes, so it never belongs to an old world.
        if (mannequin == null || mannequin.method_37908() != this.field_22787.field_1687) {
            mannequin = new class_745(
                    this.field_22787.field_1687, this.field_22787.field_1724.method_7334());
        }
        // Copy the local player's visible skin parts onto the mannequin.
        class_2940<Byte> partsKey = PlayerModelPartsAccessor.mecha$modelParts();
        // The parts value is copied every frame, so the player's skin-part changes appear in the
        // previews right away.
        mannequin.method_5841().method_12778(partsKey,
                (Byte) this.field_22787.field_1724.method_5841().method_12789(partsKey));
    }

    private static void disc(class_332 context, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // Each row is a 1-px strip whose half-width comes from the circle equation, e.g. r=3
            // and dy=2 give 2.
            int hw = (int) Math.sqrt((double) r * r - (double) dy * dy);
            context.method_25294(cx - hw, cy + dy, cx + hw, cy + dy + 1, color);
        }
    }

    private void playClick() {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_47978(class_3417.field_15015, 1.0F));
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int seg = segmentAt(mouseX, mouseY);
            // The centre disc maps to -1, which clears the pose.
            if (seg < 0) PoseManager.setLocalPose(-1);
            else PoseManager.setLocalPose(page * PER_PAGE + seg);
            playClick();
            method_25419();
            return true;
        }
        if (button == 1) {
            // Right-click wraps from the last page back to the first.
            page = (page + 1) % pages;
            playClick();
            return true;
        }
        // Other buttons get the default handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (pages > 1 && verticalAmount != 0) {
            // Scrolling up moves forward a page; adding pages-1 steps back one page without the
            // modulo ever going negative.
            page = (page + (verticalAmount > 0 ? 1 : pages - 1)) % pages;
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
