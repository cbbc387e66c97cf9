package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.net.PaintPlaceC2S;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1535;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7924;

/**
 * Painting picker. Previews every painting variant from the registry that belongs to the
 * {@code chameleon} namespace; clicking one sends a {@link PaintPlaceC2S} for the clicked
 * block position and face, then closes the screen.
 */
public class PaintingPickerScreen extends class_437 {

    /** Icon box size — each painting is drawn at whatever aspect ratio fits inside this square,
     * so wide paintings aren't stretched. */
    private static final int ICON = 54;
    private static final int GAP = 10;
    private static final int LABEL_H = 12;

    /** Cap columns so the grid never overflows narrow GUI scales. */
    private static final int COLS = 6;

    private final class_2338 clickedPos;
    /**
     * The facing is kept as its numeric id and sent unchanged in PaintPlaceC2S.
     */
    private final int facingId;

    private static final class Slot {
        class_2960 id, texture;
        int pngW, pngH;   // painting's logical pixel size
        String label;
        int x, y, w, h;   // click/draw rect (aspect-fitted, centred in the cell)
    }
    private final List<Slot> slots = new ArrayList<>();

    public PaintingPickerScreen(class_2338 clickedPos, class_2350 facing) {
        super(class_2561.method_43470("Pick a Painting"));
        this.clickedPos = clickedPos;
        this.facingId = facing.method_10146();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    protected void method_25426() {
        // Slots are rebuilt from scratch each time this runs, so repeated init does not duplicate
        // entries and the layout follows the current size.
        slots.clear();
        class_310 mc = class_310.method_1551();
        // Without a world, no slots are built, and render shows the empty-state message.
        if (mc.field_1687 == null) return;

        class_2378<class_1535> reg = mc.field_1687.method_30349().method_30530(class_7924.field_41209);
        for (class_1535 v : reg) {
            class_2960 id = reg.method_10221(v);
            if (id == null || !id.method_12836().equals("chameleon")) continue; // chameleon namespace only

            Slot s = new Slot();
            s.id = id;
            class_2960 asset = v.comp_2672();
            // Texture path synthesized from the asset's own namespace + name.
            s.texture = class_2960.method_60655(asset.method_12836(),
                    "textures/painting/" + asset.method_12832() + ".png");
            // Pixel size straight off the variant (16 px per dimension unit).
            s.pngW = v.comp_2670() * 16;
            s.pngH = v.comp_2671() * 16;
            s.label = id.method_12832();
            slots.add(s);
        }
        // Stable, readable order: by label.
        slots.sort(Comparator.comparing(a -> a.label));
        layout();
    }

    private void layout() {
        int n = slots.size();
        if (n == 0) return;

        int cols = Math.min(COLS, n);
        // Ceiling division. 7 paintings at 6 columns make 2 rows.
        int rows = (n + cols - 1) / cols;
        int cellW = ICON + GAP, cellH = ICON + LABEL_H + GAP;
        int gridW = cols * cellW, gridH = rows * cellH;
        int startX = (this.field_22789 - gridW) / 2;
        // The floor of 30 keeps the grid below the title drawn at y 12.
        int startY = Math.max(30, (this.field_22790 - gridH) / 2);

        for (int i = 0; i < n; i++) {
            Slot s = slots.get(i);
            int cellX = startX + (i % cols) * cellW;
            int cellY = startY + (i / cols) * cellH;
            // Fit the painting's real aspect ratio into the ICON box, centred in the cell, so a
            // wide painting stays wide instead of being stretched into a square.
            float scale = Math.min((float) ICON / s.pngW, (float) ICON / s.pngH);
            s.w = Math.max(1, Math.round(s.pngW * scale));
            s.h = Math.max(1, Math.round(s.pngH * scale));
            s.x = cellX + (ICON - s.w) / 2;
            s.y = cellY + (ICON - s.h) / 2;
        }
    }

    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // Drawn by method_25394 before the title, so the base render's call doesn't dim it.
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Translucent scrim so the painting tiles read against whatever's behind.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);

        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);
        context.method_25303(this.field_22793, "picker 07-05b", 4, this.field_22790 - 12, 0xFF55FF55);

        if (slots.isEmpty()) {
            context.method_27534(this.field_22793,
                class_2561.method_43470("§7No paintings added yet — drop images in paintings-src/ and run the generator."),
                this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
            // super still runs in the empty case, so child widgets draw either way.
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }

        super.method_25394(context, mouseX, mouseY, delta);

        for (Slot s : slots) {
            // Half-open bounds, matching the click test, so a pixel belongs to at most one tile.
            boolean hover = mouseX >= s.x && mouseX < s.x + s.w && mouseY >= s.y && mouseY < s.y + s.h;
            // Hover ring sized to this painting's own box (wide painting → wide ring).
            context.method_25294(s.x - 2, s.y - 2, s.x + s.w + 2, s.y + s.h + 2,
                hover ? 0xFF33AACC : 0xFF9A9AA0); // un-hovered: dim grey
            // Whole texture, scaled to the aspect-fitted rect.
            context.method_25293(s.texture, s.x, s.y, s.w, s.h,
                0f, 0f, s.pngW, s.pngH, s.pngW, s.pngH);
            if (hover) {
                context.method_27534(this.field_22793,
                    class_2561.method_43470(s.label), s.x + s.w / 2, s.y + s.h + 4, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (Slot s : slots) {
                if (mouseX >= s.x && mouseX < s.x + s.w && mouseY >= s.y && mouseY < s.y + s.h) {
                    // If the channel cannot send, the click still closes the screen without
                    // placing anything.
                    if (ClientPlayNetworking.canSend(PaintPlaceC2S.ID)) {
                        ClientPlayNetworking.send(new PaintPlaceC2S(
                            clickedPos.method_10263(),
                            clickedPos.method_10264(),
                            clickedPos.method_10260(),
                            facingId,
                            s.id.toString()));
                    }
                    this.method_25419();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
