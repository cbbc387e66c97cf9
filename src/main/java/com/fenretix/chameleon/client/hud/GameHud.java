package com.fenretix.chameleon.client.hud;

import com.fenretix.chameleon.ChameleonClient;
import com.fenretix.chameleon.client.Camouflage;
import com.fenretix.chameleon.client.ClientPreferences;
import com.fenretix.chameleon.client.DecoyManager;
import com.fenretix.chameleon.client.FreeCam;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PositionLock;
import com.fenretix.chameleon.client.ProgressClientState;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.client.SpiderClimb;
import com.fenretix.chameleon.client.SuddenDeathState;
import com.fenretix.chameleon.client.TagGun;
import com.fenretix.chameleon.client.WelcomeGuide;
import com.fenretix.chameleon.net.ProgressDataS2C;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_1044;
import net.minecraft.class_1060;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;

/**
 * In-game HUD: the timer and team cluster, control rails, the missed-spot ranking,
 * sudden-death warnings, stacked banners, popups and contextual hints.
 */
public final class GameHud {
    private GameHud() {}

    private static final int WHITE = 0xFFFFFFFF;
    private static final int RUNNER = 0xFFF2F2F2;
    private static final int HUNTER = 0xFFE0413C;
    /** Chip / label gray. */
    private static final int LABEL  = 0xFFE8E8E8;
    // Key chip fill and border, off and on.
    private static final int CHIP_BG    = 0xCC141414;
    private static final int CHIP_BG_ON = 0xCC2E7D32;
    private static final int CHIP_BORDER = 0xFF000000;
    private static final int CHIP_BORDER_ON = 0xFF66FF66;

    public static void render(class_332 ctx, class_310 client) {
        // The early return comes before BANNERS is cleared. Only drawBanners reads the list, and
        // it runs later in this method, so lines left over from an earlier frame are never drawn.
        // The next full frame clears them first.
        if (client.field_1724 == null || client.field_1690.field_1842 || PaintMode.active) return;
        // Banners are queued fresh every frame.
        BANNERS.clear();
        class_327 tr = client.field_1772;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        boolean active = HideSeekGame.isActive();

        // Optional dark plate behind the timer row (high-contrast setting).
        if (active && ClientPreferences.highContrast()) {
            // The plate is 210 px wide and 62 tall. That covers the icon row (y 4–28), the
            // countdown at y 33 and its label at y 46.
            ctx.method_25294(sw / 2 - 105, 0, sw / 2 + 105, 62, 0xE6000000);
        }

        HideSeekGame.Role role = HideSeekGame.getRole();
        boolean tab = client.field_1690.field_1907.method_1434();

        if (active) {
            // Win phases show the ranking, a small countdown and the win banner instead.
            HideSeekGame.Phase ph = HideSeekGame.getPhase();
            if (ph == HideSeekGame.Phase.WIN || ph == HideSeekGame.Phase.SEEKERS_WIN) {
                drawWinCelebration(ctx, tr, client, sw, sh,
                        ph == HideSeekGame.Phase.SEEKERS_WIN, tab);
            } else {
                // The timer row steps aside while the player list (TAB) is open.
                if (!tab) drawTopCluster(ctx, tr, sw);

                // The ranking panel is drawn only during the seek phase.
                drawMissedSpots(ctx, tr, client, sw, sh, role);

                drawSuddenDeath(ctx, tr, client, sw, sh);

                // Intro tutorial overlay (early hide phase).
                drawIntroTutorial(ctx, tr, sw, sh);
            }
        }

        // Control rail: labeled key chips along the right edge.
        if (active) drawControlRail(ctx, tr, sw, sh, role);

        // Outside a game: quest tracker plus the paint-zone or hub rail.
        if (!active) {
            drawTrackedQuest(ctx, tr);
            if (SocialClientState.canPracticePaint()) drawPaintZoneRail(ctx, tr, sw, sh);
            else drawHubRail(ctx, tr, sw, sh);
        }

        // Queue order is the stacking order, top to bottom. The win banner is queued earlier
        // inside drawWinCelebration, so it sits above the role reveal, the tag-gun line and the
        // popup.
        queueRoleReveal();
        queueBanner(TagGun.bannerText(), 1.6f, 0xFFFFFF, TagGun.bannerAlpha());
        queuePopup();
        drawBanners(ctx, tr, sw, sh);

        // Contextual interaction hint, top-right.
        drawHint(ctx, tr, sw);
    }

