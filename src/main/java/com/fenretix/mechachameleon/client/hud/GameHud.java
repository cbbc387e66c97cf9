package com.fenretix.mechachameleon.client.hud;

import com.fenretix.mechachameleon.MechaChameleonClient;
import com.fenretix.mechachameleon.client.Camouflage;
import com.fenretix.mechachameleon.client.DecoyManager;
import com.fenretix.mechachameleon.client.FreeCam;
import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PaintMode;
import com.fenretix.mechachameleon.client.PositionLock;
import com.fenretix.mechachameleon.client.SpiderClimb;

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
 * In-game HUD: top timer, missed-spot ranking panel, right-edge control rail, and a small "Mode:"
 * label. Skipped while the HUD is hidden or paint mode is active.
 */
public final class GameHud {
    private static final int WHITE = 0xFFFFFFFF, RUNNER = 0xFFF2F2F2, HUNTER = 0xFFE0413C, LABEL = 0xFFE8E8E8;
    private static final int CHIP_BG = 0xCC141414, CHIP_BG_ON = 0xCC2E7D32;
    private static final int CHIP_BORDER = 0xFF000000, CHIP_BORDER_ON = 0xFF66FF66;
    private static final int WIN_TOTAL_TICKS = 600, SEEK_WIN_TOTAL_TICKS = 200;
    private static final int WIN_TEXT_HOLD = 60, WIN_TEXT_FADE = 30;
    private GameHud() {}

    public static void render(class_332 ctx, class_310 client) {
        if (client.field_1724 == null || client.field_1690.field_1842 || PaintMode.active) return;
        class_327 tr = client.field_1772;
        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        boolean active = HideSeekGame.isActive();
        HideSeekGame.Role role = HideSeekGame.getRole();

        if (active) {
            HideSeekGame.Phase ph = HideSeekGame.getPhase();
            if (ph == HideSeekGame.Phase.WIN || ph == HideSeekGame.Phase.SEEKERS_WIN) {
                drawWinCelebration(ctx, tr, client, sw, sh, ph == HideSeekGame.Phase.SEEKERS_WIN);
            } else {
                drawTopCluster(ctx, tr, sw);
                drawMissedSpots(ctx, tr, client, sw, sh, role);
                drawIntroTutorial(ctx, tr, sw, sh);
            }
        }

        drawControlRail(ctx, tr, sw, sh, role);
        // The mode label appears only outside an active game, where the top cluster does not use
        // the corner.
        if (!active) drawModeLabel(ctx, tr);
        // Drawn last, so the role flash sits above everything else, in or out of a game.
        drawRoleReveal(ctx, tr, sw, sh);
    }

    /** Big centered "You are a HIDER/SEEKER" flash that fades out. */
    private static void drawRoleReveal(class_332 ctx, class_327 tr, int sw, int sh) {
        if (HideSeekGame.roleRevealTicks() <= 0) return;
        float a = HideSeekGame.roleRevealAlpha();
        // Same cut-off as the win text: at or below about 5/255 alpha nothing is drawn.
        if (a <= 0.02f) return;
        HideSeekGame.Role r = HideSeekGame.roleRevealRole();
        boolean hider = r == HideSeekGame.Role.HIDER;
        String text = hider ? "You are a HIDER" : "You are a SEEKER";
        int rgb = hider ? 0x66FF66 : 0xFF5555; // green hider / red seeker
        // Fade alpha goes into the top byte of ARGB. For example, a = 0.5 gives 127 << 24 | rgb.
        int col = ((int) (a * 255) << 24) | rgb;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(sw / 2.0, sh / 2.0 - 34, 0);
        m.method_22905(2.4f, 2.4f, 1f);
        ctx.method_51433(tr, text, -tr.method_1727(text) / 2, 0, col, true);
        m.method_22909();
    }

