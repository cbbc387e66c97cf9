package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.net.PaintPlaceC2S;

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
 * Painting picker. Lists the synced {@code painting_variant} entries in the
 * mechachameleon namespace and renders their textures from
 * {@code <namespace>:textures/painting/<name>.png}. Picking one sends a
 * {@link PaintPlaceC2S} so the server places the painting with that variant.
 *
 * <p>A {@code picker 07-05b} build tag is shown in the bottom-left.
 */
public class PaintingPickerScreen extends class_437 {

    private static final int ICON = 54;
    private static final int GAP = 10;
    private static final int LABEL_H = 12;
    private static final int COLS = 6;

    private final class_2338 clickedPos;
    /**
     * Stored as the plain int id because that is what the placement packet carries.
     */
    private final int facingId;

    private static final class Slot {
        class_2960 id;        // fully-qualified variant registry ID (mechachameleon:example)
        class_2960 texture;   // mechachameleon:textures/painting/example.png
        int pngW, pngH;
        String label;
        int x, y, w, h;       // screen-space dest, sized to PNG aspect ratio and centered in its cell
    }

    private final List<Slot> slots = new ArrayList<>();

    public PaintingPickerScreen(class_2338 clickedPos, class_2350 facing) {
        super(class_2561.method_43470("Pick a Painting"));
        this.clickedPos = clickedPos;
        this.facingId = facing.method_10146();
    }

    // Keep the game running while the picker is open.
    @Override
    public boolean method_25421() { return false; }

    @Override
    protected void method_25426() {
        // Rebuilt from scratch each time this runs, so entries are never added twice.
        slots.clear();
        class_310 mc = class_310.method_1551();
        // Without a world the list stays empty and the "no paintings" message is shown.
        if (mc.field_1687 == null) return;
        class_2378<class_1535> reg = mc.field_1687.method_30349().method_30530(class_7924.field_41209);
        for (class_1535 v : reg) {
            class_2960 id = reg.method_10221(v);
            if (id == null || !id.method_12836().equals("mechachameleon")) continue;
            Slot s = new Slot();
            s.id = id;
            class_2960 asset = v.comp_2672();
            // Built from the variant's asset id, not its registry id; the two can differ.
            s.texture = class_2960.method_60655(asset.method_12836(), "textures/painting/" + asset.method_12832() + ".png");
            // Size in blocks times 16. A 2x1 painting gives 32x16.
            s.pngW = v.comp_2670() * 16;
            s.pngH = v.comp_2671() * 16;
            s.label = id.method_12832();
            slots.add(s);
        }
        // Sorted by label so the grid order does not depend on registry order.
        slots.sort(Comparator.comparing(a -> a.label));
        layout();
    }

    private void layout() {
        int n = slots.size();
        if (n == 0) return;
        int cols = Math.min(COLS, n);
        // Ceiling division: 7 paintings in 6 columns need 2 rows.
        int rows = (n + cols - 1) / cols;
        int cellW = ICON + GAP;
        int cellH = ICON + LABEL_H + GAP;
        int gridW = cols * cellW;
        int gridH = rows * cellH;
        int startX = (this.field_22789 - gridW) / 2;
        // At least 30 so a tall grid never covers the title at y 12.
        int startY = Math.max(30, (this.field_22790 - gridH) / 2);

        for (int i = 0; i < n; i++) {
            Slot s = slots.get(i);
            int cellX = startX + (i % cols) * cellW;
            int cellY = startY + (i / cols) * cellH;
            // Aspect-correct size that fits inside the ICON×ICON slot.
            float scale = Math.min((float) ICON / s.pngW, (float) ICON / s.pngH);
            s.w = Math.max(1, Math.round(s.pngW * scale));
            s.h = Math.max(1, Math.round(s.pngH * scale));
            // Center inside the ICON×ICON slot.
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
        // Draw our own background first: a flat dim fill instead of the default background.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0101010);
        // Title
        context.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 12, 0xFFFFFFFF);
        // Build tag — bottom-left.
        context.method_25303(this.field_22793, "picker 07-05b", 4, this.field_22790 - 12, 0xFF55FF55);

        if (slots.isEmpty()) {
            context.method_27534(this.field_22793,
                    class_2561.method_43470("§7No paintings added yet — drop images in paintings-src/ and run the generator."),
                    this.field_22789 / 2, this.field_22790 / 2, 0xFFFFFFFF);
            // The inherited render still runs in the empty case; only the grid is skipped.
            super.method_25394(context, mouseX, mouseY, delta);
            return;
        }
        super.method_25394(context, mouseX, mouseY, delta);
        for (Slot s : slots) {
            // Right and bottom edges are exclusive, and only the image counts, not the whole cell.
            boolean hover = mouseX >= s.x && mouseX < s.x + s.w && mouseY >= s.y && mouseY < s.y + s.h;
            int border = hover ? 0xFF33AACC : 0xFF9A9AA0;
            context.method_25294(s.x - 2, s.y - 2, s.x + s.w + 2, s.y + s.h + 2, border);
            context.method_25293(s.texture,
                    s.x, s.y, s.w, s.h, 0.0F, 0.0F, s.pngW, s.pngH, s.pngW, s.pngH);
            if (hover) {
                context.method_27534(this.field_22793, class_2561.method_43470(s.label),
                        s.x + s.w / 2, s.y + s.h + 4, 0xFFFFFFFF);
            }
        }
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (button == 0) {
            for (Slot s : slots) {
                if (mouseX >= s.x && mouseX < s.x + s.w
                        && mouseY >= s.y && mouseY < s.y + s.h) {
                    // Only send the packet if the server accepts it.
                    if (ClientPlayNetworking.canSend(PaintPlaceC2S.ID)) {
                        ClientPlayNetworking.send(new PaintPlaceC2S(
                                clickedPos.method_10263(), clickedPos.method_10264(), clickedPos.method_10260(),
                                facingId, s.id.toString()));
                    }
                    // Closes even when the packet could not be sent.
                    method_25419();
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }
}
