package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.ChameleonClient;
import com.fenretix.chameleon.client.ClientSkinManager;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.PaintModel;
import com.fenretix.chameleon.client.SkinCapture;

public class DrawingScreen extends net.minecraft.class_437 {

    private static final int CANVAS = 64;

    // Static settings persist between openings of the studio.
    private static final int PIXEL_CELL = Math.max(1, Math.round(2 * 1.00f));
    private ColorPicker colorPicker;
    private int currentColor = 0xFFFFFFFF;
    private static int savedColor = 0xFFFFFFFF;
    private static boolean pixelPerfect = true;
    private static int brush = 1;
    private static int pixelBlocks = 1;  // footprint when pixelPerfect: 1 block = PIXEL_CELL texels
    private static final int MAX_SUB = 16;
    private static final int[] PIXEL_STEPS = {1, 2, 4, 8};
    private static boolean overspill = true;   // front/back strokes wrap onto the other faces
    private net.minecraft.class_4185 pixelBtn, gridBtn, spillBtn, undoBtn, redoBtn;
    private net.minecraft.class_4185 brushToolBtn, pickToolBtn, fillToolBtn;
    private BrushSlider brushSlider;
    private boolean helpOpen;   // "?" controls overlay
    private boolean introOpen;  // first-ever open only; dismissed by any input

    // Tool armed on left-click; kept between openings.
    static final int TOOL_BRUSH = 0, TOOL_PIPETTE = 1, TOOL_FILL = 2;
    private static int tool = TOOL_BRUSH;
    private int pipetteButton = -1;   // the held press that opened the dropper (-1 = none)
    private static final int ORBIT_DEADZONE = 7;   // px ring checked around a press before it counts as off the body
    private static final float KEY_ORBIT_STEP = 3.2f;  // WASD spin per tick (divided by ORBIT_SENS)
    private static final float KEY_ZOOM_STEP = 0.22f;  // zoom keys, blocks per tick
    private static final float BLOCK_PICK_GAIN = 1.18f; // brightening applied to sampled block texture colours
    private static final float ORBIT_SENS = 0.50f;  // deg of orbit per mouse px

    private net.minecraft.class_1011 working;
    private net.minecraft.class_1043 texture;
    private net.minecraft.class_1011 baseline;
    private boolean applied = true;

    private int originX, legendY;
    private int pickerX, pickerY;

    private boolean rotating = false;   // right-drag or a left-drag that started off the body
    private boolean pipetteDragging = false;  // held, dragging to preview/release a dropper pick
    private Integer pipettePreview = null;    // colour under the cursor while dragging, or null
    private double pipetteX, pipetteY;        // where the cursor is, for the drawn swatch

    private static final boolean DEBUG_PICK = false;
    private static String pickDebug = "";

    // Full-canvas snapshots; static so the history survives closing the studio.
    private static final java.util.ArrayDeque<net.minecraft.class_1011> undoStack = new java.util.ArrayDeque<>();
    private static final java.util.ArrayDeque<net.minecraft.class_1011> redoStack = new java.util.ArrayDeque<>();
    private static final int UNDO_MAX = 24;

    /** Drops all undo and redo snapshots. */
    public static void clearHistory() {
        clearImages(undoStack);
        clearImages(redoStack);
    }
    private boolean prevHudHidden;
    private net.minecraft.class_5498 prevPerspective;
    private boolean invalidated;   // painting stopped being allowed; the edits were discarded
    // Face indices, in the order PaintModel.faceRects uses.
    private static final int F_TOP = 0, F_BOTTOM = 1, F_RIGHT = 2, F_FRONT = 3, F_LEFT = 4, F_BACK = 5;