    /** End-phase celebration & ranking. */
    private static void drawWinCelebration(class_332 ctx, class_327 tr, class_310 client, int sw, int sh, boolean seekersWin) {
        // Ranking stays on screen for the whole result.
        drawRankingPanel(ctx, tr, client, sw, sh, true);
        drawWinTopTimer(ctx, tr, sw);

        // Win text centered on screen, holding a beat then fading out.
        // Timed off the outro clock.
        int total = HideSeekGame.outroTotalTicks();
        // A non-positive outro length would make elapsed meaningless, so the per-outcome default
        // is used instead.
        if (total <= 0) total = seekersWin ? SEEK_WIN_TOTAL_TICKS : WIN_TOTAL_TICKS; // fallback when no outro length is known
        // Outro progress in ticks, counted up from the start of the result. With total 600 and 520
        // ticks left, elapsed is 80, which is 20 ticks into the fade, so alpha is 1 - 20/30 ≈
        // 0.33.
        int elapsed = total - HideSeekGame.rawTicksLeft();
        // hold 3 s, then fade over 1.5 s
        float alpha = elapsed < WIN_TEXT_HOLD ? 1f
                : elapsed < WIN_TEXT_HOLD + WIN_TEXT_FADE ? 1f - (elapsed - WIN_TEXT_HOLD) / (float) WIN_TEXT_FADE : 0f;
        // At 0.02 the alpha byte is at most 5, so nearly invisible text is skipped rather than
        // drawn.
        if (alpha <= 0.02f) return;
        int rgb = seekersWin ? 0xE0413C : 0x66FF66; // red for Seekers, green for Chameleons
        int col = ((int) (alpha * 255) << 24) | rgb;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(sw / 2.0, sh / 2.0 - 12, 0);
        m.method_22905(2.2f, 2.2f, 1f);
        String t = seekersWin ? "Seekers Win!" : "Chameleons Win!";
        ctx.method_51433(tr, t, -tr.method_1727(t) / 2, 0, col, true);
        m.method_22909();
    }

    /** Big countdown number at the top center, shown in the top cluster's spot. */
    private static void drawWinTopTimer(class_332 ctx, class_327 tr, int sw) {
        String num = String.valueOf(HideSeekGame.secondsLeft());
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22904(sw / 2.0, 5, 0);
        m.method_22905(1.6f, 1.6f, 1f);
        ctx.method_51433(tr, num, -tr.method_1727(num) / 2, 0, 0xFFFFFFFF, true);
        m.method_22909();
    }

    /** Scale of the ranking panel, which sits at the left edge, vertically centered. */
    private static final float RANK_SCALE = 0.66f;

    /** Always show the top-N missed-spot ranking panel during the seek phase. */
    private static void drawMissedSpots(class_332 ctx, class_327 tr, class_310 client, int sw, int sh, HideSeekGame.Role role) {
        // During the hide phase no ranking is shown. The panel appears live only while seeking.
        if (HideSeekGame.getPhase() != HideSeekGame.Phase.SEEK) return;
        drawRankingPanel(ctx, tr, client, sw, sh, false);
    }

    /**
     * Ranking / leaderboard panel showing the top 8. The live version (during the seek) shows the
     * leader in green and, for Seekers, a refresh countdown. The end-game version has no countdown
     * and shows gold, silver and bronze for the top three.
     */
    private static void drawRankingPanel(class_332 ctx, class_327 tr, class_310 client, int sw, int sh, boolean medals) {
        List<Map.Entry<UUID, Float>> rank = HideSeekGame.missedRanking();
        // Caps the panel at 8 rows. An empty ranking draws only the heading.
        int n = Math.min(rank.size(), 8); // top 8
        // The refresh countdown appears only on the live panel, and only for Seekers.
        boolean showRefresh = !medals && HideSeekGame.getRole() == HideSeekGame.Role.SEEKER;

        int headExtra = showRefresh ? 9 : 0;
        // Height in scaled units: a 16 for the heading, 9 more for the refresh line, and 11 per
        // row. A seeker view with 8 rows gives 16 + 9 + 88 = 113.
        int contentH = 16 + headExtra + n * 11;

        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(RANK_SCALE, RANK_SCALE, 1f);
        // Layout runs after the 0.66 scale, so screen height is converted into scaled units before
        // centering. For example, sh 360 gives vh 545.
        int vh = Math.round(sh / RANK_SCALE);
        int x = 6, y = vh / 2 - contentH / 2;

        ctx.method_51433(tr, "Missed-Spot Ranking", x, y + 1, 0xFFFFFFFF, true);
        if (showRefresh) {
            ctx.method_51433(tr, "next refresh: " + HideSeekGame.secondsToRankingRefresh() + "s", x, y + 10, 0xFFB6C6D6, true);
        }
        // Gold/silver/bronze for the top three on the end screen.
        int[] medal = { 0xFFFFD24A, 0xFFD8D8D8, 0xFFCD7F32 };
        int rowY = y + 16 + headExtra;
        int scoreCol = x + 116;
        for (int i = 0; i < n; i++) {
            var en = rank.get(i);
            // Players already caught show red regardless of missed-spot rank.
            boolean caught = HideSeekGame.isFound(en.getKey());
            // Colour precedence is caught red first, then medal on the end screen, then green for
            // the live leader, otherwise white.
            int nameCol = caught ? 0xFFFF5555 : (medals ? (i < 3 ? medal[i] : 0xFFFFFFFF) : (i == 0 ? 0xFF5BE35B : 0xFFFFFFFF));
            int scoreColor = caught ? 0xFFFF5555 : 0xFFFFFFFF;
            ctx.method_51433(tr, "#" + (i + 1), x, rowY, 0xFFBFBFBF, true);
            ctx.method_51433(tr, nameFor(client, en.getKey()), x + 24, rowY, nameCol, true);
            // Scores are stored as floats and shown rounded to whole numbers.
            ctx.method_51433(tr, String.valueOf(Math.round(en.getValue())), scoreCol, rowY, scoreColor, true);
            rowY += 11;
        }
        m.method_22909();
    }