    // =========================================================================
    // Banners: role reveal, tag-gun callouts, popups and the win text. They stack
    // in a centered column at a fixed screen fraction so simultaneous ones don't
    // overlap. Callers just queue; this pass lays the column out and draws it.
    // =========================================================================
    private record Banner(String text, float scale, int rgb, float alpha) {}
    private static final List<Banner> BANNERS = new ArrayList<>(6);
    private static final float BANNER_ANCHOR = 0.34f; // fraction of screen height
    private static final int BANNER_GAP = 5;          // px between stacked lines

    private static void queueBanner(String text, float scale, int rgb, float alpha) {
        if (text == null || text.isEmpty() || alpha <= 0.02f) return;
        // Alpha is capped at 1 because drawBanners shifts alpha * 255 into the top byte. A larger
        // value would overflow past 0xFF and corrupt the colour. Null text, empty text and
        // near-zero alpha are dropped, so callers can queue without checking.
        BANNERS.add(new Banner(text, scale, rgb, Math.min(1f, alpha)));
    }

    /** Centers the queued banners as a column at the anchor. */
    private static void drawBanners(class_332 ctx, class_327 tr, int sw, int sh) {
        if (BANNERS.isEmpty()) return;
        int total = 0;
        // Each line takes round(9 * scale) plus the gap, and the trailing gap is removed. For
        // example, lines at 2.4 and 1.4 take 22 + 5 + 13 = 40. At sh = 480 the anchor is 163.2, so
        // the column starts at y = 143.2.
        for (Banner b : BANNERS) total += Math.round(9 * b.scale()) + BANNER_GAP;
        total -= BANNER_GAP;
        float y = sh * BANNER_ANCHOR - total / 2f;
        class_4587 m = ctx.method_51448();
        for (Banner b : BANNERS) {
            // The rgb value is masked to 24 bits before the alpha byte is added, so any alpha bits
            // a caller puts in rgb are ignored.
            int alpha = ((int)(b.alpha() * 255) << 24);
            m.method_22903();
            m.method_22904(sw / 2.0, y, 0);
            m.method_22905(b.scale(), b.scale(), 1);
            // The x offset is minus half the unscaled width, so each line centres on sw / 2.0 at
            // any scale.
            ctx.method_51433(tr, b.text(), -tr.method_1727(b.text()) / 2, 0, alpha | (b.rgb() & 0xFFFFFF), true);
            m.method_22909();
            y += Math.round(9 * b.scale()) + BANNER_GAP;
        }
    }

    // =========================================================================
    // Contextual interaction hints
    // =========================================================================
    private static String hintText = "";
    private static long hintEnd = 0;
    private static final long HINT_FADE_MS = 800;

    /** Shows a one-line interaction prompt for {@code lifeMs}, then it fades. */
    public static void showHint(String text, long lifeMs) {
        GameHud.hintText = text == null ? "" : text;
        // A negative life is clamped to 0, which makes the hint expire at once. An empty text is
        // treated as no hint.
        GameHud.hintEnd = System.currentTimeMillis() + Math.max(0, lifeMs);
    }

    public static void clearHint() {
        hintText = "";
        hintEnd = 0;
    }

    /** White prompt on a dark backing in the top-right corner. */
    private static void drawHint(class_332 ctx, class_327 tr, int sw) {
        long now = System.currentTimeMillis();
        if (hintText.isEmpty() || now >= hintEnd) return;
        long remaining = hintEnd - now;
        // The hint fades linearly over its last 800 ms. With 400 ms left, fade is 0.5, so text
        // alpha is 127 and backing alpha is 95.
        float fade = remaining < HINT_FADE_MS ? (float) remaining / HINT_FADE_MS : 1f;
        if (fade <= 0.02f) return;
        int alpha = ((int)(fade * 255) << 24);
        int w = tr.method_1727(hintText);
        int x = sw - w - 10;
        int y = 10;
        // The backing alpha peaks at 0xBE (190) while the text reaches 255, so the plate always
        // stays a little see-through.
        ctx.method_25294(x - 6, y - 4, x + w + 6, y + 12, ((int)(fade * 0xBE) << 24));
        ctx.method_51433(tr, hintText, x, y, alpha | 0xFFFFFF, true);
    }

