/*
 * Shows a client-side map vote and sends the local player's pick to the server. open() builds the
 * screen for the given map names and stores it in the static current field, so the static tally()
 * and end() calls can update its counts, countdown and winner. Each tick counts the timer down,
 * and once a winner is set it counts closeIn to zero and closes the screen, which clears current
 * so later updates do nothing. Clicking a card records the choice and sends a MapVoteC2S carrying
 * the card's index. Thumbnails come from the static THUMBS cache, which applyServerThumb fills or
 * thumbFor loads lazily from the config thumbs folder; names in MISSING fall back to a coloured
 * plate.
 */
package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.net.MapVoteC2S;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3417;
import net.minecraft.class_437;
import net.minecraft.class_4587;

/**
 * Live map-vote chooser. Shows one card per map with its thumbnail, a countdown
 * and live tallies; clicks send the vote to the server.
 */
public class MapVoteScreen extends class_437 {

    /**
     * Screen that the static updates are routed to; it is null when no vote screen is open, so
     * tally and end return without doing anything.
     */
    public static MapVoteScreen current;

    private final List<String> names;
    /**
     * Indexed like names and sized to names.size() once; tally overwrites entries in place.
     */
    private int[] counts;
    /**
     * Counted in game ticks and shown as whole seconds, e.g. 219 ticks renders as "10s".
     */
    private int ticksLeft;
    /**
     * -1 until the player clicks a card; it only drives the local highlight, while the shown
     * counts come from the server through tally.
     */
    private int myVote = -1;
    /**
     * -1 until end() arrives; from then on clicks are ignored and the timer text reads "Winner!".
     */
    private int winner = -1;
    /**
     * At -1 or 0 the tick method never closes the screen; only a positive value counts down.
     */
    private int closeIn = -1;       // ticks until auto-close after winner announced

    /**
     * Registered texture id plus the source image's pixel size, which render needs to fit the
     * picture while keeping its aspect ratio.
     */
    private record Thumb(class_2960 id, int w, int h) {}
    /** Loaded thumbnails keyed by lowercase map name. */
    private static final Map<String, Thumb> THUMBS = new HashMap<>();
    /** Map names with no usable thumbnail (drawn as a plate instead). */
    private static final Set<String> MISSING = new HashSet<>();

    private static final int CARD_W = 160;
    private static final int CARD_H = 90;
    private static final int GAP = 12;

    public MapVoteScreen(List<String> names, int durationTicks) {
        super(class_2561.method_43470("Map Vote"));
        this.names = names;
        this.counts = new int[names.size()];
        this.ticksLeft = durationTicks;
    }

    /** Open (or re-open) the vote screen on this client. */
    public static void open(class_310 client, List<String> names, int durationTicks) {
        // Clearing both caches makes every new vote reload thumbnails, so applyServerThumb must
        // run after open for its picture to stay in the cache.
        THUMBS.clear(); MISSING.clear();
        MapVoteScreen s = new MapVoteScreen(names, durationTicks);
        // current is set before the screen is shown, so a tally arriving right away already finds
        // it.
        current = s;
        client.method_1507(s);
    }

    /** Register a map thumbnail the SERVER sent, so this card shows the real picture even for
     *  maps not present in this client's config/mechachameleon/thumbs. */
    public static void applyServerThumb(String name, byte[] data) {
        // Lowercasing matches the key thumbFor uses, so names that differ only in case share one
        // cache entry.
        String key = name.toLowerCase(Locale.ROOT);
        try (var in = new ByteArrayInputStream(data)) {
            class_1011 img = class_1011.method_4309(in);
            class_1043 tex = new class_1043(img);
            // The "thumb_srv_" prefix keeps server pictures apart from the "thumb_" ids that disk
            // loads use; a name sent again re-registers under the same id.
            class_2960 id = class_2960.method_60655("mechachameleon", "thumb_srv_" + key);
            class_310.method_1551().method_1531().method_4616(id, tex);
            THUMBS.put(key, new Thumb(id, img.method_4307(), img.method_4323()));
            // Dropping the key from MISSING lets a card whose disk lookup already failed show the
            // server picture on the next frame.
            MISSING.remove(key);
        } catch (Exception e) {
            // A decode failure is only logged; the card keeps whatever thumbFor finds, or the
            // plate.
            System.out.println("[mechachameleon] FAILED to decode server thumbnail '" + key + "': " + e);
        }
    }

    public static void tally(List<Integer> counts, int ticksLeft) {
        MapVoteScreen s = current;
        if (s == null) return;
        // Only the overlap of the two lengths is copied, so a longer server list drops its extra
        // entries and a shorter one leaves the old values in place.
        for (int i = 0; i < s.counts.length && i < counts.size(); i++) s.counts[i] = counts.get(i);
        // The server's remaining time replaces the local countdown, correcting any drift from the
        // per-tick decrement.
        s.ticksLeft = ticksLeft;
    }

