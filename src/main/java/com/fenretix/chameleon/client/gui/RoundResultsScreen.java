/*
 * Renders the end-of-round ranking of hiders from RoundResultsS2C entries, in the order the list
 * holds them, with a Done button centred at the bottom. method_25394 paints a flat dim fill, a 2x
 * title, a subtitle and up to ten rows, then calls super last so the button lands above them. Each
 * row shows a rank, a face cut from the skin that ClientSkinManager returns, the name, a CAUGHT
 * tag for found players, and the rounded score. The first row gets gold colours, a border and a
 * larger score.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.ClientSkinManager;
import com.fenretix.chameleon.net.RoundResultsS2C;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

public class RoundResultsScreen extends class_437 {
    /**
     * This list is never sorted here, so rank #1 is simply the first entry received. It may be
     * null, which shows the same message as an empty list.
     */
    private final List<RoundResultsS2C.Entry> entries;

    private static final int GOLD      = 0xFFFFD24A;
    private static final int WHITE     = 0xFFFFFFFF;
    private static final int GREY      = 0xFFB0B0B0;
    private static final int ROW_BG    = 0x66000000;
    private static final int ROW_BG_TOP= 0x553A2E00;

    public RoundResultsScreen(List<RoundResultsS2C.Entry> entries) {
        super(class_2561.method_43470("Missed Spots"));
        this.entries = entries;
    }

    @Override
    protected void method_25426() {
        method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> method_25419())
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partial) {
        // Drawn by method_25394 before the rows, so the base render's call doesn't cover them.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float partial) {
        // Flat dim background, no blur.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        int cx = this.field_22789 / 2;
        class_4587 pose = ctx.method_51448();

        // Title "MISSED SPOTS" with a manual 2x scale.
        pose.method_22903();
        // The pose is moved to (cx, 18) and then scaled by 2. The text is drawn at minus half its
        // unscaled width, which lands it centred. Push and pop keep the scale off everything drawn
        // after.
        pose.method_46416(cx, 18, 0);
        pose.method_22905(2f, 2f, 1f);
        var f = this.field_22793;
        String title = "MISSED SPOTS";
        ctx.method_51433(f, title, -f.method_1727(title) / 2, 0, GOLD, true);
        pose.method_22909();

        String sub = "Who hid in plain sight the longest";
        ctx.method_51433(f, sub, cx - f.method_1727(sub) / 2, 40, GREY, true);

        if (entries == null || entries.isEmpty()) {
            String empty = "No hiders this round.";
            ctx.method_51433(f, empty, cx - f.method_1727(empty) / 2, 80, WHITE, true);
            // The empty case still calls super before returning, so the Done button is drawn.
            super.method_25394(ctx, mouseX, mouseY, partial);
            return;
        }

        // Rows
        int rowH = 26;
        int rowGap = 4;
        // The list is at most 320 px wide, otherwise the width minus 40. A 300 px screen gives
        // 260, leaving 20 px either side.
        int listW = Math.min(320, this.field_22789 - 40);
        int rowX = cx - listW / 2;
        int rowY = 56;
        // Entries past the tenth are not drawn. Rows sit 30 px apart from y = 56, so a tenth row
        // ends at 56 + 9 * 30 + 26 = 352.
        int shown = Math.min(entries.size(), 10);
        for (int i = 0; i < shown; i++) {
            RoundResultsS2C.Entry e = entries.get(i);
            boolean top = i == 0;
            int bg = top ? ROW_BG_TOP : ROW_BG;
            ctx.method_25294(rowX, rowY, rowX + listW, rowY + rowH, bg);
            if (top) ctx.method_49601(rowX, rowY, listW, rowH, GOLD);

            // Rank
            String rank = "#" + (i + 1);
            int rankColor = top ? GOLD : WHITE;
            // (26 - 8) / 2 = 9 centres the 8 px text line in the row.
            ctx.method_51433(f, rank, rowX + 6, rowY + (rowH - 8) / 2, rankColor, true);

            // Head 20×20 + name plate
            int headSize = 20;
            int headX = rowX + 26;
            int headY = rowY + (rowH - headSize) / 2;
            drawFace(ctx, e.uuid(), headX, headY, headSize);
            int nameX = headX + headSize + 8;
            ctx.method_51433(f, e.name(), nameX, rowY + (rowH - 8) / 2, top ? GOLD : WHITE, true);
            if (e.found()) {
                String tag = "CAUGHT";
                // The tag is placed 6 px past the end of the name's measured width.
                ctx.method_51433(f, tag, nameX + f.method_1727(e.name()) + 6, rowY + (rowH - 8) / 2,
                        0xFFFF5555, true);
            }

            // Points: right aligned, scaled for top row
            String pts = Integer.toString(Math.round(e.score()));
            pose.method_22903();
            float scale = top ? 1.6f : 1.2f;
            float textW = f.method_1727(pts) * scale;
            // The text width is multiplied by the scale so the right edge stays 8 px inside the
            // row. For the top row with text 18 px wide, x = right - 8 - 28.8 and y = rowY + (26 -
            // 12.8) / 2 = rowY + 6.6.
            pose.method_46416(rowX + listW - 8 - textW, rowY + (rowH - 8 * scale) / 2f, 0);
            pose.method_22905(scale, scale, 1f);
            ctx.method_51433(f, pts, 0, 0, top ? GOLD : WHITE, true);
            pose.method_22909();

            rowY += rowH + rowGap;
        }
        super.method_25394(ctx, mouseX, mouseY, partial);
    }

    private void drawFace(class_332 ctx, UUID uuid, int x, int y, int size) {
        class_2960 tex = ClientSkinManager.getSkin(uuid);
        // With no skin texture, a grey bordered square of the same size fills the face slot.
        if (tex == null) {
            ctx.method_25294(x, y, x + size, y + size, 0xFF4A4A4A);
            ctx.method_49601(x, y, size, size, 0xFF202020);
            return;
        }
        // Classic skin: face region 8×8 at (8,8), hat overlay at (40,8).
        ctx.method_25293(tex, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        // The second layer is drawn over the first at the same size, so its non-transparent pixels
        // cover the face. Both calls take the texture as 64×64.
        ctx.method_25293(tex, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
        ctx.method_49601(x, y, size, size, 0xFF202020);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