    private static String nameFor(class_310 client, UUID id) {
        if (client.field_1687 != null) {
            class_1657 p = client.field_1687.method_18470(id);
            if (p != null) return p.method_5477().getString();
        }
        // Used when the player is not in the current world or no world is loaded. It shows the
        // first six characters of the UUID, so the id must not be null.
        return id.toString().substring(0, 6);
    }

    private static void drawModeLabel(class_332 ctx, class_327 tr) {
        String label = "Mode: " + HideSeekGame.modeLabel();
        // This switch has no default, so every Mode constant needs its own case here.
        int col = switch (HideSeekGame.getMode()) {
            case NORMAL -> 0xFF9CFF9C;
            case INFECTION -> 0xFFFF9C4A;
            case DOUBLE -> 0xFF9CD8FF;
        };
        ctx.method_51433(tr, label, 4, 4, col, true);
    }

    /** Horizontally-centered cluster at the top of the screen:
     *  hourglass centered, hider icons to its left, seeker icons to its right,
     *  timer and phase label below. All same-sized icons. */
    private static void drawTopCluster(class_332 ctx, class_327 tr, int sw) {
        int cx = sw / 2;
        boolean hide = HideSeekGame.getPhase() == HideSeekGame.Phase.HIDE;
        // Counts are clamped at zero so that negative values never produce a reversed icon row.
        int hiders = Math.max(0, HideSeekGame.hiders);
        int seekers = Math.max(0, HideSeekGame.seekers);
        final int FIG_STEP = 24, HG_W = 20, HG_H = 24, PAD = 5;
        // At most 8 icons per side are drawn. Larger teams get an "xN" label instead.
        int drawH = Math.min(hiders, 8), drawS = Math.min(seekers, 8);
        int rowY = 4;

        smoothIcons(); // linear filtering for the team icons

        // Hourglass in the middle.
        int hgX = cx - HG_W / 2;
        drawHourglassIcon(ctx, hgX, rowY - 1, HG_W, HG_H);
        // Hiders to the left of the hourglass.
        int hiderRight = hgX - PAD;
        // Hider icons grow leftward from the hourglass. For example, sw 400 gives hgX 190,
        // hiderRight 185, and with 3 hiders hiderLeft 113.
        int hiderLeft = hiderRight - drawH * FIG_STEP;
        for (int i = 0; i < drawH; i++) drawTeamIcon(ctx, hiderLeft + i * FIG_STEP, rowY, false);
        // Mirrored seekers to the right of the hourglass.
        int seekerLeft = hgX + HG_W + PAD;
        for (int i = 0; i < drawS; i++) drawTeamIcon(ctx, seekerLeft + i * FIG_STEP, rowY, true);
        // Overflow labels when the crowd exceeds what we draw.
        if (hiders > 8) ctx.method_51433(tr, "x" + hiders, hiderLeft - tr.method_1727("x" + hiders) - 2, rowY + 4, RUNNER, true);
        if (seekers > 8) ctx.method_51433(tr, "x" + seekers, seekerLeft + drawS * FIG_STEP + 2, rowY + 4, HUNTER, true);

        // Big white timer at the top center, label just below it.
        String num = String.valueOf(HideSeekGame.secondsLeft());
        int numY = rowY + 29;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        // Translate first, then scale, so that the negative half-width offset centres the number
        // on cx at 1.4× size.
        m.method_46416(cx, numY, 0.0f);
        m.method_22905(1.4f, 1.4f, 1f);
        ctx.method_51433(tr, num, -tr.method_1727(num) / 2, 0, 0xFFFFFFFF, true);
        m.method_22909();
        String label = hide ? "Hide Time" : "Search Time";
        ctx.method_51433(tr, label, cx - tr.method_1727(label) / 2, numY + 13, LABEL, true);

        // Small whistle countdown to the left of the hiders, during the seek phase.
        if (HideSeekGame.getPhase() == HideSeekGame.Phase.SEEK) {
            int ws = HideSeekGame.whistleSecondsLeft();
            if (ws > 0) {
                String wnum = String.valueOf(ws);
                m.method_22903();
                m.method_46416(hiderLeft - 6, rowY + 4, 0.0f);
                m.method_22905(0.9f, 0.9f, 1f);
                // An x of -width right-aligns the number at hiderLeft - 6.
                ctx.method_51433(tr, wnum, -tr.method_1727(wnum), 0, 0xFFFFE24A, true);
                m.method_22909();
            }
        }
    }

