package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.Poses;
import com.fenretix.chameleon.client.UiSound;
import com.fenretix.chameleon.mixin.PlayerModelPartsAccessor;

import net.minecraft.class_2561;
import net.minecraft.class_2940;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_490;
import net.minecraft.class_745;

/**
 * Pick-a-pose wheel: up to nine poses ringing a central {@code Clear} area,
 * each previewed on a mannequin in its own pose. Left-click applies the pose
 * under the cursor (or clears it in the centre) and closes the screen.
 *
 * <p><b>Paging.</b> More than nine poses add further pages: right-click or
 * scroll to flip.
 */
public class PoseWheelScreen extends class_437 {
    /** Poses per wheel page. */
    private static final int PER_PAGE = 9;
    /**
     * Ceiling division with a floor of 1. 20 poses give 3 pages.
     */
    private final int pages = Math.max(1, (Poses.WHEEL.length + PER_PAGE - 1) / PER_PAGE);

    /** Index into {@link Poses#WHEEL}; at most {@link #PER_PAGE} consecutive entries. */
    private static int poseAt(int page, int slot) {
        // Callers must keep slot below slotsOnPage() for this page, or the index runs past WHEEL.
        return Poses.WHEEL[page * PER_PAGE + slot];
    }

    /** Radius of the centre "Clear" area. */
    private static final double INNER = 40.0;
    /** Radius at which each slot's mannequin is centred. */
    private static final double LABEL_R = 92.0;
    /** Radius of the background disc. */
    private static final double DISC_R = 128.0;
    /** Render scale of the preview mannequin. */
    private static final int MANNEQUIN_SIZE = 18;

    /** Single preview entity shared by every slot; the pose override is the only per-slot
     * difference. Created lazily on first render once the world exists. */
    private class_745 mannequin;

    /** Page currently shown. Starts on the page holding the player's own pose, if found. */
    private int page = 0;

    public PoseWheelScreen() {
        super(class_2561.method_43470("Pose"));
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        Integer cur = PoseManager.getPose(mc.field_1724.method_5667());
        // A null or negative pose means none is set.
        if (cur == null || cur < 0) return; // no pose set yet → first page
        for (int i = 0; i < Poses.WHEEL.length; i++) {
            // A pose that is not on the wheel leaves the first page showing.
            if (Poses.WHEEL[i] == cur) { this.page = i / PER_PAGE; return; }
        }
    }

    @Override public boolean method_25421() { return false; }

    /** Poses actually shown on the current page (the last page may be partial). */
    private int slotsOnPage() {
        // The last page may be partial. With 20 poses, page 2 holds 2.
        return Math.min(PER_PAGE, Poses.WHEEL.length - page * PER_PAGE);
    }