    /** Paint zone's right rail: scaled-down key chips for Paint Mode, Rotation Lock and
     *  Pose, with a note under the column. */
    private static void drawPaintZoneRail(class_332 ctx, class_327 tr, int sw, int sh) {
        float s = 0.80f;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(s, s, 1f);
        // Positions here are in scaled units, where the screen is sw / 0.8 wide. For example, 854
        // becomes 1068, so the chips land at the true right edge after scaling.
        int vw = Math.round(sw / s);
        int vh = Math.round(sh / s);
        int boxW = 11, boxH = 11;
        int gap = 4;
        int boxX = vw - boxW - 6;
        String[][] rows = {
                {"Paint Mode", key(ChameleonClient.openDrawKey), ""},
                {"Rotation Lock", key(ChameleonClient.lockKey), PositionLock.isLocked() ? "on" : ""},
                {"Pose", key(ChameleonClient.poseKey), posing() ? "on" : ""}};
        int y = vh / 2 - (rows.length * boxH + gap) / 2;
        for (String[] row : rows) {
            boolean on = "on".equals(row[2]);
            keyChip(ctx, tr, boxX, y, boxW, boxH, row[1], on);
            ctx.method_51433(tr, row[0], boxX - 6 - tr.method_1727(row[0]), y + (boxH - 8) / 2,
                    0xFF9CFF9C, true);
            y += boxH + gap;
        }
        // The note is right-aligned to the chip column and sits under the last row, since y has
        // already advanced by one row and gap.
        String note = "all training effects clear on exit";
        ctx.method_51433(tr, note, boxX + boxW - tr.method_1727(note), y + 1, 0xFF9AA6B2, true);
        m.method_22909();
    }

    /** Hub rail: a single scaled-down Pose chip at the right edge, lit while a pose is
     *  held, with a guide line under it. */
    private static void drawHubRail(class_332 ctx, class_327 tr, int sw, int sh) {
        boolean on = posing();
        float s = 0.80f;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(s, s, 1f);
        int vw = Math.round(sw / s);
        int vh = Math.round(sh / s);
        int boxW = 11, boxH = 11;
        int boxX = vw - boxW - 6;
        int y = vh / 2 - boxH / 2;
        String label = "Pose";
        keyChip(ctx, tr, boxX, y, boxW, boxH, key(ChameleonClient.poseKey), on);
        ctx.method_51433(tr, label, boxX - 6 - tr.method_1727(label), y + (boxH - 8) / 2,
                on ? 0xFF9CFF9C : LABEL, true); // light green while a pose is held
        // Guide line under the chip: what the key does now. Right-aligned.
        String hint = on ? "press to change · centre = clear" : "press, then click a pose";
        ctx.method_51433(tr, hint, boxX + boxW - tr.method_1727(hint), y + boxH + 3, 0xFF9AA6B2, true);
        m.method_22909();
    }