    public DrawingScreen() {
        super(net.minecraft.class_2561.method_43471("screen.chameleon.draw"));
        // Report the studio being opened for the starter progress.
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.chameleon.net.ProgressActionC2S.ID))
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.chameleon.net.ProgressActionC2S("starter_open", ""));
    }

    /** Whether painting is allowed right now: a hider in a running game, a seeker during the hide
     *  phase, or practice painting while no game is on. */
    public static boolean editingAllowed() {
        // A hider may paint during any active game. A seeker may paint only in the hide phase, and
        // practice painting only while the game is idle.
        if (HideSeekGame.isHider() && HideSeekGame.isActive()) return true;
        if (HideSeekGame.isSeeker() && HideSeekGame.getPhase() == HideSeekGame.Phase.HIDE) return true;
        if (com.fenretix.chameleon.client.SocialClientState.canPracticePaint()
                && HideSeekGame.getPhase() == HideSeekGame.Phase.IDLE) return true;
        return false;
    }

    /** Re-checks every tick whether painting is still allowed; if not, the edits are discarded
     *  and the studio closes. */
    @Override
    public void method_25393() {
        super.method_25393();
        // This is checked every tick, so a change of game phase closes the studio and discards the
        // edits within one tick.
        if (!editingAllowed()) {
            invalidate("§cSkin Studio closed — painting isn't allowed here any more, so those edits were discarded.");
        } else {
            pollCameraKeys();
        }
    }

    /** WASD spin and +/- zoom, read from the held key state each tick. */
    private void pollCameraKeys() {
        if (field_22787 == null || field_22787.field_1724 == null) return;
        if (introOpen || helpOpen) return;   // overlays own the keyboard
        long win = field_22787.method_22683().method_4490();
        float dYaw = 0f, dPitch = 0f;
        if (net.minecraft.class_3675.method_15987(win, 65)) dYaw -= KEY_ORBIT_STEP;   // A
        if (net.minecraft.class_3675.method_15987(win, 68)) dYaw += KEY_ORBIT_STEP;   // D
        if (net.minecraft.class_3675.method_15987(win, 87)) dPitch -= KEY_ORBIT_STEP;  // W
        if (net.minecraft.class_3675.method_15987(win, 83)) dPitch += KEY_ORBIT_STEP;  // S
        // Dividing by ORBIT_SENS cancels the 0.5 factor in orbitCamera, so each key turns 3.2° per
        // tick.
        if (dYaw != 0 || dPitch != 0) orbitCamera(dYaw / ORBIT_SENS, dPitch / ORBIT_SENS);
        // Zoom: '=' / keypad+ zoom in, '-' / keypad- zoom out.
        if (net.minecraft.class_3675.method_15987(win, 61)
                || net.minecraft.class_3675.method_15987(win, 334))
            PaintMode.addDistance(-KEY_ZOOM_STEP);
        if (net.minecraft.class_3675.method_15987(win, 45)
                || net.minecraft.class_3675.method_15987(win, 333))
            PaintMode.addDistance(KEY_ZOOM_STEP);
    }

    /** Discards the unsent edits, tells the player why and closes the studio.
     *  @param reason the message shown to the player */
    private void invalidate(String reason) {
        invalidated = true;
        if (working != null && baseline != null) {
            // The canvas reverts to the snapshot taken on first open, or after the last apply.
            working.method_4317(baseline);   // the live texture reverts too
            if (texture != null) texture.method_4524();
        }
        // Marking the canvas as applied, together with invalidated, stops both close paths from
        // sending the discarded canvas.
        applied = true;   // nothing left to send on close
        if (field_22787 != null) {
            com.fenretix.chameleon.client.HubNotice.show(field_22787, reason);
            com.fenretix.chameleon.client.UiSound.play(net.minecraft.class_3417.field_15015, 0.55f, 0.3f);
        }
        method_25419();
    }

    @Override
    protected void method_25426() {
        if (field_22787 == null || field_22787.field_1724 == null) return;

        // The canvas, the baseline and the saved HUD and perspective are set up only on the first
        // init. A re-init, such as a resize, must not overwrite the player's original HUD and
        // perspective with the studio's hidden-HUD, first-person state.
        if (working == null) {
            // First open: copy the current skin into a working canvas and show it live.
            // Re-initialising the screen (e.g. on resize) rebuilds the widgets only.
            if (tool == TOOL_FILL) tool = TOOL_BRUSH;   // never start with the fill tool armed
            net.minecraft.class_1011 current = ClientSkinManager.currentSkinCopy(field_22787.field_1724.method_5667());
            // When no current skin copy exists, the canvas starts from a fresh capture of the
            // player's skin.
            working = current != null ? current : SkinCapture.capture(field_22787.field_1724);
            // The baseline is closed before it is replaced, so no old snapshot stays open.
            if (baseline != null) baseline.close();   // don't leak an old snapshot
            baseline = copyOf(working);
            texture = new net.minecraft.class_1043(working);
            texture.method_4527(false, false);
            ClientSkinManager.registerLive(field_22787.field_1724.method_5667(), texture);
            ClientSkinManager.setEditing(true);

            prevHudHidden = field_22787.field_1690.field_1842;
            prevPerspective = field_22787.field_1690.method_31044();

            // Painting camera setup: remember the body's facing and pin the player in place.
            net.minecraft.class_746 pl = field_22787.field_1724;
            PaintMode.bodyHomeYaw = pl.method_36454();
            // The freeze flag is cleared first. It is set only when the player is pinned, and
            // close restores gravity only when it is set.
            PaintMode.freezeSet = false;
            if (pl.method_24828() || com.fenretix.chameleon.client.SpiderClimb.isHolding())
                PaintMode.freezeAt(pl);   // on the ground or climbing: pin now
            float scale = pl.method_55693();
            // Scaled-down players start the camera closer.
            PaintMode.distance = (scale > 0.01f && scale < 0.99f)
                    ? Math.max(2.0f, Math.min(14.0f, 4.5f * scale)) : 4.5f;
            introOpen = !com.fenretix.chameleon.client.ClientPreferences.studioIntroSeen();
        }

        // Hide the HUD and switch to first person for painting.
        field_22787.field_1690.field_1842 = true;
        field_22787.field_1690.method_31043(net.minecraft.class_5498.field_26665);

        PaintMode.active = true;
        PaintMode.gridCell = cellSize();
        net.minecraft.class_8685 skin = field_22787.field_1724.method_52814();
        PaintMode.slimArms = (skin != null && skin.comp_1629() == net.minecraft.class_8685.class_7920.field_41122);

        pickerX = 10;
        pickerY = 10;
        // The picker is created once per screen and reused on re-init, so its colour survives a
        // resize. On first creation it starts from the colour saved at the last apply.
        if (colorPicker == null) {
            colorPicker = new ColorPicker(pickerX, pickerY);
            colorPicker.setColor(savedColor);
            currentColor = colorPicker.getColor();
        } else {
            colorPicker.setPosition(pickerX, pickerY);
        }

        // Left column: brush slider and legend under the colour picker, buttons stacked up from the bottom.
        int bx = 10, bw = 80, bh = 16, bgap = 4;
        int colW = bw * 2 + bgap;            // full column width
        // With bw = 80 and bgap = 4, colW is 164 and each third is (164 - 8) / 3 = 52 px.
        int thirdW = (colW - 2 * bgap) / 3;  // three-way split for the tool and history rows
        originX = bx;
        int sliderY = pickerY + colorPicker.height() + 8;
        brushSlider = new BrushSlider(bx, sliderY, colW, bh);
        brushSlider.method_47400(net.minecraft.class_7919.method_47407(
                net.minecraft.class_2561.method_43470("How wide the brush is. In Block-px snap mode it steps 1 > 2 > 4 > 8 BLOCK pixels; in Free mode it's 1-16 of the skin's own finer pixels.")));
        method_37063(brushSlider);

        legendY = sliderY + bh + 8;

        // Bottom bar grows UP from the screen edge: history, then the tools
        int rowUndo  = field_22790 - 6 - bh;
        int rowTools = rowUndo - bh - bgap;
        int rowToggle = rowTools - bh - bgap;
        int rowGrid   = rowToggle - bh - bgap;
        int rowFill   = rowGrid - bh - bgap;
        int rowSpill  = rowFill - bh - bgap;   // above Fill All, top row

        spillBtn = net.minecraft.class_4185.method_46430(spillLabel(), b -> { overspill = !overspill; refreshToolLabels(); })
                .method_46434(bx, rowSpill, colW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470(
                        "ON: a stroke on the front or back also paints the sides and straight through the limb, so the shape matches from every angle - what you want for camo.\n"
                        + "OFF: paint one face at a time for detail work.")))
                .method_46431();
        method_37063(spillBtn);
        method_37063(net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470("Fill All"), b -> fillAll())
                .method_46434(bx, rowFill, colW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470(
                        "One-click base coat: paints EVERY body part in the current colour. Start here, then detail on top - a solid base is what stops seekers spotting your edges.")))
                .method_46431());
        gridBtn = net.minecraft.class_4185.method_46430(gridLabel(), b -> toggleGrid())
                .method_46434(bx, rowGrid, colW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Draws the pixel grid on your body so you can count squares while matching a block.")))
                .method_46431();
        method_37063(gridBtn);
        pixelBtn = net.minecraft.class_4185.method_46430(pixelLabel(), b -> togglePixelPerfect())
                .method_46434(bx, rowToggle, colW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470(
                        "Block px: the brush is exactly ONE block pixel, so your paint lines up with real blocks. This is the camo setting - leave it on.\n"
                        + "Free: the skin's own finer pixels, for detail that doesn't need to match.")))
                .method_46431();
        method_37063(pixelBtn);

        // Tool row: brush, pick, fill
        brushToolBtn = net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43473(), b -> setTool(TOOL_BRUSH))
                .method_46434(bx, rowTools, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Brush [1] - drag on your body to paint. Drag OFF the body to spin the camera.")))
                .method_46431();
        pickToolBtn = net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43473(), b -> setTool(TOOL_PIPETTE))
                .method_46434(bx + thirdW + bgap, rowTools, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Pick [2] - copy a colour. Click and HOLD on any block, painting or your own body, drag to hunt for the right pixel, release to take it.\nNo middle mouse needed - this is the trackpad-friendly eyedropper.")))
                .method_46431();
        fillToolBtn = net.minecraft.class_4185.method_46430(
                net.minecraft.class_2561.method_43473(), b -> setTool(TOOL_FILL))
                .method_46434(bx + 2 * (thirdW + bgap), rowTools, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Fill [3] - click a body part to flood it in the current colour. Hold Shift to fill every part at once.")))
                .method_46431();
        method_37063(brushToolBtn);
        method_37063(pickToolBtn);
        method_37063(fillToolBtn);
        // History row: undo, redo, reset
        undoBtn = net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470("Undo"), b -> undo())
                .method_46434(bx, rowUndo, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Undo the last stroke [Ctrl+Z]. Kept even after you close the studio.")))
                .method_46431();
        redoBtn = net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470("Redo"), b -> redo())
                .method_46434(bx + thirdW + bgap, rowUndo, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Redo [Ctrl+Y].")))
                .method_46431();
        method_37063(undoBtn);
        method_37063(redoBtn);
        updateHistoryButtons();
        method_37063(net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470("Reset"), b -> resetCanvas())
                .method_46434(bx + 2 * (thirdW + bgap), rowUndo, thirdW, bh)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("Throws away ALL paint and puts your real Minecraft skin back. Undo can bring it back.")))
                .method_46431());

        // Help button, top right
        int hs = 18;
        method_37063(net.minecraft.class_4185.method_46430(net.minecraft.class_2561.method_43470("\u00a7b?"), b -> toggleHelp())
                .method_46434(field_22789 - 6 - hs, 6, hs, hs)
                .method_46436(net.minecraft.class_7919.method_47407(net.minecraft.class_2561.method_43470("All controls [F1]")))
                .method_46431());

        refreshToolLabels();
    }

    private void toggleHelp() { helpOpen = !helpOpen; }

    // The controls overlay text, as two columns of left-aligned rows.
    private String[][] helpColumns() {
        String[] left = {
            "\u00a7b\u00a7lTOOLS \u00a78(left-click uses the armed one)",
            "\u00a7e1  \u00a7fBrush \u00a78\u00b7 drag on your body to paint",
            "\u00a7e2  \u00a7fPick \u00a78\u00b7 hold on anything, release to take its colour",
            "\u00a7e3  \u00a7fFill \u00a78\u00b7 click a limb to flood it \u00a78(Shift = all)",
            "",
            "\u00a7b\u00a7lCAMERA",
            "\u00a7fDrag the background \u00a78\u00b7 spin",
            "\u00a7fW A S D \u00a78\u00b7 spin",
            "\u00a7fScroll \u00a78or \u00a7f+ - \u00a78\u00b7 zoom",
            "",
            "\u00a7b\u00a7lEDIT",
            "\u00a7fCtrl+Z \u00a78/ \u00a7fCtrl+Y \u00a78\u00b7 undo / redo",
            "\u00a7fEsc \u00a78\u00b7 close \u2014 your paint is already saved",
        };
        String[] right = {
            "\u00a7b\u00a7lTHE BUTTONS",
            "\u00a7fBrush \u00a78\u00b7 stroke width",
            "\u00a7fWrap paint \u00a78\u00b7 also paints the sides and",
            "\u00a78   straight through the limb",
            "\u00a7fShow grid \u00a78\u00b7 pixel grid on your body",
            "\u00a7fSnap \u00a78\u00b7 Block px matches real blocks \u00a78(leave on)",
            "\u00a7fFill All \u00a78\u00b7 base-coat every part at once",
            "\u00a7fReset \u00a78\u00b7 all paint off, real skin back",
            "",
            "\u00a7a\u00a7lMAKING CAMO",
            "\u00a7f1. Stand where you mean to hide.",
            "\u00a7f2. \u00a7e2 \u00a7fon the block behind you.",
            "\u00a7f3. \u00a7e1 \u00a7fand paint that face to match it.",
        };
        return new String[][] {left, right};
    }

    /** The control panel: a centered title over two even columns split by a faint divider,
     *  scaled down (to no less than half size) to fit small windows. */
    private void drawHelpPanel(net.minecraft.class_332 ctx) {
        String[][] cols = helpColumns();

        String title = "\u00a7f\u00a7lSKIN STUDIO \u00a78\u2014 \u00a7b\u00a7lCONTROLS";
        String footer = "\u00a78click anywhere to go back to painting";

        int widest = 0;
        for (String[] col : cols)
            for (String s : col) widest = Math.max(widest, field_22793.method_1727(s));
        int rows = Math.max(cols[0].length, cols[1].length);

        int lineH = 11, colGap = 22, pad = 14, headH = 20, footH = 16;
        int blockW = widest * 2 + colGap;
        int wantH = rows * lineH + headH + footH;
        // The panel is scaled to fit both width and height, but never grows past 1× or shrinks
        // below 0.5×. For example, a 322-wide block on a 320-wide screen scales to (320 - 28) /
        // 322 ≈ 0.91.
        float scale = Math.min(1f, Math.min((field_22789 - pad * 2f) / blockW, (field_22790 - pad * 2f) / wantH));
        scale = Math.max(0.5f, scale);

        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0A0A0C);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(scale, scale, 1f);
        // Inside the scaled matrix, layout uses the screen size divided by the scale. This keeps
        // the centring correct after scaling.
        int vw = Math.round(field_22789 / scale);
        int vh = Math.round(field_22790 / scale);
        // Centered block of two columns
        int x0 = (vw - blockW) / 2, y0 = (vh - wantH) / 2;

        ctx.method_27534(field_22793, net.minecraft.class_2561.method_43470(title), vw / 2, y0, 0xFFFFFFFF);
        // One hairline rule under the title, spanning the whole block
        ctx.method_25294(x0, y0 + 12, x0 + blockW, y0 + 13, 0x40FFFFFF);
        // The divider: a faint rule down the gutter's centre, as tall as the text rows.
        int midX = x0 + widest + colGap / 2;
        ctx.method_25294(midX, y0 + 20, midX + 1, y0 + 20 + rows * lineH, 0x24FFFFFF);
        for (int c = 0; c < 2; c++) {
            int cx = x0 + c * (widest + colGap);
            int y = y0 + 20;
            for (String s : cols[c]) {
                if (!s.isEmpty()) ctx.method_51433(field_22793, s, cx, y, 0xFFD8D8D8, false);
                y += lineH;
            }
        }
        ctx.method_27534(field_22793, net.minecraft.class_2561.method_43470(footer),
                vw / 2, y0 + 20 + rows * lineH + 5, 0xFFFFFFFF);
        ctx.method_51448().method_22909();
    }

    /** First-open welcome overlay; any input dismisses it. Scaled down to fit narrow windows. */
    private void drawIntroOverlay(net.minecraft.class_332 ctx) {
        String[] lines = {
            "\u00a7f\u00a7lWelcome to the SKIN STUDIO",
            "",
            "\u00a7fDrag on your body to \u00a7epaint\u00a7f it. Drag the \u00a7ebackground\u00a7f to spin the camera.",
            "\u00a7fPress \u00a7e2\u00a7f and hold on any block to \u00a7etake its colour\u00a7f \u2014 that is how camo is made.",
            "\u00a7fEverything saves when you close. Press \u00a7b?\u00a7f any time for every control.",
            "",
            "\u00a78[ click anywhere to start painting ]",
        };
        int widest = 0;
        for (String s : lines) widest = Math.max(widest, field_22793.method_1727(s));
        // The intro shrinks to fit the width with a 20 px margin each side, but never below 0.6×.
        float scale = Math.max(0.6f, Math.min(1f, (field_22789 - 40f) / widest));

        ctx.method_25294(0, 0, field_22789, field_22790, 0xFF0A0A0C);
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(scale, scale, 1f);
        int vw = Math.round(field_22789 / scale), vh = Math.round(field_22790 / scale);
        int y = vh / 2 - (lines.length * 11) / 2;
        for (String s : lines) {
            if (!s.isEmpty()) ctx.method_27534(field_22793, net.minecraft.class_2561.method_43470(s), vw / 2, y, 0xFFFFFFFF);
            y += 11;
        }
        ctx.method_51448().method_22909();
    }

    /** Any mouse or key dismisses the intro; it is remembered so it only shows once. */
    private void dismissIntro() {
        introOpen = false;
        com.fenretix.chameleon.client.ClientPreferences.setStudioIntroSeen(true);
    }

    private net.minecraft.class_2561 gridLabel() {
        return net.minecraft.class_2561.method_43470(PaintMode.gridOn ? "Show grid: ON" : "Show grid: OFF");
    }

    private void toggleGrid() {
        PaintMode.gridOn = !PaintMode.gridOn;
        if (gridBtn != null) gridBtn.method_25355(gridLabel());
    }

    /** Turns the player's view (the painting camera) by a mouse delta; pitch is clamped to ±89°. */
    private void orbitCamera(double dx, double dy) {
        if (field_22787 == null || field_22787.field_1724 == null) return;
        net.minecraft.class_746 p = field_22787.field_1724;
        float ny = p.method_36454() + (float) dx * ORBIT_SENS;
        p.method_36456(ny);
        p.field_5982 = ny;
        // Each mouse pixel turns 0.5°, so a 10 px drag turns 5°. Pitch is clamped to ±89°.
        float np = Math.max(-89.0f, Math.min(89.0f, p.method_36455() + (float) dy * ORBIT_SENS));
        p.method_36457(np);
        p.field_6004 = np;
    }

    private net.minecraft.class_2561 pixelLabel() {
        return net.minecraft.class_2561.method_43470(pixelPerfect ? "Snap: Block px" : "Snap: Free");
    }

    private net.minecraft.class_2561 spillLabel() {
        return net.minecraft.class_2561.method_43470(overspill ? "Wrap paint: ON" : "Wrap paint: OFF");
    }

    private void setTool(int t) { tool = t; refreshToolLabels(); }

    private net.minecraft.class_2561 toolLabel(String name, int t) {
        return net.minecraft.class_2561.method_43470(tool == t ? "\u00a7e> " + name : "\u00a77" + name);
    }

    private String toolHint() {
        switch (tool) {
            case TOOL_PIPETTE: return "\u00a7bPICK \u00a77- hold on any block, painting or your body, release to take its colour";
            case TOOL_FILL: return "\u00a7dFILL \u00a77- click a body part to flood it \u00a78(Shift = every part)";
            default: return "\u00a7aBRUSH \u00a77- drag on your body to paint \u00a78\u00b7 \u00a77drag off it to spin";
        }
    }

    private int cellSize() { return pixelPerfect ? PIXEL_CELL : 1; }

    /** Texels the brush covers per stamp: the block step times the cell size when snapped,
     *  else the free brush width. */
    private int footprintSpan() {
        return pixelPerfect ? pixelBlocks * PIXEL_CELL : brush;
    }

    private void refreshToolLabels() {
        if (pixelBtn != null) pixelBtn.method_25355(pixelLabel());
        if (spillBtn != null) spillBtn.method_25355(spillLabel());
        if (brushToolBtn != null) brushToolBtn.method_25355(toolLabel("Brush", TOOL_BRUSH));
        if (pickToolBtn != null) pickToolBtn.method_25355(toolLabel("Pick", TOOL_PIPETTE));
        if (fillToolBtn != null) fillToolBtn.method_25355(toolLabel("Fill", TOOL_FILL));
        if (brushSlider != null) brushSlider.syncFromState();
    }

    private void togglePixelPerfect() {
        pixelPerfect = !pixelPerfect;
        PaintMode.gridCell = cellSize();
        refreshToolLabels();
    }

    /** Brush size, in the mode's own units: block-pixel steps when snapped to blocks, 1-16 free
     *  pixels when not. */
    private class BrushSlider extends net.minecraft.class_357 {
        BrushSlider(int x, int y, int w, int h) {
            super(x, y, w, h, net.minecraft.class_2561.method_43473(),
                    0);
            syncFromState();
        }
        void syncFromState() {
            // The value runs 0-1. Snapped mode uses the step index / 3, so 4 blocks (index 2)
            // gives 0.667. Free mode uses (brush - 1) / 15, so brush 9 gives 0.533.
            if (pixelPerfect) field_22753 = pixelStepIndex() / (double) (PIXEL_STEPS.length - 1);
            else field_22753 = (brush - 1) / 15.0;
            method_25346();
        }
        @Override protected void method_25346() {
            method_25355(pixelPerfect
                    ? net.minecraft.class_2561.method_43470("Brush: " + pixelBlocks + " px")
                    : net.minecraft.class_2561.method_43470("Brush: " + brush));
        }
        @Override protected void method_25344() {
            if (pixelPerfect) {
                // The value 0.5 rounds index 1.5 up to 2, which is 4 blocks. The index is clamped
                // so a value at either end stays inside PIXEL_STEPS.
                int idx = (int) Math.round(field_22753 * (PIXEL_STEPS.length - 1));
                pixelBlocks = PIXEL_STEPS[Math.max(0, Math.min(PIXEL_STEPS.length - 1, idx))];
            } else brush = 1 + (int) Math.round(field_22753 * 15);
        }
    }

    /** Index of pixelBlocks in PIXEL_STEPS, or 0 if it isn't one of them. */
    private int pixelStepIndex() {
        // A pixelBlocks value outside PIXEL_STEPS shows as the first step without being changed.
        for (int i = 0; i < PIXEL_STEPS.length; i++) if (PIXEL_STEPS[i] == pixelBlocks) return i;
        return 0;
    }

    /** Fill tool: floods the body part under the cursor in the current colour. */
    private boolean fillPartAt(double mx, double my) {
        if (working == null) return false;
        // The hover state is read after pickTexel with a 1-texel probe. A null result or a
        // negative hoverPart means the press missed the body, and no undo snapshot is pushed.
        int[] uv = PaintModel.pickTexel(mx, my, field_22789, field_22790, 1, 1);
        if (uv == null || PaintMode.hoverPart < 0) return false;
        pushUndo();
        fillPartRegions(PaintMode.hoverPart);
        texture.method_4524();
        applied = false;
        return true;
    }

    /** One-click base coat: floods every part as one undo step. */
    private void fillAll() {
        if (working == null) return;
        pushUndo();
        // All six parts are flooded after one snapshot, so one undo removes the whole base coat.
        for (int p = 0; p < 6; p++) fillPartRegions(p);
        texture.method_4524();
        applied = false;
    }

    /** Floods one part's base faces in the current colour and clears its overlay faces. */
    private void fillPartRegions(int p) {
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        // The fill colour is always fully opaque. The picker's alpha and opacity are not used
        // here, only RGB packed as ABGR.
        int solid = SkinCapture.abgr(255, sb, sg, sr);
        for (int[] r : PaintModel.faceRects(p, false)) fillRect(r, solid);
        // The overlay faces are cleared to transparent so the flood is not hidden under the
        // overlay.
        for (int[] r : PaintModel.faceRects(p, true)) fillRect(r, 0x00000000);
    }

    private void fillRect(int[] r, int abgr) {
        // Writes are clipped to the 64×64 canvas, so a face rectangle partly off the sheet is
        // still safe.
        for (int y = r[1]; y < r[1] + r[3]; y++)
            for (int x = r[0]; x < r[0] + r[2]; x++)
                if (x >= 0 && y >= 0 && x < CANVAS && y < CANVAS) working.method_4305(x, y, abgr);
    }

    private void resetCanvas() {
        if (field_22787 == null || field_22787.field_1724 == null) return;
        pushUndo();
        // The captured image is only the source for the reset. It is closed once the canvas takes
        // its texels.
        net.minecraft.class_1011 fresh = SkinCapture.capture(field_22787.field_1724);
        working.method_4317(fresh);
        fresh.close();
        texture.method_4524();
        applied = false;
    }

    /** Snapshot BEFORE a change (stroke start, fill, reset) — one per stroke, not per drag step. */
    private void pushUndo() {
        if (working == null) return;
        // A new change empties the redo stack, and those images are closed.
        clearImages(redoStack);   // a new change ends the redo future
        // The snapshot is taken before the change. Evicting the oldest entries keeps at most 24,
        // and each dropped image is closed.
        undoStack.addLast(copyOf(working));
        while (undoStack.size() > UNDO_MAX) undoStack.removeFirst().close();
        updateHistoryButtons();
    }

    private void undo() {
        if (undoStack.isEmpty()) return;
        // The current canvas goes onto redo before the snapshot is restored. The popped snapshot
        // is then closed, because it is no longer held by either stack.
        redoStack.addLast(copyOf(working));
        net.minecraft.class_1011 prev = undoStack.removeLast();
        working.method_4317(prev);
        prev.close();
        texture.method_4524();
        applied = false;
        updateHistoryButtons();
    }

    private void redo() {
        if (redoStack.isEmpty()) return;
        // This mirrors undo: the current canvas is saved to undo first, and the popped redo image
        // is closed after it is restored.
        undoStack.addLast(copyOf(working));
        net.minecraft.class_1011 next = redoStack.removeLast();
        working.method_4317(next);
        next.close();
        texture.method_4524();
        applied = false;
        updateHistoryButtons();
    }

    private void updateHistoryButtons() {
        if (undoBtn != null) undoBtn.field_22763 = !undoStack.isEmpty();
        if (redoBtn != null) redoBtn.field_22763 = !redoStack.isEmpty();
    }

    private static void clearImages(java.util.ArrayDeque<net.minecraft.class_1011> images) {
        while (!images.isEmpty()) images.removeLast().close();
    }

    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        // The intro and help overlays each take the first key press to close themselves, so that
        // press does nothing else.
        if (introOpen)                               { dismissIntro(); return true; }
        if (helpOpen)                                { helpOpen = false; return true; }
        if (keyCode == 290 || keyCode == 47)          { toggleHelp();     return true; }  // F1 / '/'
        // Ctrl+Z undo, Ctrl+Y or Ctrl+Shift+Z redo.
        boolean ctrl = (modifiers & 2) != 0, shift = (modifiers & 1) != 0;
        if (ctrl && keyCode == 90) { if (shift) redo(); else undo(); return true; }   // Z / shift+Z
        if (ctrl && keyCode == 89) { redo(); return true; }                            // Y
        // 1 / 2 / 3 = brush / pick / fill
        if (keyCode == 49 || keyCode == 321) { setTool(TOOL_BRUSH);    return true; }   // 1 / KP_1
        if (keyCode == 50 || keyCode == 322) { setTool(TOOL_PIPETTE);  return true; }   // 2 / KP_2
        if (keyCode == 51 || keyCode == 323) { setTool(TOOL_FILL);     return true; }   // 3 / KP_3
        if (ChameleonClient.studioPickKey != null
                && ChameleonClient.studioPickKey.method_1417(keyCode, scanCode)) {
            setTool(TOOL_PIPETTE);
            return true;
        }
        return super.method_25404(keyCode, scanCode, modifiers);
    }

    // Send the skin to the server; the working canvas becomes the new baseline
    private void apply() {
        // Any failure while encoding or sending is logged and does not stop the close.
        try {
            byte[] bytes = working.method_24036();
            if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                    com.fenretix.chameleon.net.SkinUpdateC2S.ID))
                net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                        new com.fenretix.chameleon.net.SkinUpdateC2S(bytes));
        } catch (Exception e) {
            System.err.println("[Chameleon] apply/send failed: " + e.getMessage());
        }
        // The baseline takes the canvas even when sending throws, so a later invalidation reverts
        // only to this point.
        baseline.method_4317(working);
        if (colorPicker != null) savedColor = colorPicker.getColor();
        applied = true;
    }

    /** Stamp one footprint block of alpha-blended colour, clipped to one face. */
    private void stampBlock(int u0, int v0, int span, int alpha,
                            int clipU, int clipV, int clipW, int clipH) {
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        for (int dy = 0; dy < span; dy++) {
            for (int dx = 0; dx < span; dx++) {
                int x = u0 + dx, y = v0 + dy;
                if (x >= clipU && y >= clipV && x < (clipU + clipW) && y < (clipV + clipH))
                    blendTexel(x, y, sr, sg, sb, alpha);
            }
        }
        texture.method_4524();
        applied = false;
    }

    /** Tangents of the half field of view, {tanX, tanY}: from the last world projection matrix,
     *  else from the FOV option and the screen aspect. */
    private double[] camTan() {
        org.joml.Matrix4f proj = PaintMode.lastProjection;
        // For a perspective projection, 1 / m00 is tan(half horizontal FOV) and 1 / m11 is
        // tan(half vertical FOV). A zero entry would divide by zero, so the matrix is then
        // ignored.
        if (proj != null && proj.m00() != 0 && proj.m11() != 0) {
            return new double[]{1.0 / proj.m00(), 1.0 / proj.m11()};
        }
        // The fallback uses the FOV option in degrees and the screen aspect ratio. For example,
        // 70° gives tanY = tan(35°) ≈ 0.700, and on a 16:9 screen tanX ≈ 1.245.
        double tanY = Math.tan(Math.toRadians(
                field_22787.field_1690.method_41808().method_41753()) / 2.0);
        return new double[]{tanY * (field_22789 / (double) field_22790), tanY};
    }

    private void paintModel(double sx, double sy) {
        // When snapped, the span is pixelBlocks × 2 texels. For example, 8 block pixels means a
        // 16-texel stamp. In Free mode it is 1-16 texels.
        int span = footprintSpan();   // both modes: the slider's footprint per stamp
        int[] uv = PaintModel.pickTexel(sx, sy, field_22789, field_22790, span, cellSize());
        if (uv != null) {
            // The opacity slider sets how strongly a stamp blends over what it lands on.
            int alpha = colorPicker != null ? colorPicker.getOpacity() : 255;
            // uv[0..1] is the stamp origin, uv[4..5] the clicked base face's origin and uv[8..9]
            // its size. The stamp is clipped to that face, so a wide brush never bleeds onto the
            // neighbouring regions of the 64×64 sheet.
            stampBlock(uv[0], uv[1], span, alpha, uv[4], uv[5], uv[8], uv[9]);
            // Clear the matching overlay texels under the stamp.
            clearBlock(uv[2], uv[3], span, uv[6], uv[7], uv[8], uv[9]);
            applyOverspill(uv, span, alpha);
        }
    }

    /** Wrap paint: a stroke on a part's front or back is mirrored through onto the opposite face,
     *  and where it touches an edge of the face it runs across the whole adjoining side, top or
     *  bottom face. The overlay over every bled texel is cleared. */
    private void applyOverspill(int[] uv, int span, int alpha) {
        if (!overspill) return;
        int hf = hitFace(PaintMode.hoverAxis, PaintMode.hoverPositive);
        // Only front and back strokes wrap. Side, top and bottom strokes paint their own face
        // alone, and so does an unknown axis (hitFace returns -1).
        if (hf != F_FRONT && hf != F_BACK) return;
        int part = PaintMode.hoverPart;
        // su and sv can be negative, or run past the face, when the footprint hangs over an edge.
        // Each texel is therefore range-checked before it is bled.
        int su = uv[0] - uv[4], sv = uv[1] - uv[5];   // stamp origin within the clicked face
        int faceW = uv[8], faceH = uv[9];
        int[][] baseRects = PaintModel.faceRects(part, false);
        int[][] ovlRects = PaintModel.faceRects(part, true);
        int[]   rB = baseRects[F_RIGHT], lB = baseRects[F_LEFT];    // sides (base)
        int[]   tB = baseRects[F_TOP],   bB = baseRects[F_BOTTOM];  // top, bottom (base)
        int[]   fB = baseRects[F_FRONT], kB = baseRects[F_BACK];    // front, back (base)
        int[]   rO = ovlRects[F_RIGHT],  lO = ovlRects[F_LEFT];     // same faces on the overlay
        int[]   tO = ovlRects[F_TOP],    bO = ovlRects[F_BOTTOM];
        int[]   fO = ovlRects[F_FRONT],  kO = ovlRects[F_BACK];
        for (int dv = 0; dv < span; dv++) {
            int v = sv + dv; if (v < 0 || v >= faceH) continue;
            for (int du = 0; du < span; du++) {
                int u = su + du; if (u < 0 || u >= faceW) continue;
                // This mirrors u across the face. On an 8-wide face, u = 0 maps to 7 and u = 7
                // maps to 0, so a stroke lines up through the limb.
                int oppU = faceW - 1 - u;
                if (hf == F_FRONT) {                         // painted on the FRONT
                    bleedTexel(kB, kO, oppU, v, alpha);              // mirrored onto BACK
                    // Touching the front's u = 0 edge fills the whole matching row of the right
                    // side, and the far edge fills the left side. Every texel on that side row
                    // takes the colour, not just one.
                    if (u == 0)         bleedRow(rB, rO, v, alpha);
                    if (u == faceW - 1) bleedRow(lB, lO, v, alpha);
                    if (v == 0)         bleedCol(tB, tO, u, alpha);
                    if (v == faceH - 1) bleedCol(bB, bO, u, alpha);
                } else {                                     // painted on the BACK
                    bleedTexel(fB, fO, oppU, v, alpha);              // mirrored onto FRONT
                    // From the back the sides swap: u = 0 touches the left side. The top and
                    // bottom columns use oppU because the back's u runs opposite to theirs.
                    if (u == 0)         bleedRow(lB, lO, v, alpha);
                    if (u == faceW - 1) bleedRow(rB, rO, v, alpha);
                    if (v == 0)         bleedCol(tB, tO, oppU, alpha);
                    if (v == faceH - 1) bleedCol(bB, bO, oppU, alpha);
                }
            }
        }
        texture.method_4524();
        applied = false;
    }

    /** Paints one texel of a base face and clears the overlay texel over it. */
    private void bleedTexel(int[] baseRect, int[] ovlRect, int u, int v, int alpha) {
        if (u < 0 || v < 0 || u >= baseRect[2] || v >= baseRect[3]) return;   // off this face
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        blendTexel(baseRect[0] + u, baseRect[1] + v, sr, sg, sb, alpha);
        clearOverlayTexel(ovlRect[0] + u, ovlRect[1] + v);
    }

    /** Paints a whole column (u = cu) of a face, clearing the overlay over it. */
    private void bleedCol(int[] baseRect, int[] ovlRect, int cu, int alpha) {
        if (cu < 0 || cu >= baseRect[2]) return;
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        for (int j = 0; j < baseRect[3]; j++) {
            blendTexel(baseRect[0] + cu, baseRect[1] + j, sr, sg, sb, alpha);
            clearOverlayTexel(ovlRect[0] + cu, ovlRect[1] + j);
        }
    }

    /** Paints a whole row (v) of a face, clearing the overlay over it. */
    private void bleedRow(int[] baseRect, int[] ovlRect, int v, int alpha) {
        if (v < 0 || v >= baseRect[3]) return;
        int sr = (currentColor >> 16) & 0xFF, sg = (currentColor >> 8) & 0xFF, sb = currentColor & 0xFF;
        int y = baseRect[1] + v;
        for (int i = 0; i < baseRect[2]; i++) {
            blendTexel(baseRect[0] + i, y, sr, sg, sb, alpha);
            clearOverlayTexel(ovlRect[0] + i, ovlRect[1] + v);
        }
    }

    /** Face index for a hit axis (0 = X, 1 = Y, 2 = Z) and side. */
    private static int hitFace(int axis, boolean positive) {
        // Axis 0 is X, 1 is Y and 2 is Z. Any other axis returns -1, which no face index matches.
        if (axis == 0) return positive ? F_LEFT : F_RIGHT;   // ±X
        if (axis == 2) return positive ? F_BACK : F_FRONT;   // ±Z
        if (axis == 1) return positive ? F_BOTTOM : F_TOP;   // ±Y
        return -1;
    }

    /** Clears one texel to transparent. */
    private void clearOverlayTexel(int x, int y) {
        if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) return;
        working.method_4305(x, y, 0x00000000);
    }

    /** Blends one opaque texel over what's there: 255 covers fully, lower alpha mixes. */
    private void blendTexel(int x, int y, int sr, int sg, int sb, int alpha) {
        if (x < 0 || y < 0 || x >= CANVAS || y >= CANVAS) return;
        // At full alpha the texel is overwritten rather than mixed, which also covers a
        // transparent texel underneath.
        if (alpha >= 255) { working.method_4305(x, y, SkinCapture.abgr(255, sb, sg, sr)); return; }
        // The existing texel is ABGR. Its own alpha is ignored, and the result is always opaque.
        int ex = working.method_4315(x, y), er = ex & 0xFF, eg = (ex >> 8) & 0xFF, eb = (ex >> 16) & 0xFF;
        // This is a linear mix, truncated. For example, alpha 128 with new red 200 over old red 0
        // gives 200 * 128 / 255 = 100.
        int nr = (sr * alpha + er * (255 - alpha)) / 255;
        int ng = (sg * alpha + eg * (255 - alpha)) / 255;
        int nb = (sb * alpha + eb * (255 - alpha)) / 255;
        working.method_4305(x, y, SkinCapture.abgr(255, nb, ng, nr));
    }

    /** Clears a footprint to transparent, clipped to the face like the stamp. */
    private void clearBlock(int u0, int v0, int span,
                            int clipU, int clipV, int clipW, int clipH) {
        for (int dy = 0; dy < span; dy++) {
            for (int dx = 0; dx < span; dx++) {
                int x = u0 + dx, y = v0 + dy;
                if (x >= clipU && y >= clipV && x < (clipU + clipW) && y < (clipV + clipH)
                        && x >= 0 && y >= 0 && x < CANVAS && y < CANVAS) {
                    working.method_4305(x, y, 0x00000000);
                }
            }
        }
        texture.method_4524();
        applied = false;
    }

    @Override
    public boolean method_25402(double mx, double my, int button) {
        if (introOpen) { dismissIntro(); return true; }
        if (helpOpen)  { helpOpen = false; return true; }
        if (colorPicker != null && colorPicker.mouseClicked(mx, my, button)) { currentColor = colorPicker.getColor(); return true; }
        // Widgets get the press before any tool. A click on a button never paints, fills or starts
        // a pick.
        if (super.method_25402(mx, my, button)) return true;   // hits the studio UI widgets
        // The pick check comes before the right-button spin, so a pick key bound to a mouse button
        // takes priority over orbiting.
        if (isPipettePress(button)) {
            // Hold-to-pick: preview while held, take the colour on release.
            pipetteDragging = true; pipetteButton = button;
            pipetteX = mx; pipetteY = my; pipettePreview = sampleColorAt(mx, my);
            return true;
        }
        if (button == 1) { rotating = true; return true; }   // right-drag spins the camera
        if (button == 0) {
            // FILL tool: Shift floods every part, else the part under the cursor.
            if (tool == TOOL_FILL) {
                // Shift fills every part even when the press is off the body. An unshifted fill
                // that misses the body falls through to the spin check.
                if (net.minecraft.class_437.method_25442()) { fillAll(); return true; }
                if (fillPartAt(mx, my)) return true;
            }
            // A press off the body (with a small margin around it) spins instead.
            if (offBodyPress(mx, my)) { rotating = true; return true; }
            // Brush: one undo snapshot per stroke, then paint.
            if (tool == TOOL_BRUSH) { pushUndo(); paintModel(mx, my); }
            return true;
        }
        return false;
    }

    // Pick on middle click, on the pick key, or on left click with Alt held or the Pick tool armed.
    private boolean isPipettePress(int button) {
        if (button == 2) return true;
        if (ChameleonClient.studioPickKey != null
                && ChameleonClient.studioPickKey.method_1433(button)) return true;
        // Left click picks when Alt is held or the Pick tool is armed. Middle click always picks.
        return button == 0 && (net.minecraft.class_437.method_25443() || tool == TOOL_PIPETTE);
    }

    /** Does this press orbit the camera instead of touching the body? Only when neither the
     *  cursor nor any of eight points on a ring ORBIT_DEADZONE px around it is on the body.
     *  The Pick tool never orbits. */
    private boolean offBodyPress(double mx, double my) {
        // A Pick press never orbits, so it can start anywhere, including on the background.
        if (tool == TOOL_PIPETTE) return false;
        boolean off = !onBody(mx, my);
        if (off) {
            // There are eight probes, 45° apart, on a 7 px ring. Any one landing on the body keeps
            // the press on the body, so strokes that start just past an edge still paint. The loop
            // stops at the first hit.
            for (int i = 0; i < 8 && off; i++) {
                double a = i * (Math.PI / 4);
                if (onBody(mx + Math.cos(a) * ORBIT_DEADZONE, my + Math.sin(a) * ORBIT_DEADZONE)) off = false;
            }
        }
        // Each onBody probe runs pickTexel and overwrites the shared hover state. This last call
        // sets it back to the cursor itself, with the real footprint and cell size.
        PaintModel.pickTexel(mx, my, field_22789, field_22790, footprintSpan(), cellSize());   // restore hover for the real cursor
        return off;
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dx, double dy) {
        // While an overlay is open, drags are swallowed so nothing spins or paints underneath it.
        if (introOpen || helpOpen) return true;   // overlays own the input; don't spin or paint underneath
        if (pipetteDragging) {
            pipetteX = mx; pipetteY = my;
            pipettePreview = sampleColorAt(mx, my);
            return true;
        }
        if (rotating) { orbitCamera(dx, dy); return true; }
        if (button == 0 && colorPicker != null && colorPicker.mouseDragged(mx, my)) {
            currentColor = colorPicker.getColor();
            return true;
        }
        if (super.method_25403(mx, my, button, dx, dy)) return true;   // widgets such as the brush slider
        if (button == 0 && tool == TOOL_BRUSH) { paintModel(mx, my); return true; }   // drag = continuous stroke
        return false;
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // The pick is taken when the press that started it comes up.
        if (pipetteDragging && button == pipetteButton) {
            pipetteDragging = false; pipetteButton = -1;
            // A null preview leaves the current colour unchanged and sends no progress report.
            if (pipettePreview != null) {
                currentColor = pipettePreview;
                if (colorPicker != null) colorPicker.setColor(pipettePreview);
                // Report the colour pick for the starter progress.
                if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                        com.fenretix.chameleon.net.ProgressActionC2S.ID))
                    net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                            new com.fenretix.chameleon.net.ProgressActionC2S("starter_pick", ""));
            }
            pipettePreview = null;
            return true;
        }
        rotating = false;   // any release ends a spin
        if (colorPicker != null) {
            colorPicker.mouseReleased();
        }
        return super.method_25406(mx, my, button);
    }

    /** Colour under the screen point for the Pick tool, trying the samplers in order. */
    private Integer sampleColorAt(double sx, double sy) {
        // 1. The rendered frame pixel under the cursor is read only where steps 4 and 6 fall back
        // to it, so a drag that the samplers below answer reads no framebuffer pixel.
        // 2. Our own skin texel.
        Integer bodyColor = sampleBodyTexel(sx, sy);
        if (bodyColor != null) return bodyColor;
        // 3. A painting's artwork.
        Integer painting = samplePaintingTexel(sx, sy);
        if (painting != null) return painting;
        // 4. A decoration in front of the block: use the screen pixel instead of the block.
        if (decorationNearerThanBlock(sx, sy)) {
            Integer scr = sampleScreenPixel(sx, sy);
            if (scr != null) return scr;
        }
        // 5. The block texture texel under the cursor, brightened.
        Integer albedo = sampleBlockUnderCursor(sx, sy);
        // Only the block-texture result gets the pick gain. Screen, body and painting colours are
        // returned as read.
        if (albedo != null) return applyPickGain(albedo);
        // 6. Last fallback.
        return sampleScreenPixel(sx, sy);
    }

    /** True when a painting or item frame lies along the cursor ray in front of the first block. */
    private boolean decorationNearerThanBlock(double sx, double sy) {
        return nearestDecorationHit(sx, sy) != null;
    }

    /** Raycasts the cursor for the nearest painting or item frame in front of the first block hit
     *  (within 128 blocks), or null. */
    private net.minecraft.class_3966 nearestDecorationHit(double sx, double sy) {
        if (field_22787 == null || field_22787.field_1687 == null || field_22787.field_1724 == null) return null;
        net.minecraft.class_4184 cam = field_22787.field_1773.method_19418();
        net.minecraft.class_243 start = cam.method_19326();
        net.minecraft.class_243 dir = cursorRay(sx, sy, cam);
        double reach = 128.0;
        net.minecraft.class_243 blockEnd = start.method_1019(dir.method_1021(reach));
        // Blocks are hit by their outline shape and fluids are ignored, reaching up to 128 blocks.
        net.minecraft.class_3965 bhit = field_22787.field_1687.method_17742(new net.minecraft.class_3959(
                start, blockEnd, net.minecraft.class_3959.class_3960.field_17559, net.minecraft.class_3959.class_242.field_1347, field_22787.field_1724));
        double blockDist = (bhit != null && bhit.method_17783() == net.minecraft.class_239.class_240.field_1332)
                ? start.method_1022(bhit.method_17784()) : reach;
        // Stop the entity ray at the block hit so decorations behind it are ignored.
        net.minecraft.class_243 entEnd = start.method_1019(dir.method_1021(blockDist));
        net.minecraft.class_238 search = field_22787.field_1724.method_5829()
                .method_18804(dir.method_1021(blockDist)).method_1014(1.0);
        return net.minecraft.class_1675.method_18077(field_22787.field_1687, field_22787.field_1724, start, entEnd, search,
                e -> e instanceof net.minecraft.class_1534 || e instanceof net.minecraft.class_1533);
    }

    private static final java.util.Map<net.minecraft.class_2960, net.minecraft.class_1011> PAINTING_IMG = new java.util.HashMap<>();

    /** Colour of a painting's artwork under the cursor, found by intersecting the cursor ray with
     *  the painting's plane; null when it isn't a painting or the texel is transparent. */
    private Integer samplePaintingTexel(double sx, double sy) {
        net.minecraft.class_3966 ehit = nearestDecorationHit(sx, sy);
        if (ehit == null || !(ehit.method_17782() instanceof net.minecraft.class_1534 painting)) return null;
        net.minecraft.class_1535 variant = painting.method_43404().comp_349();
        net.minecraft.class_2960 asset = variant.comp_2672();
        net.minecraft.class_1011 img = paintingImage(asset);
        if (img == null || img.method_4307() <= 0 || img.method_4323() <= 0) return null;
        net.minecraft.class_2350 f = painting.method_5735();
        net.minecraft.class_238 box = painting.method_5829();
        net.minecraft.class_4184 cam = field_22787.field_1773.method_19418();
        net.minecraft.class_243 start = cam.method_19326();
        net.minecraft.class_243 dir = cursorRay(sx, sy, cam);
        double hx, hy, hz;
        if (f.method_10166() == net.minecraft.class_2350.class_2351.field_11051) {   // faces along Z
            double plane = (box.field_1321 + box.field_1324) * 0.5;
            if (Math.abs(dir.field_1350) < 1e-6) return null;
            // This is a ray-plane intersection. A ray almost parallel to the plane (|dir| < 1e-6)
            // would divide by near zero, so it is rejected. A t that is zero or negative puts the
            // hit behind the camera.
            double t = (plane - start.field_1350) / dir.field_1350;
            if (t <= 0.0) return null;
            hx = start.field_1352 + dir.field_1352 * t;
            hy = start.field_1351 + dir.field_1351 * t;
            hz = plane;
        } else if (f.method_10166() == net.minecraft.class_2350.class_2351.field_11048) {   // faces along X
            double plane = (box.field_1323 + box.field_1320) * 0.5;
            if (Math.abs(dir.field_1352) < 1e-6) return null;
            double t = (plane - start.field_1352) / dir.field_1352;
            if (t <= 0.0) return null;
            hx = plane;
            hy = start.field_1351 + dir.field_1351 * t;
            hz = start.field_1350 + dir.field_1350 * t;
        } else {
            return null;
        }
        // V runs downward from the top edge of the box. It is clamped to [0, 0.999999], so a hit
        // just outside the box still maps to an edge texel.
        double tv = clampUnit((box.field_1325 - hy) / Math.max(1e-6, box.field_1325 - box.field_1322));
        double uAlong = f.method_10166() == net.minecraft.class_2350.class_2351.field_11051
                ? (hx - box.field_1323) / Math.max(1e-6, box.field_1320 - box.field_1323)
                : (hz - box.field_1321) / Math.max(1e-6, box.field_1324 - box.field_1321);
        // North- and east-facing paintings run against the world axis.
        boolean mirror = f == net.minecraft.class_2350.field_11043 || f == net.minecraft.class_2350.field_11034;
        double tu = clampUnit(mirror ? 1.0 - uAlong : uAlong);
        // For a 16-texel-wide painting, tu = 0.999999 gives 15.99998, which floors to 15. The
        // index never reaches the width.
        int px = clamp((int) (tu * img.method_4307()), 0, img.method_4307() - 1);
        int py = clamp((int) (tv * img.method_4323()), 0, img.method_4323() - 1);
        int c = img.method_4315(px, py);   // ABGR
        // Texels under half opacity are treated as no artwork, and the pick moves on to the next
        // sampler.
        if (((c >>> 24) & 0xFF) < 128) return null;
        int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
        return 0xFF000000 | (r << 16) | (g << 8) | b;  // ARGB
    }

    /** Loads a painting's texture from the resource manager, caching it (misses are cached as null). */
    private net.minecraft.class_1011 paintingImage(net.minecraft.class_2960 asset) {
        net.minecraft.class_2960 tex = net.minecraft.class_2960.method_60655(asset.method_12836(),
                "textures/painting/" + asset.method_12832() + ".png");
        // containsKey is used instead of a null check. A failed load is stored as null, so it is
        // never retried, and a second lookup returns null straight away.
        if (PAINTING_IMG.containsKey(tex)) return PAINTING_IMG.get(tex);
        net.minecraft.class_1011 img = null;
        try {
            java.util.Optional<net.minecraft.class_3298> res = field_22787.method_1478().method_14486(tex);
            if (res.isPresent()) {
                try (java.io.InputStream is = res.get().method_14482()) {
                    img = net.minecraft.class_1011.method_4309(is);
                }
            }
        } catch (Throwable t) {
            img = null;
        }
        // Every outcome is cached, including failures from missing resources or decode errors.
        PAINTING_IMG.put(tex, img);
        return img;
    }

    private static double clampUnit(double v) { return v < 0.0 ? 0.0 : (v > 0.999999 ? 0.999999 : v); }

    private static String fmt(double v) {
        return String.format(java.util.Locale.ROOT, "%.3f", v);
    }

    private static String hex(int argb) {
        return String.format("#%06X", argb & 0xFFFFFF);
    }

    /** Brightens a colour by BLOCK_PICK_GAIN, capping each channel at 255. */
    private static int applyPickGain(int rgb) {
        // Each channel is scaled by 1.18 and capped at 255. For example, 200 becomes 236, and 220
        // becomes 259.6, which rounds to 260 and is capped to 255.
        int r = Math.min(255, Math.round(((rgb >> 16) & 0xFF) * BLOCK_PICK_GAIN));
        int g = Math.min(255, Math.round(((rgb >> 8) & 0xFF) * BLOCK_PICK_GAIN));
        int b = Math.min(255, Math.round((rgb & 0xFF) * BLOCK_PICK_GAIN));
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    private boolean onBody(double mx, double my) {
        return PaintModel.pickTexel(mx, my, field_22789, field_22790, 1, 1) != null;
    }

    // Colour of our own skin texel under the cursor, unless it is fully transparent.
    private Integer sampleBodyTexel(double sx, double sy) {
        if (working == null) return null;
        int[] uv = PaintModel.pickTexel(sx, sy, field_22789, field_22790, 1, 1);
        if (uv == null) return null;
        // The texel is ABGR, so red is in the low byte and blue in bits 16-23. The swap below
        // turns it into ARGB. For example, 0xFF0000FF becomes 0xFFFF0000. A texel with zero alpha
        // counts as "no colour", and the pick falls through to the next sampler.
        int c = working.method_4315(uv[0], uv[1]);   // ABGR
        // A fully transparent body texel returns null. A partly transparent one is returned fully
        // opaque.
        if (((c >>> 24) & 0xFF) == 0) return null;
        int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
        return 0xFF000000 | (r << 16) | (g << 8) | b;  // ARGB
    }

    // Reads the rendered frame's pixel under the cursor.
    private Integer sampleScreenPixel(double sx, double sy) {
        if (field_22787 == null) return null;
        net.minecraft.class_1041 window = field_22787.method_22683();
        double sf = window.method_4495();
        int fbW = window.method_4489();
        int fbH = window.method_4506();
        // GUI coordinates are multiplied by the window scale factor to reach framebuffer pixels.
        // At scale 2, GUI point (100, 50) reads pixel (200, 100).
        int fx = (int) Math.floor(sx * sf);
        int fy = (int) Math.floor(sy * sf);
        if (fx < 0 || fy < 0 || fx >= fbW || fy >= fbH) return null;
        // The framebuffer's row 0 is at the bottom and GUI rows count down from the top, so the
        // row is flipped. For example, with fbH = 1080, fy = 0 reads row 1079.
        int glY = fbH - 1 - fy;
        try {
            net.minecraft.class_276 fb = field_22787.method_1522();
            com.mojang.blaze3d.platform.GlStateManager._glBindFramebuffer(
                    org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER, fb.field_1476);
            org.lwjgl.opengl.GL11.glReadBuffer(org.lwjgl.opengl.GL30.GL_COLOR_ATTACHMENT0);
            try (org.lwjgl.system.MemoryStack stack = org.lwjgl.system.MemoryStack.stackPush()) {
                java.nio.ByteBuffer buf = stack.malloc(4);
                org.lwjgl.opengl.GL11.glReadPixels(fx, glY, 1, 1,
                        org.lwjgl.opengl.GL11.GL_RGBA, org.lwjgl.opengl.GL11.GL_UNSIGNED_BYTE, buf);
                int r = buf.get(0) & 0xFF;
                int g = buf.get(1) & 0xFF;
                int b = buf.get(2) & 0xFF;
                // Only RGB is taken from the read, and the result is always fully opaque ARGB.
                return 0xFF000000 | (r << 16) | (g << 8) | b;
            }
        } catch (Throwable t) {
            return null;
        } finally {
            // The read framebuffer is bound back to 0 even when the read throws, so later drawing
            // does not read from the main framebuffer by accident.
            com.mojang.blaze3d.platform.GlStateManager._glBindFramebuffer(
                    org.lwjgl.opengl.GL30.GL_READ_FRAMEBUFFER, 0);
        }
    }

    /** Colour of the block texture texel under the cursor, tinted the way the world draws it;
     *  null for air, non-full blocks, transparent texels or any failure. */
    private Integer sampleBlockUnderCursor(double sx, double sy) {
        if (field_22787 == null || field_22787.field_1687 == null || field_22787.field_1724 == null) return null;
        net.minecraft.class_4184 cam = field_22787.field_1773.method_19418();
        net.minecraft.class_243 start = cam.method_19326();
        net.minecraft.class_243 dir = cursorRay(sx, sy, cam);
        net.minecraft.class_243 end = start.method_1019(dir.method_1021(128.0));
        net.minecraft.class_3965 hit = field_22787.field_1687.method_17742(new net.minecraft.class_3959(
                start, end, net.minecraft.class_3959.class_3960.field_17559, net.minecraft.class_3959.class_242.field_1347, field_22787.field_1724));
        if (hit == null || hit.method_17783() != net.minecraft.class_239.class_240.field_1332) return null;
        net.minecraft.class_2338 pos = hit.method_17777();
        net.minecraft.class_2680 state = field_22787.field_1687.method_8320(pos);
        // Empty blocks and blocks that fail the full-block test return null, and the pick falls
        // back to the screen pixel.
        if (state.method_26215()) return null;                         // can't sample emptiness
        if (!state.method_26234(field_22787.field_1687, pos)) return null;
        try {
            // Block-local hit position, mapped to the face's texture UV.
            net.minecraft.class_2350 side = hit.method_17780();
            net.minecraft.class_243 hp = hit.method_17784();
            float lx = (float) (hp.method_10216() - pos.method_10263());
            float ly = (float) (hp.method_10214() - pos.method_10264());
            float lz = (float) (hp.method_10215() - pos.method_10260());
            float fu, fv;   // face-local UV in [0,1), standard MC face mapping
            switch (side) {
                case field_11033: fu = lx;        fv = lz;        break; // DOWN
                case field_11036: fu = lx;        fv = 1f - lz;    break; // UP
                case field_11043: fu = 1f - lx;   fv = 1f - ly;    break; // NORTH
                case field_11035: fu = lx;        fv = 1f - ly;    break; // SOUTH
                case field_11039: fu = lz;        fv = 1f - ly;    break; // WEST
                default:          fu = 1f - lz;   fv = 1f - ly;    break; // EAST
            }
            // UVs are held just under 1, so fu * w floors to at most w - 1. The clamp below is a
            // second guard.
            fu = clampUv(fu); fv = clampUv(fv);
            // A fixed seed means every pick passes the model the same random source.
            net.minecraft.class_5819 rnd = net.minecraft.class_5819.method_43049(42L);
            net.minecraft.class_1087 model = field_22787.method_1541().method_3349(state);
            java.util.List<net.minecraft.class_777> quads = model.method_4707(state, side, rnd);
            // When the hit side has no quads, the side-less quads are used. When those are empty
            // too, the model's own sprite is used with no tint index.
            if (quads.isEmpty()) quads = model.method_4707(state, null, rnd);
            net.minecraft.class_1058 sprite = quads.isEmpty()
                    ? model.method_4711() : quads.get(0).method_35788();
            // The quad's tint index is -1 when there are no quads, so only tinted quads are
            // multiplied below.
            int colorIndex = quads.isEmpty() ? -1 : quads.get(0).method_3359();
            net.minecraft.class_1011 src = ((com.fenretix.chameleon.mixin.SpriteContentsAccessor)
                    sprite.method_45851()).getImage();
            int w = sprite.method_45851().method_45807();
            int h = sprite.method_45851().method_45815();
            if (src == null || w <= 0 || h <= 0) return null;
            int px = clamp((int) (fu * w), 0, w - 1);
            int py = clamp((int) (fv * h), 0, h - 1);
            int c = src.method_4315(px, py);                            // ABGR
            // Texels under half opacity return null rather than a colour mixed from nothing.
            if (((c >>> 24) & 0xFF) < 128) return null;                 // mostly transparent texel
            int r = c & 0xFF, g = (c >> 8) & 0xFF, b = (c >> 16) & 0xFF;
            if (colorIndex >= 0) {                                      // tinted quad (grass, leaves, ...)
                // A tint of -1 means the quad is left untinted. Otherwise each channel is
                // multiplied by the tint. For example, red 200 under tint red 127 gives 200 * 127
                // / 255 = 99.
                int tint = field_22787.method_1505().method_1697(state, field_22787.field_1687, pos, colorIndex);
                if (tint != -1) {
                    r = r * ((tint >> 16) & 0xFF) / 255;
                    g = g * ((tint >> 8) & 0xFF) / 255;
                    b = b * (tint & 0xFF) / 255;
                }
            }
            return 0xFF000000 | (r << 16) | (g << 8) | b;
        } catch (Throwable t) {
            return null;   // never break the pick
        }
    }

    private static float clampUv(float v) { return v < 0 ? 0 : (v > 0.99999f ? 0.99999f : v); }

    /** World-space direction from the camera through a screen point. */
    private net.minecraft.class_243 cursorRay(double sx, double sy, net.minecraft.class_4184 cam) {
        double yr = Math.toRadians(cam.method_19330()), pr = Math.toRadians(cam.method_19329());
        net.minecraft.class_243 f = new net.minecraft.class_243(
                -Math.sin(yr) * Math.cos(pr), -Math.sin(pr), Math.cos(yr) * Math.cos(pr));
        // Right is forward × world-up, and up is right × forward. Both are normalised, so the
        // tangent offsets below are in the same units as the forward vector.
        net.minecraft.class_243 r = f.method_1036(new net.minecraft.class_243(0, 1, 0)).method_1029();
        net.minecraft.class_243 u = r.method_1036(f).method_1029();
        double[] tan = camTan();
        double tanX = tan[0], tanY = tan[1];
        // Both axes are mapped to -1..1 from the screen centre. For example, on a 400-wide screen,
        // sx = 300 gives ndcX = 0.5. Y is negated because screen rows grow downward.
        double ndcX = (sx - field_22789 / 2.0) / (field_22789 / 2.0);
        double ndcY = (field_22790 / 2.0 - sy) / (field_22790 / 2.0);
        // The direction is forward plus right * ndcX * tanX plus up * ndcY * tanY, normalised. At
        // the screen edge this lands exactly on the half field of view.
        return f.method_1019(r.method_1021(ndcX * tanX)).method_1019(u.method_1021(ndcY * tanY)).method_1029();
    }

    private static int clamp(int v, int lo, int hi) { return v < lo ? lo : (v > hi ? hi : v); }

    /** Plain backdrop only when there is no world; otherwise the world stays visible. */
    @Override
    public void method_25420(net.minecraft.class_332 ctx, int mx, int my, float delta) {
        // The plain backdrop is drawn only when there is no world. Otherwise the world shows
        // behind the studio.
        if (field_22787 == null || field_22787.field_1687 == null) ctx.method_25294(0, 0, field_22789, field_22790, 0xFF101010);
    }

    @Override
    public void method_25394(net.minecraft.class_332 context, int mx, int my, float delta) {
        method_25420(context, mx, my, delta);
        if (colorPicker != null) colorPicker.render(context, mx, my);
        super.method_25394(context, mx, my, delta);

        // The status line reads the applied flag, which any paint, fill, undo, redo or reset
        // clears until the next apply.
        context.method_27534(field_22793, net.minecraft.class_2561.method_43470("§f§lSKIN STUDIO"), field_22789 / 2, 12, 0xFFFFFFFF);
        context.method_27534(field_22793, net.minecraft.class_2561.method_43470(
                applied ? "§7No changes" : "§eChanges save when closed"), field_22789 / 2, 24, 0xFFFFFFFF);
        context.method_27534(field_22793, net.minecraft.class_2561.method_43470(toolHint()), field_22789 / 2, 38, 0xFFFFFFFF);

        // Update the hovered texel for the cursor, except while an overlay is open.
        if (!introOpen && !helpOpen)
            PaintModel.pickTexel(mx, my, field_22789, field_22790, footprintSpan(), cellSize());

        drawControlsLegend(context);

        if (pipetteDragging) drawPipetteCursor(context);

        // Modal overlays last, pushed forward in Z so they cover everything drawn before.
        if (introOpen || helpOpen) {
            // The overlay is moved 400 forward in Z so it draws over the picker, the widgets and
            // the legend drawn earlier.
            context.method_51452();
            context.method_51448().method_22903();
            context.method_51448().method_46416(0.0F, 0.0F, 400.0F);
            if (introOpen) drawIntroOverlay(context); else drawHelpPanel(context);
            context.method_51452();
            context.method_51448().method_22909();
        }
    }

    /** Colour swatch next to the cursor while picking; "?" when nothing can be sampled. */
    private void drawPipetteCursor(net.minecraft.class_332 ctx) {
        int x = (int) pipetteX;
        int y = (int) pipetteY;
        int sw = 14;
        int swatchX = x + 10, swatchY = y + 10;
        ctx.method_25294(swatchX - 1, swatchY - 1, swatchX + sw + 1, swatchY + sw + 1, 0xFF000000);
        ctx.method_25294(swatchX, swatchY, swatchX + sw, swatchY + sw,
                pipettePreview != null ? pipettePreview : 0xFF303030);
        if (pipettePreview == null) ctx.method_51433(field_22793, "?", swatchX + 4, swatchY + 3, 0xFFFFFFFF, true);
    }

    /** Small fixed controls legend under the brush slider. */
    private void drawControlsLegend(net.minecraft.class_332 ctx) {
        // Rendered at a reduced scale.
        String[] lines = {
            "§b§lControls",
            "§7Drag ON body §8— §fUse tool",
            "§7Drag OFF body §8— §fSpin §8(or right-drag)",
            "§7Alt-drag §8/ §7middle §8— §fPick colour",
            "§7Scroll §8/ §7+ - §8— §fZoom",
            "§7W A S D §8— §fSpin",
            "§71 2 3 §8— §fBrush / Pick / Fill",
            "§7Ctrl+Z §8/ §7Ctrl+Y §8— §fUndo / Redo",
            "§8Closing auto-saves",
        };
        float s = 0.72f;
        ctx.method_51448().method_22903();
        ctx.method_51448().method_22905(s, s, 1f);
        // The legend is drawn at 0.72 scale, so its position is divided by the scale to keep it at
        // originX and legendY on screen.
        int x = Math.round(originX / s), y = Math.round(legendY / s);
        for (String line : lines) { ctx.method_51433(field_22793, line, x, y, 0xFFB0B0B0, false); y += 11; }
        ctx.method_51448().method_22909();
    }

    @Override
    public void method_25419() {
        // Both close and removal call apply. apply marks the canvas as applied, so the skin is
        // sent at most once.
        if (!applied && !invalidated) apply();
        ClientSkinManager.setEditing(false);
        PaintMode.active = false;
        super.method_25419();
    }

    @Override
    public void method_25432() {
        if (!applied && !invalidated) apply();
        if (colorPicker != null) colorPicker.dispose();
        if (baseline != null) {
            baseline.close();
            baseline = null;
        }
        ClientSkinManager.setEditing(false);
        PaintMode.active = false;
        // Restore gravity, HUD and camera view as they were.
        if (PaintMode.freezeSet && field_22787 != null && field_22787.field_1724 != null)
            field_22787.field_1724.method_5875(PaintMode.prevNoGravity);
        PaintMode.freezeSet = false;
        if (field_22787 != null) {
            field_22787.field_1690.field_1842 = prevHudHidden;
            // The saved perspective is restored only if it was captured on first open.
            if (prevPerspective != null) field_22787.field_1690.method_31043(prevPerspective);
        }
        super.method_25432();
    }

    @Override
    public boolean method_25421() { return false; }

    private static net.minecraft.class_1011 copyOf(net.minecraft.class_1011 src) {
        // The copy is always CANVAS × CANVAS. The caller owns it and must close it.
        net.minecraft.class_1011 copy = new net.minecraft.class_1011(CANVAS, CANVAS, false);
        copy.method_4317(src);
        return copy;
    }
}