    // Top-cluster team icons.
    private static final class_2960 HIDER_ICON  = class_2960.method_60655("mechachameleon", "textures/gui/hider_icon.png");
    private static final class_2960 SEEKER_ICON = class_2960.method_60655("mechachameleon", "textures/gui/seeker_icon.png");
    private static final class_2960 HOURGLASS_ICON = class_2960.method_60655("mechachameleon", "textures/gui/hourglass_icon.png");
    private static final int ICON = 22;
    private static final int ICON_TEX = 128;
    // Hourglass texture size.
    private static final int HG_TEX_W = 20, HG_TEX_H = 24;

    private static void drawTeamIcon(class_332 ctx, int x, int y, boolean seeker) {
        // The full 128×128 texture is squeezed into a 22×22 quad, which is why the team icons get
        // linear filtering.
        ctx.method_25293(seeker ? SEEKER_ICON : HIDER_ICON,
                x, y, ICON, ICON, 0.0f, 0.0f, ICON_TEX, ICON_TEX,
                ICON_TEX, ICON_TEX);
    }

    private static void drawHourglassIcon(class_332 ctx, int x, int y, int w, int h) {
        // The hourglass is drawn at its texture size, 20×24 at 1:1, so it is left out of
        // smoothIcons.
        ctx.method_25293(HOURGLASS_ICON,
                x, y, w, h, 0.0f, 0.0f, HG_TEX_W, HG_TEX_H,
                HG_TEX_W, HG_TEX_H);
    }

    /** Enable linear filtering for the team icon textures so their scaled quads stay smooth. */
    private static void smoothIcons() {
        class_1060 tm = class_310.method_1551().method_1531();
        // This runs every frame. A texture that is not loaded yet comes back null and is skipped
        // until a later frame.
        for (class_2960 id : new class_2960[]{HIDER_ICON, SEEKER_ICON}) {
            class_1044 t = tm.method_4619(id);
            if (t != null) t.method_4527(true, false);
        }
    }

    /** Minimal right-edge cheat-sheet of available controls: right-aligned label with a keycap to its right. */
    private static void drawControlRail(class_332 ctx, class_327 tr, int sw, int sh, HideSeekGame.Role role) {
        String[][] rows = railRows(role);
        if (rows.length == 0) return;
        final float s = 0.80f;
        class_4587 m = ctx.method_51448();
        m.method_22903();
        m.method_22905(s, s, 1f);
        // Positions are computed in the 0.8-scaled space. For example, sw 400 gives vw 500 and
        // boxX 483.
        int vw = Math.round(sw / s), vh = Math.round(sh / s);
        final int BOX = 11, GAP = 6, VGAP = 4, PAD = 6;
        int boxX = vw - PAD - BOX; // right-aligned keycap column; labels flank it to the left
        int boxH = BOX;
        // Block height covers all rows plus the gaps between them. For 8 rows this is 8·11 + 7·4 =
        // 116.
        int blockH = rows.length * boxH + (rows.length - 1) * VGAP;
        int y = vh / 2 - blockH / 2;
        for (String[] row : rows) {
            // Rows with only two entries, such as Pose and Whistle, can never be highlighted.
            boolean on = row.length > 2 && "on".equals(row[2]);
            keyChip(ctx, tr, boxX, y, BOX, boxH, row[1], on);
            int lw = tr.method_1727(row[0]);
            // Labels are right-aligned against the keycap. The (11 - 8)/2 offset treats text as 8
            // units tall.
            ctx.method_51433(tr, row[0], boxX - GAP - lw, y + (boxH - 8) / 2, on ? 0xFF9CFF9C : LABEL, true);
            y += boxH + VGAP;
        }
        m.method_22909();
    }