    /** True while the local player holds a pose. */
    private static boolean posing() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return false;
        Integer pose = PoseManager.getPose(mc.field_1724.method_5667());
        // A null or negative pose value means no pose is held.
        return pose != null && pose >= 0;
    }

    // =========================================================================
    // Popup: one slot; a newer event supersedes the prior one (timer resets,
    // fades in then out).
    // =========================================================================
    private static String popupTitle = "";
    private static String popupSub = "";
    private static int popupColor = 0xFFFFFF;
    private static long popupStart = 0;
    private static long popupEnd = 0;
    private static final long POPUP_LIFE_MS = 3200;
    private static final long POPUP_FADE_MS = 900;
    private static final long POPUP_RISE_MS = 180;

    /** Replaces the popup with the latest event. {@code color} tints the title. */
    public static void showPopup(String title, String subtitle, int color) {
        // Null inputs become empty. An empty title suppresses the whole popup. An empty subtitle
        // on its own is dropped by queueBanner. Every call restarts the 3.2 s lifetime.
        popupTitle = title == null ? "" : title;
        popupSub = subtitle == null ? "" : subtitle;
        popupColor = color;
        popupStart = System.currentTimeMillis();
        popupEnd = popupStart + POPUP_LIFE_MS;
    }

    // Win outro timing, in ticks.
    private static final int WIN_TOTAL_TICKS = 600;     // 30s
    private static final int SEEK_WIN_TOTAL_TICKS = 200;
    /**
     * The win text holds for 60 ticks (3 s), then fades over 30 ticks (1.5 s).
     */
    private static final int WIN_TEXT_HOLD = 60;
    private static final int WIN_TEXT_FADE = 30;
    private static final float RANK_SCALE = 0.66f;

    /** Queues the popup title and subtitle as banners while it is alive. */
    private static void queuePopup() {
        long now = System.currentTimeMillis();
        if (popupTitle.isEmpty() || now >= popupEnd) return;
        long remaining = popupEnd - now;
        float fade = remaining < POPUP_FADE_MS ? (float) remaining / POPUP_FADE_MS : 1f;
        long since = now - popupStart;
        // A rise factor scales the fade during the first 180 ms. At 90 ms the popup is at half
        // strength, and at the start it is at zero. The end fade still applies over the last 900
        // ms.
        if (since < POPUP_RISE_MS) fade *= (float) since / POPUP_RISE_MS;
        if (fade <= 0.02f) return;
        queueBanner(popupTitle, 2.4f, popupColor, fade);
        queueBanner(popupSub, 1.4f, 0xFFFFFF, fade);
    }

    /** The role heading shown at the start of a round, queued as a banner. */
    private static void queueRoleReveal() {
        int ticks = HideSeekGame.roleRevealTicks();
        if (ticks <= 0) return;
        // Any role other than HIDER gets the seeker heading.
        boolean hider = HideSeekGame.roleRevealRole() == HideSeekGame.Role.HIDER;
        queueBanner(hider ? "You are a HIDER" : "You are a SEEKER", 2.4f,
                hider ? 0x66FF66 : 0xFF5555, HideSeekGame.roleRevealAlpha());
    }

    /** Win phase: the final ranking, the countdown up top (hidden during TAB) and the
     *  win banner, which holds and then fades out. */
    private static void drawWinCelebration(class_332 ctx, class_327 tr, class_310 client, int sw, int sh,
                                           boolean seekersWin, boolean tab) {
        drawRankingPanel(ctx, tr, client, sw, sh, true);
        if (!tab) drawWinTopTimer(ctx, tr, sw);
        int total = HideSeekGame.outroTotalTicks();
        // Falls back to 10 s for a seeker win or 30 s otherwise when no total was received.
        if (total <= 0) total = seekersWin ? SEEK_WIN_TOTAL_TICKS : WIN_TOTAL_TICKS;
        // Ticks elapsed since the outro began. With total 600, 555 ticks left gives elapsed 45 and
        // full alpha. 525 left gives 75 and alpha 0.5. From 90 on alpha is 0, and queueBanner
        // drops the line.
        int elapsed = total - HideSeekGame.rawTicksLeft();
        float alpha;
        if (elapsed < WIN_TEXT_HOLD) alpha = 1f;
        else if (elapsed < WIN_TEXT_HOLD + WIN_TEXT_FADE)
            alpha = 1f - (elapsed - WIN_TEXT_HOLD) / (float) WIN_TEXT_FADE;
        else alpha = 0f;
        // Colours here carry no alpha byte, because drawBanners adds it from the fade.
        queueBanner(seekersWin ? "Seekers Win!" : "Chameleons Win!", 2.6f,
                seekersWin ? 0xE0413C : 0x66FF66, alpha);
    }

    private static void drawWinTopTimer(class_332 ctx, class_327 tr, int sw) {
        String num = String.valueOf(HideSeekGame.secondsLeft());
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(sw / 2.0, 5, 0);
        m.method_22905(1.6f, 1.6f, 1f);
        ctx.method_51433(tr, num, -tr.method_1727(num) / 2, 0, WHITE, true);
        m.method_22909();
    }

    /** Sudden death: inside the zone a status line under the timer row; outside it a
     *  pulsing red frame, a warning, the distance back and an arrow toward the centre. */
    private static void drawSuddenDeath(class_332 ctx, class_327 tr, class_310 client, int sw, int sh) {
        if (!SuddenDeathState.isActive()) return;
        boolean outside = SuddenDeathState.outside();
        int step = SuddenDeathState.step();
        if (!outside) {
            int secs = SuddenDeathState.secondsToShrink();
            String line;
            int col;
            if (SuddenDeathState.shrinking()) {
                // The colour flips between red and orange every 350 ms.
                boolean on = System.currentTimeMillis() / 350 % 2 == 0;
                line = "◉ ZONE CLOSING";
                col = on ? 0xFFFF5555 : 0xFFFFAA55;
            } else if (secs < 0) {
                line = "◉ FINAL ZONE";
                col = 0xFFFF5555;
            } else {
                line = "◉ Zone shrinks in " + secs + "s";
                col = secs <= 5 ? 0xFFFFAA55 : 0xFFBBBBBB;
            }
            // Step 0 shows no multiplier, and step n shows "x(n+1)". The §8 code dims that suffix.
            if (step > 0) line = line + " §8· x" + (step + 1) + " damage";
            int w = tr.method_1727(line);
            // The status line sits at y 66, just below the 62 px high-contrast plate.
            ctx.method_51433(tr, line, sw / 2 - w / 2, 66, col, true);
            return;
        }
        boolean pulse = System.currentTimeMillis() / 300 % 2 == 0;
        int edge = pulse ? 0x66FF2020 : 0x33FF2020;
        int band = 18;
        // The top and bottom bands span the full width, and the side bands only fill the space
        // between them. No corner is painted twice, so the translucent frame keeps one even
        // strength.
        ctx.method_25294(0, 0, sw, band, edge);
        ctx.method_25294(0, sh - band, sw, sh, edge);
        ctx.method_25294(0, band, band, sh - band, edge);
        ctx.method_25294(sw - band, band, sw, sh - band, edge);
        String warn = "OUTSIDE THE ZONE";
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(sw / 2.0, sh * 0.62, 0);
        m.method_22905(1.5f, 1.5f, 1f);
        ctx.method_51433(tr, warn, -tr.method_1727(warn) / 2, 0, pulse ? 0xFFFF4040 : WHITE, true);
        m.method_22909();
        // The distance is negated and rounded up, so -3.2 shows as "4 blocks to safety".
        int back = (int) Math.ceil(-SuddenDeathState.distanceToEdge());
        String sub = back + " blocks to safety §8· x" + (step + 1) + " damage";
        int subW = tr.method_1727(sub);
        ctx.method_51433(tr, sub, sw / 2 - subW / 2, (int) (sh * 0.62) + 16, 0xFFFFC0C0, true);
        // Bearing to the centre relative to the view direction, wrapped to [-180, 180].
        double rel = SuddenDeathState.bearingToCentre() - (client.field_1724.method_36454() + 90.0);
        while (rel < -180.0) rel += 360.0;
        while (rel > 180.0) rel -= 360.0;
        String arrow = rel < -30.0 ? "<<<" : rel > 30.0 ? ">>>" : "^^^";
        int aw = tr.method_1727(arrow);
        ctx.method_51433(tr, arrow, sw / 2 - aw / 2, (int) (sh * 0.62) - 14, 0xFFFF8080, true);
    }

    /** The missed-spot ranking during the seek phase. */
    private static void drawMissedSpots(class_332 ctx, class_327 tr, class_310 client, int sw, int sh,
                                        HideSeekGame.Role role) {
        if (HideSeekGame.getPhase() != HideSeekGame.Phase.SEEK) return;
        drawRankingPanel(ctx, tr, client, sw, sh, false);
    }

    /** Missed-Spot Ranking at the left edge, top 8, scaled down. {@code medals} (end of
     *  round) colors the top three gold, silver and bronze; during the round the leader is
     *  green and seekers also see the next refresh. Found players are red. */
    private static void drawRankingPanel(class_332 ctx, class_327 tr, class_310 client, int sw, int sh,
                                         boolean medals) {
        List<Map.Entry<UUID, Float>> rank = HideSeekGame.missedRanking();
        int n = Math.min(rank.size(), 8);
        boolean showRefresh = !medals && HideSeekGame.getRole() == HideSeekGame.Role.SEEKER;
        int headExtra = showRefresh ? 9 : 0;
        // Height is the 16 px header, plus 9 px for the refresh line, plus 11 px per row. Eight
        // rows for a seeker give 113.
        int contentH = 16 + headExtra + n * 11;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(RANK_SCALE, RANK_SCALE, 1f);
        // Layout runs in scaled units. At sh = 480, vh = 727.
        int vh = Math.round(sh / RANK_SCALE);
        int x = 6;
        int y = vh / 2 - contentH / 2;
        ctx.method_51433(tr, "Missed-Spot Ranking", x, y + 1, WHITE, true);
        if (showRefresh) {
            ctx.method_51433(tr, "next refresh: " + HideSeekGame.secondsToRankingRefresh() + "s",
                    x, y + 10, 0xFFB6C6D6, true);
        }
        int[] medal = {0xFFFFD24A, 0xFFD8D8D8, 0xFFCD7F32}; // gold, silver, bronze
        int rowY = y + 16 + headExtra;
        int scoreCol = x + 116;
        for (int i = 0; i < n; i++) {
            Map.Entry<UUID, Float> en = rank.get(i);
            boolean caught = HideSeekGame.isFound(en.getKey());
            // Found players are red whatever their rank. Otherwise medals apply at round end, and
            // the leader is green during the round.
            int nameCol = caught ? 0xFFFF5555
                    : medals ? (i < 3 ? medal[i] : WHITE)
                    : (i == 0 ? 0xFF5BE35B : WHITE);
            int scoreColor = caught ? 0xFFFF5555 : WHITE;
            ctx.method_51433(tr, "#" + (i + 1), x, rowY, 0xFFBFBFBF, true);
            ctx.method_51433(tr, nameFor(client, en.getKey()), x + 24, rowY, nameCol, true);
            ctx.method_51433(tr, String.valueOf(Math.round(en.getValue())), scoreCol, rowY, scoreColor, true);
            rowY += 11;
        }
        m.method_22909();
    }

    /** The player's name if they are in the world, else the first characters of the UUID. */
    private static String nameFor(class_310 client, UUID id) {
        if (client.field_1687 != null) {
            class_1657 p = client.field_1687.method_18470(id);
            if (p != null) return p.method_5477().getString();
        }
        // UUID.toString is always 36 characters, so cutting six never runs short.
        return id.toString().substring(0, 6);
    }

    /** Tracked quest, top-left, until it is done: daily green, weekly orange. */
    private static void drawTrackedQuest(class_332 ctx, class_327 tr) {
        ProgressDataS2C.Quest quest = ProgressClientState.trackedQuest();
        if (quest == null || quest.done()) return;
        String kind = quest.weekly() ? "Weekly" : "Daily";
        String line = kind + ": " + quest.text() + "  " + quest.progress() + "/" + quest.target();
        int w = tr.method_1727(line);
        // The backing runs from x 3 to 11 + w. Text starts at 8, and a 2 px accent stripe marks
        // the left edge.
        ctx.method_25294(3, 3, 11 + w, 17, 0xA014101F);
        ctx.method_25294(3, 3, 5, 17, quest.weekly() ? 0xFFFF6ED6 : 0xFF7CFFB2);
        ctx.method_51433(tr, line, 8, 6, quest.weekly() ? 0xFFFFB4EA : 0xFFA8FFD0, true);
    }

    /** Top cluster: hider icons left of the hourglass (found ones dimmed), seeker icons
     *  right of it, an "x" count past 8, and the countdown with its phase label below.
     *  During the seek phase the whistle cooldown sits left of the hider icons. */
    private static void drawTopCluster(class_332 ctx, class_327 tr, int sw) {
        int cx = sw / 2;
        boolean hide = HideSeekGame.getPhase() == HideSeekGame.Phase.HIDE;
        // Negative team counts are treated as zero.
        int hiders = Math.max(0, HideSeekGame.hiders);
        int seekers = Math.max(0, HideSeekGame.seekers);
        // A step of 24 against a 22 px icon leaves a 2 px gap between figures.
        int figStep = 24;
        int hgW = 20, hgH = 24;
        int pad = 5;
        // At most eight icons per team are drawn. Larger teams also get an "x" count beside the
        // row.
        int drawH = Math.min(hiders, 8);
        int drawS = Math.min(seekers, 8);
        int rowY = 4;
        smoothIcons();
        int hgX = cx - hgW / 2;
        drawHourglassIcon(ctx, hgX, rowY - 1, hgW, hgH);
        int hiderRight = hgX - pad;
        // Hider icons grow leftward from the hourglass. At sw = 854 the hourglass starts at 417,
        // the icons end at 412, and eight icons begin at 220.
        int hiderLeft = hiderRight - drawH * figStep;
        // The dimmed count is capped at the number of drawn icons. The dimmed ones are the last in
        // the loop, which puts them nearest the hourglass.
        int dimmed = Math.min(drawH, HideSeekGame.eliminatedHiders());
        for (int i = 0; i < drawH; i++) {
            boolean out = i >= drawH - dimmed;
            drawTeamIcon(ctx, hiderLeft + i * figStep, rowY, false, out);
        }
        int seekerLeft = hgX + hgW + pad;
        for (int i = 0; i < drawS; i++) {
            drawTeamIcon(ctx, seekerLeft + i * figStep, rowY, true);
        }
        if (hiders > 8) {
            String t = "x" + hiders;
            ctx.method_51433(tr, t, hiderLeft - tr.method_1727(t) - 2, rowY + 4, RUNNER, true);
        }
        if (seekers > 8) {
            ctx.method_51433(tr, "x" + seekers, seekerLeft + drawS * figStep + 2, rowY + 4, HUNTER, true);
        }
        String num = String.valueOf(HideSeekGame.secondsLeft());
        int numY = rowY + 29;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_46416(cx, numY, 0f);
        m.method_22905(1.4f, 1.4f, 1f);
        ctx.method_51433(tr, num, -tr.method_1727(num) / 2, 0, WHITE, true);
        m.method_22909();
        String label = hide ? "Hide Time" : "Search Time";
        ctx.method_51433(tr, label, cx - tr.method_1727(label) / 2, numY + 13, LABEL, true);
        if (HideSeekGame.getPhase() == HideSeekGame.Phase.SEEK) {
            int ws = HideSeekGame.whistleSecondsLeft();
            if (ws > 0) {
                String wnum = String.valueOf(ws);
                m.method_22903();
                m.method_46416(hiderLeft - 6, rowY + 4, 0f);
                m.method_22905(0.9f, 0.9f, 1f);
                ctx.method_51433(tr, wnum, -tr.method_1727(wnum), 0, 0xFFFFE24A, true);
                m.method_22909();
            }
        }
    }

    /** Hider team icon. */
    private static final class_2960 HIDER_ICON =
            class_2960.method_60655("chameleon", "textures/gui/hider_icon.png");
    /** Seeker team icon. */
    private static final class_2960 SEEKER_ICON =
            class_2960.method_60655("chameleon", "textures/gui/seeker_icon.png");
    /** Hourglass between the two teams. */
    private static final class_2960 HOURGLASS_ICON =
            class_2960.method_60655("chameleon", "textures/gui/hourglass_icon.png");
    private static final int ICON = 22;          // drawn icon edge
    /**
     * The full 128 px team texture is scaled into a 22 px box.
     */
    private static final int ICON_TEX = 128;     // team icon texture size
    private static final int HG_TEX_W = 20;      // hourglass texture width
    private static final int HG_TEX_H = 24;      // hourglass texture height


    /** Draws a hider/seeker icon in a ICON x ICON box at {@code x,y}. No background plate -
     * the icon's own alpha shapes it. {@code seeker} picks the art. */
    private static void drawTeamIcon(class_332 ctx, int x, int y, boolean seeker) {
        drawTeamIcon(ctx, x, y, seeker, false);
    }

    /** As above, optionally dimming the icon (found hiders read grayed out). */
    private static void drawTeamIcon(class_332 ctx, int x, int y, boolean seeker, boolean out) {
        // The dim tint is reset to opaque white right after the draw. Otherwise every later draw
        // this frame would stay grayed.
        if (out) ctx.method_51422(0.32f, 0.32f, 0.32f, 0.55f);
        ctx.method_25293(seeker ? SEEKER_ICON : HIDER_ICON,
                x, y, ICON, ICON, 0, 0, ICON_TEX, ICON_TEX, ICON_TEX, ICON_TEX);
        if (out) ctx.method_51422(1f, 1f, 1f, 1f);
    }

    /** Draws the whole hourglass texture scaled into {@code w x h}. No background plate. */
    private static void drawHourglassIcon(class_332 ctx, int x, int y, int w, int h) {
        ctx.method_25293(HOURGLASS_ICON, x, y, w, h, 0, 0, HG_TEX_W, HG_TEX_H, HG_TEX_W, HG_TEX_H);
    }

    /** Switches the team icon textures to linear filtering, without mipmaps. */
    private static void smoothIcons() {
        // This runs every frame the cluster is drawn. A texture that is not loaded yet comes back
        // null and is skipped. Only the team icons are switched, because they shrink from 128 to
        // 22 px. The hourglass is drawn at its own 20×24 size.
        class_1060 tm = class_310.method_1551().method_1531();
        for (class_2960 id : new class_2960[] { HIDER_ICON, SEEKER_ICON }) {
            class_1044 tex = tm.method_4619(id);
            if (tex != null) {
                tex.method_4527(true, false);
            }
        }
    }

    // =========================================================================
    // Control rail - a scaled-down column of key chips at the right edge, each
    // with its label to the left; a chip lights while its feature is on.
    // Hidden for a found player outside Infection mode.
    // =========================================================================
    private static void drawControlRail(class_332 ctx, class_327 tr, int sw, int sh, HideSeekGame.Role role) {
        if (isEliminatedLocalPlayer()) return;
        String[][] rows = railRows(role);
        if (rows.length == 0) return;
        float s = 0.80f;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(s, s, 1f);
        int vw = Math.round(sw / s);
        int vh = Math.round(sh / s);
        int boxW = 11, boxH = 11;
        int vgap = 4;
        int boxX = vw - boxW - 6;
        // Eight rows take 8 × 11 + 7 × 4 = 116 units, centred on vh / 2.
        int blockH = rows.length * boxH + (rows.length - 1) * vgap;
        int y = vh / 2 - blockH / 2;
        for (String[] row : rows) {
            // Rows such as Pose and Whistle have only two entries. The length check keeps them
            // unlit, so they are never read past their end.
            boolean on = row.length > 2 && "on".equals(row[2]);
            keyChip(ctx, tr, boxX, y, boxW, boxH, row[1], on);
            int lw = tr.method_1727(row[0]);
            ctx.method_51433(tr, row[0], boxX - 6 - lw, y + (boxH - 8) / 2, on ? 0xFF9CFF9C : LABEL, true);
            y += boxH + vgap;
        }
        m.method_22909();
    }

    /** Hint line for the spectate keys; reads the current binding. */
    public static String spectateHint() {
        // The binding is read on every call, so a rebound key shows at once.
        return "[" + key(ChameleonClient.spectateListKey) + "] Spectate list  ·  [◀/▶] Follow";
    }

    private static String key(class_304 kb) {
        return kb.method_16007().getString();
    }

    /** Rail rows as {label, key, state}; a state of "on" lights the chip. */
    private static String[][] railRows(HideSeekGame.Role role) {
       // Camouflage state is read once, but it is only used for the hider rows below.
       boolean camo = Camouflage.isEnabled();
       if (role == HideSeekGame.Role.SEEKER) {
        // Seekers only get Wall Cling and Pose.
        return new String[][]{
                {"Wall Cling", key(ChameleonClient.toggleClimbKey),
                        SpiderClimb.isActive() ? "on" : ""},
                {"Pose", key(ChameleonClient.poseKey)}};
       }
       boolean locked = PositionLock.isLocked();
        boolean decoy = DecoyManager.isLocalPlaced();
        boolean freeCam = FreeCam.isActive();
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[]{"Paint Mode", key(ChameleonClient.openDrawKey)});
        rows.add(new String[]{"Wall Cling", key(ChameleonClient.toggleClimbKey),
                SpiderClimb.isActive() ? "on" : ""});
        if (Camouflage.isFeatureEnabled())
            rows.add(new String[]{"Camouflage", key(ChameleonClient.camoKey), camo ? "on" : ""});
        rows.add(new String[]{"Rotation Lock", key(ChameleonClient.lockKey), locked ? "on" : ""});
        rows.add(new String[]{"Free Look", key(ChameleonClient.freeCamKey), freeCam ? "on" : ""});
        if (DecoyManager.isFeatureEnabled()) {
            // Decoy row shows the ready count, or the seconds until the next one, dim
            // next to the label; Clear Decoys appears while any are placed.
            int ready = DecoyManager.readySlots();
            // With no slots ready, the row shows seconds until the next one.
            String state = ready > 0 ? ready + " ready"
                    : DecoyManager.nextReadySeconds() + "s";
            rows.add(new String[]{"Decoy §7" + state, key(ChameleonClient.decoyKey),
                    decoy ? "on" : ""});
            // Clear Decoys is listed only while at least one decoy is placed.
            if (decoy) rows.add(new String[]{"Clear Decoys §7"
                    + DecoyManager.localPlacedCount() + " out", key(ChameleonClient.decoyClearKey), ""});
        }
        rows.add(new String[]{"Pose", key(ChameleonClient.poseKey)});
        rows.add(new String[]{"Whistle", key(ChameleonClient.whistleKey)});
        // Follow cycle and the spectate-list toggle, only for a player who can spectate.
        if (FreeCam.canSpectate()) {
            // The Follow chip shows fixed arrows rather than a binding.
            rows.add(new String[]{"Follow", "◀/▶", FreeCam.isFollowing() ? "on" : ""});
            rows.add(new String[]{"Spectate List", key(ChameleonClient.spectateListKey), ""});
        }
        // List order is the top-to-bottom order of the rail.
        return rows.toArray(new String[0][]);
    }

    /** True when the local player has been found, outside Infection mode. */
    private static boolean isEliminatedLocalPlayer() {
        class_310 mc = class_310.method_1551();
        // In Infection mode a found player keeps the rail.
        return mc.field_1724 != null
                && HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                && HideSeekGame.isFound(mc.field_1724.method_5667());
    }

    /** One key chip: solid fill and outline, lit while {@code on}. The key label is
     * always white. */
    private static void keyChip(class_332 ctx, class_327 tr,
                                 int x, int y, int w, int h, String key, boolean on) {
        ctx.method_25294(x, y, x + w, y + h, on ? CHIP_BG_ON : CHIP_BG);
        ctx.method_49601(x, y, w, h, on ? CHIP_BORDER_ON : CHIP_BORDER);
        // The key text is centred in the chip. With h = 11 it sits (11 - 8) / 2 = 1 unit down.
        ctx.method_51433(tr, key, x + (w - tr.method_1727(key)) / 2, y + (h - 8) / 2, WHITE, false);
    }

    /** Short orientation lines, shown in the first seconds of the hide phase while the
     *  {@link WelcomeGuide} is enabled. */
    private static void drawIntroTutorial(class_332 ctx, class_327 tr, int sw, int sh) {
        // Shown only for the first 6 seconds of the hide phase.
        if (!WelcomeGuide.isEnabled() || HideSeekGame.getPhase() != HideSeekGame.Phase.HIDE
                || HideSeekGame.secondsElapsed() >= 6) return;
        // Bottom-right, right-aligned.
        int x = sw - 8, y = sh - 60;
        String head = "Basic",
         l1 = "Players split into two teams: hunters and runners.",
         l2 = "Hide until the end to win";
        ctx.method_51433(tr, head, x - tr.method_1727(head), y, 0xFF4FE3FF, true);
        ctx.method_51433(tr, l1, x - tr.method_1727(l1), y + 12, WHITE, true);
        ctx.method_51433(tr, l2, x - tr.method_1727(l2), y + 22, WHITE, true);
    }
}