    public static void end(int winner) {
        MapVoteScreen s = current;
        if (s == null) return;
        s.winner = winner;
        // Calling end again restarts the close countdown and can change the highlighted winner.
        s.closeIn = 30;                 // ~1.5s showing the winner, then close
    }

    @Override
    public void method_25393() {
        // Local countdown between server tallies; it stops at zero rather than going negative.
        if (ticksLeft > 0) ticksLeft--;
        // The pre-decrement means a start of 30 closes on the 30th tick, exactly once, because
        // closeIn then sits at 0.
        if (closeIn > 0 && --closeIn == 0) method_25419();
    }

    @Override
    public void method_25419() {
        // current is cleared only if it still points here, so closing an older screen after open
        // has replaced it does not detach the new one.
        if (current == this) current = null;
        super.method_25419();
    }

    // ---- layout ------------------------------------------------------------

    private int cardX(int i, int n) {
        int cw = cardW(n);
        int totalW = n * cw + (n - 1) * GAP;
        // The row is centred. With a width of 480 and 3 maps, cardW gives 138 and totalW is
        // 3*138+2*12=438, so the first card starts at 21 and the second at 21+150=171.
        return (this.field_22789 - totalW) / 2 + i * (cw + GAP);
    }

    /** Card width shrinks as more maps are added so the row always fits on screen. */
    private int cardW(int n) {
        if (n <= 0) return CARD_W;
        // 40 px is kept as the total side margin. For example, 480 wide with 3 maps leaves
        // 480-40-24=416, and 416/3 gives 138.
        int avail = this.field_22789 - 40 - (n - 1) * GAP;
        // The result is clamped between 60 and CARD_W.
        return Math.max(60, Math.min(CARD_W, avail / n));
    }