    private static String key(class_304 kb) { return kb.method_16007().getString(); }

    /** {label, boundKey, stateTag} — stateTag is "on" for active toggles so they draw highlighted. */
    private static String[][] railRows(HideSeekGame.Role role) {
        class_310 mc = class_310.method_1551();
        // Found players get a tiny dedicated rail: just the spectate controls.
        if (mc.field_1724 != null && HideSeekGame.isActive()
                && HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                && HideSeekGame.isFound(mc.field_1724.method_5667())) {
            return new String[][] {
                    { "Follow", "◀/▶", FreeCam.isFollowing() ? "on" : "" },
                    { "Spectate List", key(MechaChameleonClient.spectateListKey), "" },
            };
        }
        boolean camo = Camouflage.isEnabled();
        boolean climbing = SpiderClimb.isActive();
        String climbOn = climbing ? "on" : "";
        if (role == HideSeekGame.Role.SEEKER) {
            // Seekers only get the climb and pose keys.
            return new String[][] {
                    { "Climb", key(MechaChameleonClient.toggleClimbKey), climbOn },
                    { "Pose", key(MechaChameleonClient.poseKey) },
            };
        }
        boolean locked = PositionLock.isLocked();
        boolean decoy = DecoyManager.isLocalPlaced();
        boolean freeCam = FreeCam.isActive();
        List<String[]> rows = new ArrayList<>();
        rows.add(new String[] { "Paint Mode", key(MechaChameleonClient.openDrawKey) });
        // The Camouflage row appears only when the feature is enabled. Its highlight separately
        // reflects whether it is switched on.
        if (Camouflage.isFeatureEnabled()) rows.add(new String[] { "Camouflage", key(MechaChameleonClient.camoKey), camo ? "on" : "" });
        rows.add(new String[] { "Rotation Lock", key(MechaChameleonClient.lockKey), locked ? "on" : "" });
        rows.add(new String[] { "Free Look", key(MechaChameleonClient.freeCamKey), freeCam ? "on" : "" });
        rows.add(new String[] { "Climb", key(MechaChameleonClient.toggleClimbKey), climbOn });
        rows.add(new String[] { "Decoy", key(MechaChameleonClient.decoyKey), decoy ? "on" : "" });
        rows.add(new String[] { "Pose", key(MechaChameleonClient.poseKey) });
        rows.add(new String[] { "Whistle", key(MechaChameleonClient.whistleKey) });
        // Both spectate rows appear together, and only when FreeCam allows spectating.
        if (FreeCam.canSpectate()) {
            rows.add(new String[] { "Follow", "◀/▶", FreeCam.isFollowing() ? "on" : "" });
            rows.add(new String[] { "Spectate List", key(MechaChameleonClient.spectateListKey), "" });
        }
        return rows.toArray(new String[0][]);
    }

    /** State-aware keycap — active toggles render with a green fill and border. */
    private static void keyChip(class_332 ctx, class_327 tr, int x, int y, int w, int h, String key, boolean on) {
        int fill = on ? CHIP_BG_ON : CHIP_BG;
        int border = on ? CHIP_BORDER_ON : CHIP_BORDER;
        ctx.method_25294(x, y, x + w, y + h, fill);
        ctx.method_49601(x, y, w, h, border);
        ctx.method_51433(tr, key, x + (w - tr.method_1727(key)) / 2, y + (h - 8) / 2, 0xFFFFFFFF, false);
    }

    /** Small "Basic" tips text in the bottom-right, shown only for the first few seconds of the hide phase. */
    private static void drawIntroTutorial(class_332 ctx, class_327 tr, int sw, int sh) {
        if (HideSeekGame.getPhase() != HideSeekGame.Phase.HIDE) return;
        // The tips disappear once 6 seconds of the hide phase have elapsed.
        if (HideSeekGame.secondsElapsed() >= 6) return;
        final int CYAN = 0xFF4FE3FF;
        int x = sw - 8, y = sh - 60;
        String head = "Basic";
        String l1 = "Players split into two teams: hunters and runners.";
        String l2 = "Hide until the end to win";
        ctx.method_51433(tr, head, x - tr.method_1727(head), y, CYAN, true);
        ctx.method_51433(tr, l1, x - tr.method_1727(l1), y + 12, WHITE, true);
        ctx.method_51433(tr, l2, x - tr.method_1727(l2), y + 22, WHITE, true);
    }
}
