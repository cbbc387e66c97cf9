package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.ThumbCache;
import com.fenretix.chameleon.client.UiSound;
import com.fenretix.chameleon.net.MapVoteC2S;

import java.util.List;
import java.util.Locale;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Map (and mode) vote.
 *
 * <p>Players pick the next map by clicking a thumbnail card, and a mode by clicking
 * a tile below the cards, and can change their mind until the timer runs out.
 * Tallies arrive through {@link #tally}, the result through {@link #end}; a click
 * sends a {@code MapVoteC2S}.
 */
public class MapVoteScreen extends class_437 {

    /** Currently live screen, or {@code null}; static so the network handlers can reach it. */
    public static MapVoteScreen current;

    private final List<String> names;
    private final List<String> authors;
    private final List<String> modes;
    private int[] counts;
    private int[] modeCounts;
    /** This player's current pick, -1 = none yet. */
    private int myVote = -1;
    /** This player's current mode pick, -1 = none yet. */
    private int myModeVote = -1;
    private int ticksLeft;
    /** Set when {@link #end} fires; the winning map index, highlighted on its card. */
    private int winner = -1;
    /** Set alongside {@link #winner} for the mode tile highlight. */
    private int modeWinner = -1;
    /** Ticks the screen stays open after the result is announced, -1 = not counting down. */
    private int closeIn = -1;

    private static final int CARD_W = 160;
    private static final int CARD_H = 90;
    private static final int GAP = 12;
    // Mode tiles run in one row beneath the map grid.
    private static final int MODE_W = 132;   // max per-tile width
    private static final int MODE_H = 34;
    private static final int MODE_GAP = 12;
    private static final int MODE_ROW_OFFSET = 40; // gap between map grid and mode row
    private static final int MIN_CARD_W = 60;

    /**
     * The three lists are stored as passed. Index i in names, authors and counts, and the index
     * sent in a vote, all refer to the same map.
     */
    public MapVoteScreen(List<String> names, List<String> authors, List<String> modes, int durationTicks) {
        super(class_2561.method_43470("Map Vote"));
        this.names = names;
        this.authors = authors;
        this.modes = modes;
        // Both count arrays keep the length taken from the lists here. A later tally never resizes
        // them.
        this.counts = new int[names.size()];
        this.modeCounts = new int[modes.size()];
        this.ticksLeft = durationTicks;
    }

    /** Opens the vote screen with the names, authors and mode labels, plus the time window. */
    public static void open(class_310 client, List<String> names, List<String> authors, List<String> modes, int durationTicks) {
        MapVoteScreen s = new MapVoteScreen(names, authors, modes, durationTicks);
        current = s;
        client.method_1507(s);
    }

    /** Ballot update. Ignored if the screen closed in the meantime. */
    public static void tally(List<Integer> counts, List<Integer> modeCounts, int ticksLeft) {
        MapVoteScreen s = current;
        if (s == null) return;
        // Only the overlapping prefix is copied. With 4 maps, a tally of 3 leaves counts[3] at its
        // old value, and extra tally entries are dropped.
        for (int i = 0; i < s.counts.length && i < counts.size(); i++) s.counts[i] = counts.get(i);
        for (int i = 0; i < s.modeCounts.length && i < modeCounts.size(); i++) s.modeCounts[i] = modeCounts.get(i);
        // The server's remaining time replaces the local countdown on every tally.
        s.ticksLeft = ticksLeft;
    }

    /** Marks the winners; the screen lingers briefly so the result is readable, then closes. */
    public static void end(int winner, int modeWinner) {
        MapVoteScreen s = current;
        if (s == null) return;
        s.winner = winner;
        s.modeWinner = modeWinner;
        s.closeIn = 30; // ~1.5s
    }

    @Override
    public void method_25393() {
        if (ticksLeft > 0) ticksLeft--;
        // Only a positive closeIn counts down, so -1 never closes the screen. The pre-decrement
        // means it closes on the 30th call after the result.
        if (closeIn > 0 && --closeIn == 0) this.method_25419();
    }

    @Override
    public void method_25419() {
        // Only clear current if it still points here. Otherwise a screen that has already been
        // replaced by a newer one could detach that newer one from the handlers.
        if (current == this) current = null;
        super.method_25419();
    }

    /**
     * This is the number of cards that fit at minimum width inside a 20px margin on each side. At
     * width 480: avail 440, and (440+12)/72 = 6 per row. It is never below 1.
     */
    private int perRow(int n) {
        if (n <= 0) return 1;
        int avail = this.field_22789 - 40;
        int max = Math.max(1, (avail + GAP) / (MIN_CARD_W + GAP));
        return Math.min(n, max);
    }

    private int rowsOf(int n) {
        int per = perRow(n);
        // Ceiling division. An empty ballot still reserves one row of height.
        return Math.max(1, (n + per - 1) / per);
    }

    /** Pixel-X of the top-left corner of card {@code i}, where {@code n} is the total count. */
    private int cardX(int i, int n) {
        int per = perRow(n);
        int cw = cardW(n);
        int row = i / per;
        int col = i % per;
        // The last row may be partial and is centred on its own width. With n=5 and per=3, row 1
        // holds 2 cards.
        int inThisRow = Math.min(per, n - row * per);
        int totalW = inThisRow * cw + (inThisRow - 1) * GAP;
        return (this.field_22789 - totalW) / 2 + col * (cw + GAP);
    }

    private int cardY(int i, int n) {
        return cardY() + (i / perRow(n)) * (CARD_H + GAP);
    }

    /** Per-card pixel width given the current count + window width. Capped at the design width. */
    private int cardW(int n) {
        // At width 480 with 4 cards: (440 - 3*12)/4 = 101px. The result is clamped to 60..160.
        if (n <= 0) return CARD_W;
        int per = perRow(n);
        int avail = this.field_22789 - 40 - (per - 1) * GAP;
        return Math.max(MIN_CARD_W, Math.min(CARD_W, avail / per));
    }

    /** Top-Y of the first card row, centred on the screen. */
    private int cardY() {
        // The mode row counts toward the centred block only when there are modes.
        int block = cardBlockH() + (modes.isEmpty() ? 0 : MODE_ROW_OFFSET + MODE_H);
        // The floor of 74 keeps the MAP header, drawn 14px above the cards at y 60 or lower, from
        // sitting on the timer at y 56.
        return Math.max(MODE_ROW_OFFSET + MODE_H, (this.field_22790 - block) / 2);
    }

    /** Vertical span of the map grid block (all rows of cards). */
    private int cardBlockH() {
        int r = rowsOf(names.size());
        return r * CARD_H + (r - 1) * GAP;
    }

    /** Y of the mode-tile row, sitting just under the last map row. */
    private int modeY() {
        return cardY() + cardBlockH() + MODE_ROW_OFFSET;
    }

    private int modeW(int n) {
        if (n <= 0) return MODE_W;
        // All mode tiles share a single row and never wrap. Each tile is clamped to 56..132px.
        int avail = this.field_22789 - 40 - (n - 1) * MODE_GAP;
        return Math.max(56, Math.min(MODE_W, avail / n));
    }

    /** X of the left edge of mode tile {@code i} of {@code n}. */
    private int modeX(int i, int n) {
        int mw = modeW(n);
        int totalW = n * mw + (n - 1) * MODE_GAP;
        return (this.field_22789 - totalW) / 2 + i * (mw + MODE_GAP);
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Once a winner is set, clicks no longer vote. Before that, every click resends, so
        // players can change their pick freely. Maps are tested before modes, and one click casts
        // at most one vote.
        if (button == 0 && winner < 0) {
            int n = names.size();
            for (int i = 0; i < n; i++) {
                int x = cardX(i, n), y = cardY(i, n), cw = cardW(n);
                if (mouseX >= x && mouseX <= x + cw && mouseY >= y && mouseY <= y + CARD_H) {
                    // The local pick updates immediately. The counts shown still come only from
                    // server tallies.
                    myVote = i;
                    UiSound.click();
                    // Ballot 0 is the map vote and ballot 1 is the mode vote. The index is the
                    // position in the list given to open.
                    ClientPlayNetworking.send(new MapVoteC2S(0, i));
                    return true;
                }
            }
            int mn = modes.size();
            int modeRowY = modeY();
            for (int i = 0; i < mn; i++) {
                int x = modeX(i, mn);
                int mw = modeW(mn);
                if (mouseX >= x && mouseX <= x + mw && mouseY >= modeRowY && mouseY <= modeRowY + MODE_H) {
                    myModeVote = i;
                    UiSound.click();
                    ClientPlayNetworking.send(new MapVoteC2S(1, i));
                    return true;
                }
            }
        }
        return super.method_25402(mouseX, mouseY, button);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Heavy dim so the cards read clearly.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC0A0A0A);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        // Banner.
        String title = "VOTE";
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, 26.0F, 0.0F);
        m.method_22905(1.8F, 1.8F, 1.0F);
        ctx.method_51433(this.field_22793, title, -this.field_22793.method_1727(title) / 2, 0, 0xFF7CFFB2, true);
        m.method_22909();

        // Countdown under the banner.
        String timer = winner >= 0 ? "Starting!" : ((ticksLeft / 20) + "s");
        ctx.method_51433(this.field_22793, timer, cx - this.field_22793.method_1727(timer) / 2, 56, 0xFFFFD24A, true);

        int n = names.size();

        // Section header.
        String mapHead = "MAP";
        ctx.method_51433(this.field_22793, mapHead, cx - this.field_22793.method_1727(mapHead) / 2, cardY() - 14, 0xFF9A9A9A, true);

        // Cards.
        for (int i = 0; i < n; i++) {
            int x = cardX(i, n), y = cardY(i, n), cw = cardW(n);
            boolean mine = i == myVote;
            boolean won = i == winner;

            // Card background.
            ctx.method_25294(x, y, x + cw, y + CARD_H, 0xFF101010);
            // Thumbnail, aspect-fitted inside the card; a coloured plate when there is none.
            ThumbCache.Thumb t = ThumbCache.get(names.get(i));
            if (t != null) {
                // Fit the thumbnail without distortion. A 100x100 image in a 101x90 card scales by
                // 0.9 to 90x90 and is inset 5px on each side.
                float scale = Math.min((float) cw / t.w(), (float) CARD_H / t.h());
                int dw = Math.max(1, Math.round(t.w() * scale));
                int dh = Math.max(1, Math.round(t.h() * scale));
                int dx = x + (cw - dw) / 2;
                int dy = y + (CARD_H - dh) / 2;
                ctx.method_25293(t.id(), dx, dy, dw, dh, 0.0F, 0.0F, t.w(), t.h(), t.w(), t.h());
            } else {
                // The plate covers the whole card in place of the thumbnail.
                ctx.method_25294(x, y, x + cw, y + CARD_H, plateColor(names.get(i)));
            }

            // Border: "won" gold, "mine" green, hovered white.
            int border = won ? 0xFFFFD24A
                    : mine ? 0xFF7CFFB2
                    : (mouseX >= x && mouseX <= x + cw && mouseY >= y && mouseY <= y + CARD_H) ? 0xFFFFFFFF : 0xFF303030;
            ctx.method_49601(x, y, cw, CARD_H, border);

            // Caption strip at the bottom.
            String by = (authors != null && i < authors.size() && authors.get(i) != null
                && !authors.get(i).isBlank()) ? "by " + authors.get(i) : null;
            int plateH = by == null ? 14 : 23;
            ctx.method_25294(x, y + CARD_H - plateH, x + cw, y + CARD_H, 0xAA000000);
            String nm = names.get(i);
            ctx.method_51433(this.field_22793, nm, x + cw / 2 - this.field_22793.method_1727(nm) / 2, y + CARD_H - (by == null ? 12 : 21),
                won ? 0xFFFFD24A : 0xFFFFFFFF, true);
            if (by != null) {
                ctx.method_51433(this.field_22793, by, x + cw / 2 - this.field_22793.method_1727(by) / 2, y + CARD_H - 10,
                    0xFF9A9A9A, true);
            }

            // Live vote count under the card.
            String votes = "▣ " + counts[i];
            ctx.method_51433(this.field_22793, votes, x + cw / 2 - this.field_22793.method_1727(votes) / 2, y + CARD_H + 6,
                mine ? 0xFF7CFFB2 : 0xFFCFCFCF, true);
        }

        // Mode tiles — text-only, one row, live counts.
        int mn = modes.size();
        int modeRowY = modeY();
        if (mn > 0) {
            String modeHead = "MODE";
            ctx.method_51433(this.field_22793, modeHead, cx - this.field_22793.method_1727(modeHead) / 2, modeRowY - 14, 0xFF9A9A9A, true);
        }
        for (int i = 0; i < mn; i++) {
            int x = modeX(i, mn);
            int mw = modeW(mn);
            boolean mine = i == myModeVote;
            boolean won = i == modeWinner;
            boolean hover = mouseX >= x && mouseX <= x + mw && mouseY >= modeRowY && mouseY <= modeRowY + MODE_H;
            ctx.method_25294(x, modeRowY, x + mw, modeRowY + MODE_H, mine ? 0xFF17301F : 0xFF141414);
            int border = won ? 0xFFFFD24A
                    : mine ? 0xFF7CFFB2
                    : hover ? 0xFFFFFFFF : 0xFF303030;
            ctx.method_49601(x, modeRowY, mw, MODE_H, border);
            String label = modes.get(i);
            ctx.method_51433(this.field_22793, label, x + mw / 2 - this.field_22793.method_1727(label) / 2, modeRowY + 7,
                won ? 0xFFFFD24A : 0xFFFFFFFF, true);
            String sub = modeBlurb(label);
            if (!sub.isEmpty()) {
                ctx.method_51433(this.field_22793, sub, x + mw / 2 - this.field_22793.method_1727(sub) / 2, modeRowY + 19,
                    0xFF8A8A8A, false);
            }
            String votes = "▣ " + modeCounts[i];
            ctx.method_51433(this.field_22793, votes, x + mw / 2 - this.field_22793.method_1727(votes) / 2, modeRowY + MODE_H + 5,
                mine ? 0xFF7CFFB2 : 0xFFCFCFCF, true);
        }

        // Hint line.
        String hint = mn > 0
            ? "Click a map and a mode — you can change either until the timer ends"
            : "Click a map — you can change it until the timer ends";
        ctx.method_51433(this.field_22793, hint, cx - this.field_22793.method_1727(hint) / 2, modeRowY + MODE_H + 22, 0xFF9A9A9A, true);
    }

    /** One-line description shown under each mode tile. */
    private static String modeBlurb(String label) {
        // Labels are matched case-insensitively with a fixed locale. Unknown labels get an empty
        // blurb, so no second line is drawn.
        return switch (label.toLowerCase(Locale.ROOT)) {
            case "normal" -> "caught = out";
            case "infection" -> "caught = seeker";
            case "double" -> "teams swap";
            case "sudden death" -> "the zone closes";
            default -> "";
        };
    }

    /** Deterministic muted plate colour from the map name, used when no thumbnail is available. */
    private static int plateColor(String name) {
        // Lowercasing gives names that differ only in case the same colour. Shifting by 0, 8 and
        // 16 takes each channel from different hash bits, added on top of a 0x3C base.
        int h = name.toLowerCase(Locale.ROOT).hashCode();
        int r = 0x3C + (Math.abs(h) % 0x78);
        int g = 0x3C + (Math.abs(h >> 8) % 0x78);
        int b = 0x3C + (Math.abs(h >> 16) % 0x78);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public boolean method_25422() {
        return false;
    }
}
