package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.client.ClientSkinManager;
import com.fenretix.mechachameleon.net.RoundResultsS2C;

import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Post-round "Missed Spots" screen. Shows the top ten hiders ranked by score, with a
 * gold-highlighted row for 1st place and each hider's skin face next to their name.
 */
public class RoundResultsScreen extends class_437 {

    /**
     * Kept as given and read on every frame. Index 0 is drawn as the winner, so entries must
     * arrive ordered by score.
     */
    private final List<RoundResultsS2C.Entry> entries;

    private static final int GOLD = 0xFFFFD24A;       // winner accent
    private static final int WHITE = 0xFFFFFFFF;
    private static final int GREY = 0xFFB0B0B0;
    private static final int ROW_BG = 0x66000000;
    /**
     * The alpha bytes keep the rows translucent, so the dark backdrop shows through.
     */
    private static final int ROW_BG_TOP = 0x553A2E00; // gold-tinted winner row

    public RoundResultsScreen(List<RoundResultsS2C.Entry> entries) {
        super(class_2561.method_43470("Missed Spots"));
        this.entries = entries;
    }

    @Override
    protected void method_25426() {
        // Centred 100 px wide and 28 px above the bottom edge, below the lowest row at y 356.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Done"), b -> this.method_25419())
                .method_46434(this.field_22789 / 2 - 50, this.field_22790 - 28, 100, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float delta) {
        // Drawn by method_25394 before the rows, so the base render's call doesn't cover them.
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float delta) {
        // Plain translucent dark backdrop instead of the vanilla background.
        g.method_25294(0, 0, this.field_22789, this.field_22790, 0x88000000);

        int cx = this.field_22789 / 2;

        // Title, drawn at double scale.
        class_4587 pose = g.method_51448();
        pose.method_22903();
        pose.method_46416(cx, 18.0F, 0.0F);
        pose.method_22905(2f, 2f, 1.0F);
        String title = "MISSED SPOTS";
        // In the scaled space x = -width/2 centres the text on cx. At 2x a 60 px wide title spans
        // cx-60 to cx+60.
        g.method_51433(this.field_22793, title, -this.field_22793.method_1727(title) / 2, 0, GOLD, true);
        // Pops the title transform so later text draws at normal scale.
        pose.method_22909();

        String sub = "Who hid in plain sight the longest";
        g.method_51433(this.field_22793, sub, cx - this.field_22793.method_1727(sub) / 2, 40, GREY, true);

        // Podium rows.
        if (entries == null || entries.isEmpty()) {
            String none = "No hiders this round.";
            g.method_51433(this.field_22793, none, cx - this.field_22793.method_1727(none) / 2, 80, WHITE, true);
            // Still called on the empty path so the Done button is drawn.
            super.method_25394(g, mouseX, mouseY, delta);
            return;
        }

        int rowH = 26;
        int rowGap = 4;
        // Caps rows at 320 px and keeps a 20 px margin each side on narrow windows.
        int listW = Math.min(320, this.field_22789 - 40);
        int left = cx - listW / 2;
        int y = 56;

        // Only the top ten are listed. Any extra entries are ignored.
        int max = Math.min(entries.size(), 10);
        for (int i = 0; i < max; i++) {
            RoundResultsS2C.Entry e = entries.get(i);
            boolean winner = i == 0;

            // Row backdrop — gold tint for #1
            g.method_25294(left, y, left + listW, y + rowH, winner ? ROW_BG_TOP : ROW_BG);
            if (winner) {
                g.method_49601(left, y, listW, rowH, GOLD);
            }

            // Rank
            int rank = i + 1;
            int rankCol = winner ? GOLD : WHITE;
            String rankStr = "#" + rank;
            // (26 - 8) / 2 = 9 centres 8 px text in the row.
            g.method_51433(this.field_22793, rankStr, left + 6, y + (rowH - 8) / 2, rankCol, true);

            // Skin face
            int swatch = 20;
            int sx = left + 26;
            // (26 - 20) / 2 = 3 px from the row top.
            int sy = y + (rowH - swatch) / 2;
            drawFace(g, e.uuid(), sx, sy, swatch);

            // Name
            int nameX = sx + swatch + 8;
            int nameCol = winner ? GOLD : WHITE;
            g.method_51433(this.field_22793, e.name(), nameX, y + (rowH - 8) / 2, nameCol, true);
            // "caught" badge if they were found
            if (e.found()) {
                String caught = "CAUGHT";
                // Placed 6 px past the drawn name width, so it moves with the name length.
                g.method_51433(this.field_22793, caught, nameX + this.field_22793.method_1727(e.name()) + 6,
                        y + (rowH - 8) / 2, 0xFFFF5555, true);
            }

            // Score, right-aligned, the winner's drawn larger.
            String scoreTxt = Integer.toString(Math.round(e.score()));
            pose.method_22903();
            float scoreScale = winner ? 1.6f : 1.2f;
            // Measured at the scaled size so the right edge lands 8 px inside the row.
            float scoreW = this.field_22793.method_1727(scoreTxt) * scoreScale;
            // Winner text is 8 * 1.6 = 12.8 px tall, so its top sits (26 - 12.8) / 2 = 6.6 px
            // down.
            pose.method_46416(left + listW - 8 - scoreW, y + (rowH - 8f * scoreScale) / 2f, 0.0F);
            pose.method_22905(scoreScale, scoreScale, 1.0F);
            g.method_51433(this.field_22793, scoreTxt, 0, 0, winner ? GOLD : WHITE, true);
            pose.method_22909();

            // Rows are 30 px apart. Ten rows run from y 56 to 356.
            y += rowH + rowGap;
        }

        super.method_25394(g, mouseX, mouseY, delta);
    }

    private void drawFace(class_332 g, UUID uuid, int x, int y, int size) {
        // Skin comes from ClientSkinManager; falls back to a solid colour block when none is available.
        class_2960 skin = ClientSkinManager.getSkin(uuid);
        if (skin == null) {
            g.method_25294(x, y, x + size, y + size, 0xFF4A4A4A); // grey fallback
            g.method_49601(x, y, size, size, 0xFF202020);
            return;
        }
        // The 8x8 face at (8, 8) of a 64x64 skin, scaled up to the swatch size.
        g.method_25293(skin, x, y, size, size, 8f, 8f, 8, 8, 64, 64);
        // Overlay (layer 2 - hat)
        g.method_25293(skin, x, y, size, size, 40f, 8f, 8, 8, 64, 64);
        g.method_49601(x, y, size, size, 0xFF202020);
    }

    @Override
    public boolean method_25421() {
        // Returning false keeps the game running while results show.
        return false;
    }
}