    /** Wheel segment under (mx,my), or -1 in the centre area.
     * Segments are sized by this page's {@link #slotsOnPage()}. */
    private int segmentAt(double mx, double my) {
        int slots = slotsOnPage();
        double dx = mx - field_22789 / 2.0;
        double dy = my - field_22790 / 2.0;
        double dist = Math.sqrt(dx * dx + dy * dy);
        if (dist < INNER) return -1; // centre = Clear
        // 0 rad = straight up, increasing clockwise.
        double angle = Math.atan2(dx, -dy);
        if (angle < 0) angle += Math.PI * 2;
        int seg = (int) (angle / (Math.PI * 2 / slots));
        // Clamp so rounding at an angle of just under 2π cannot produce an index one past the last
        // slot.
        return Math.min(seg, slots - 1);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        int cx = field_22789 / 2, cy = field_22790 / 2;
        int slots = slotsOnPage();
        int hovered = segmentAt(mouseX, mouseY);

        // Background disc.
        disc(context, cx, cy, (int) DISC_R, 0xB0101010);
        // Centre Clear area, highlighted when hovered.
        disc(context, cx, cy, (int) INNER, hovered == -1 ? 0xC0AA3030 : 0x90202020);
        context.method_25300(this.field_22793, "Clear", cx, cy - 4, hovered == -1 ? 0xFFFFFFFF : 0xFFBBBBBB);

        ensureMannequin();
        for (int i = 0; i < slots; i++) {
            int global = poseAt(page, i);
            // Each slot's centre angle uses the same convention as segmentAt: sin for x, -cos for
            // y.
            double mid = (i + 0.5) * (Math.PI * 2 / slots);
            int lx = cx + (int) (Math.sin(mid) * LABEL_R);
            int ly = cy - (int) (Math.cos(mid) * LABEL_R);
            if (i == hovered) {
                disc(context, lx, ly, 30, 0xC033AACC);
            }
            if (mannequin != null) {
                // Preview mode makes the mannequin render with this slot's pose.
                int x1 = lx - 28, y1 = ly - 30, x2 = lx + 28, y2 = ly + 22;
                float mcx = (x1 + x2) / 2f, mcy = (y1 + y2) / 2f;
                // These static flags direct the mannequin render to this slot's pose. The finally
                // clears preview mode even if rendering throws, so later renders never see it left
                // on.
                PoseManager.previewMode = true;
                PoseManager.previewPoseIndex = global;
                try {
                    class_490.method_2486(context, x1, y1, x2, y2,
                            MANNEQUIN_SIZE, 0.0F, mcx, mcy, mannequin);
                } finally {
                    PoseManager.previewMode = false;
                }
            }
        }
        // Hovered-pose name beneath the ring.
        if (hovered >= 0 && hovered < slots) {
            context.method_25300(this.field_22793, Poses.LIST[poseAt(page, hovered)].name, cx, cy + (int) DISC_R + 6, 0xFFFFFFFF);
        }
        // Page dots + flip hint, only when there's more than one page.
        if (pages > 1) {
            int dotY = cy + (int) DISC_R + 20;
            int dotGap = 12;
            int startX = cx - (pages - 1) * dotGap / 2;
            for (int p = 0; p < pages; p++) {
                int col = p == page ? 0xFFFFFFFF : 0xFF555555;
                disc(context, startX + p * dotGap, dotY, 3, col);
            }
            context.method_25300(this.field_22793, "Page " + (page + 1) + "/" + pages + "  ·  right-click / scroll to switch",
                    cx, dotY + 8, 0xFFAAAAAA);
        }
    }

    /** Instantiates the preview mannequin once the client world + player exist.
     * No-ops outside a loaded world. The player's model-part flags are copied onto it. */
    private void ensureMannequin() {
        if (field_22787 == null || field_22787.field_1687 == null || field_22787.field_1724 == null) return;
        // (Re)build when the client world changes too.
        if (mannequin == null || mannequin.method_37908() != field_22787.field_1687) {
            mannequin = new class_745(field_22787.field_1687, field_22787.field_1724.method_7334());
        }
        class_2940<Byte> partsKey = PlayerModelPartsAccessor.cham$modelParts();
        // The model-part flags are recopied on every render, so toggles show up immediately.
        mannequin.method_5841().method_12778(partsKey,
            field_22787.field_1724.method_5841().method_12789(partsKey));
    }

    /** Scanline disc fill — fine at GUI resolutions. */
    private static void disc(class_332 context, int cx, int cy, int r, int color) {
        for (int dy = -r; dy <= r; dy++) {
            // This is the half-width of each one-pixel scanline. For r=3, dy=0 gives 3 and dy=±3
            // gives 0.
            int hw = (int) Math.sqrt((double) r * r - (double) dy * dy);
            context.method_25294(cx - hw, cy + dy, cx + hw, cy + dy + 1, color);
        }
    }

    private void playClick() {
        UiSound.click();
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int seg = segmentAt(mouseX, mouseY);
            // Any left click closes the screen. The centre clears the pose with -1, and a segment
            // applies that slot's pose.
            if (seg < 0) {
                // Centre: clear the pose.
                PoseManager.setLocalPose(-1);
            } else {
                PoseManager.setLocalPose(poseAt(page, seg));
            }
            playClick();
            this.method_25419();
            return true;
        }
        if (button == 1) {
            // Right-click flips the page.
            page = (page + 1) % pages;
            playClick();
            return true;
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        if (pages > 1 && verticalAmount != 0) {
            // Scroll up moves forward and scroll down moves back. Adding pages-1 rather than
            // subtracting 1 keeps the modulo from going negative.
            page = (page + (verticalAmount > 0 ? 1 : pages - 1)) % pages;
            return true;
        }
        return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
    }
}