    /**
     * Subtracting 45, half of CARD_H, centres the cards vertically.
     */
    private int cardY() { return this.field_22790 / 2 - 45; }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        // Only the left button counts, and only before a winner is known; clicking again changes
        // the vote and sends another packet.
        if (button == 0 && winner < 0) {
            int n = names.size();
            int y = cardY();
            for (int i = 0; i < n; i++) {
                int x = cardX(i, n);
                int cw = cardW(n);
                if (mouseX >= x && mouseX <= x + cw && mouseY >= y && mouseY <= y + CARD_H) {
                    myVote = i;
                    class_310.method_1551().method_1483().method_4873(class_1109.method_47978(class_3417.field_15015, 1.0F));
                    // Only the index is sent, so the server must keep the names in the same order
                    // as this list.
                    ClientPlayNetworking.send(new MapVoteC2S(i));
                    return true;
                }
            }
        }
        // Clicks that miss every card, or arrive after the winner, go to the default handling.
        return super.method_25402(mouseX, mouseY, button);
    }

    // ---- rendering ---------------------------------------------------------

    // Darken the world behind with a flat fill.
    @Override
    public void method_25420(class_332 context, int mouseX, int mouseY, float delta) {
        // This replaces the default background with one translucent dark fill over the whole
        // screen.
        context.method_25294(0, 0, this.field_22789, this.field_22790, 0xCC0A0A0A);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // The base render is drawn first, so everything below is painted on top of it.
        super.method_25394(context, mouseX, mouseY, delta);

        int cx = this.field_22789 / 2;
        // Title — scaled up and nudged off the very top edge.
        String title = "VOTE FOR A MAP";
        class_4587 pose = context.method_51448();
        pose.method_22903();
        // The pose is translated to the title's centre and then scaled; drawing at minus half the
        // text width centres the scaled title, and the pop restores the pose for later drawing.
        pose.method_46416(cx, 26.0F, 0.0F);
        pose.method_22905(1.8f, 1.8f, 1.0f);
        context.method_51433(this.field_22793, title, -this.field_22793.method_1727(title) / 2, 0, 0xFF7CFFB2, true);
        pose.method_22909();

        // Integer division truncates, so the timer shows whole seconds.
        String timer = winner >= 0 ? "Winner!" : (ticksLeft / 20) + "s";
        context.method_51433(this.field_22793, timer, cx - this.field_22793.method_1727(timer) / 2, 56, 0xFFFFD24A, true);

        int n = names.size();
        int y = cardY();
        for (int i = 0; i < n; i++) {
            int x = cardX(i, n);
            int cw = cardW(n);
            boolean mine = i == myVote;
            boolean won = i == winner;

            context.method_25294(x, y, x + cw, y + CARD_H, 0xFF101010);
            Thumb t = thumbFor(names.get(i));
            if (t != null) {
                // For example, a 138-wide card with a 256x144 image gives min(0.539, 0.625)=0.539,
                // drawn 138x78 and offset 6 px down.
                float scale = Math.min((float) cw / t.w(), (float) CARD_H / t.h());   // fit, keep aspect
                int dw = Math.max(1, Math.round(t.w() * scale));
                int dh = Math.max(1, Math.round(t.h() * scale));
                int dx = x + (cw - dw) / 2;
                int dy = y + (CARD_H - dh) / 2;
                // The whole texture, 0..w by 0..h, is stretched into the fitted rectangle.
                context.method_25293(t.id(), dx, dy, dw, dh, 0.0F, 0.0F, t.w(), t.h(), t.w(), t.h());
            } else {
                // Without a thumbnail the whole card is filled with a colour derived from the map
                // name.
                context.method_25294(x, y, x + cw, y + CARD_H, plateColor(names.get(i)));
            }

            // Border + hover/selection/winner highlight.
            int border = won ? 0xFFFFD24A
                    : mine ? 0xFF7CFFB2
                    : (mouseX >= x && mouseX <= x + cw && mouseY >= y && mouseY <= y + CARD_H) ? 0xFFFFFFFF : 0xFF303030;
            context.method_49601(x, y, cw, CARD_H, border);

            // Translucent 14 px strip along the card's bottom, behind the map name.
            context.method_25294(x, y + CARD_H - 14, x + cw, y + CARD_H, 0xAA000000);
            String nm = names.get(i);
            context.method_51433(this.field_22793, nm, x + cw / 2 - this.field_22793.method_1727(nm) / 2, y + CARD_H - 12, won ? 0xFFFFD24A : 0xFFFFFFFF, true);

            // Tally under the plate.
            String votes = "▣ " + counts[i];
            // The vote count sits 6 px below the card and turns green on the player's own pick.
            context.method_51433(this.field_22793, votes, x + cw / 2 - this.field_22793.method_1727(votes) / 2, y + CARD_H + 6,
                    mine ? 0xFF7CFFB2 : 0xFFCFCFCF, true);
        }

        String hint = "Click a map to vote";
        // The hint sits 26 px below the cards, under the tallies.
        context.method_51433(this.field_22793, hint, cx - this.field_22793.method_1727(hint) / 2, y + CARD_H + 26, 0xFF9A9A9A, true);
    }

    /**
     * Each channel comes from a different byte of the lowercase name's hash and lands in 60..179,
     * so a name always gets the same muted colour whatever its case.
     */
    private static int plateColor(String name) {
        int h = name.toLowerCase(Locale.ROOT).hashCode();
        int r = 60 + (Math.abs(h) % 120), g = 60 + (Math.abs(h >> 8) % 120), b = 60 + (Math.abs(h >> 16) % 120);
        return 0xFF000000 | (r << 16) | (g << 8) | b;
    }

    /** Load (and cache) a map's thumbnail as a GUI texture; null if not found / unreadable. */
    private Thumb thumbFor(String name) {
        String key = name.toLowerCase(Locale.ROOT);
        Thumb cached = THUMBS.get(key);
        if (cached != null) return cached;
        // Keys that are already known to be missing skip the disk check, so render does not hit
        // the file system every frame.
        if (MISSING.contains(key)) return null;

        Path dir = FabricLoader.getInstance().getConfigDir().resolve("mechachameleon").resolve("thumbs");
        Path p = dir.resolve(key + ".png");
        // A .png file takes priority over a .jpg of the same name.
        if (!Files.exists(p)) p = dir.resolve(key + ".jpg");
        if (!Files.exists(p)) {
            System.out.println("[mechachameleon] no thumbnail for '" + key + "' — looked in " + dir);
            // Recording the miss means the log line appears once per name until open clears the
            // caches.
            MISSING.add(key);
            return null;
        }
        try (InputStream in = Files.newInputStream(p)) {
            class_1011 img = class_1011.method_4309(in);
            class_1043 tex = new class_1043(img);
            class_2960 id = class_2960.method_60655("mechachameleon", "thumb_" + key);
            class_310.method_1551().method_1531().method_4616(id, tex);
            Thumb t = new Thumb(id, img.method_4307(), img.method_4323());
            THUMBS.put(key, t);
            System.out.println("[mechachameleon] loaded thumbnail " + p + " (" + img.method_4307() + "x" + img.method_4323() + ")");
            return t;
        } catch (Exception e) {
            System.out.println("[mechachameleon] FAILED to load thumbnail " + p + ": " + e);
            // An unreadable file is also marked missing, so it is not retried every frame.
            MISSING.add(key);
            return null;
        }
    }

    /**
     * Returning false keeps Escape from closing the vote screen.
     */
    @Override
    public boolean method_25422() { return false; }

    /**
     * Returning false keeps the game running while the vote is open.
     */
    @Override
    public boolean method_25421() { return false; }
}
