/*
 * Collects the other players the client can see into parallel lists of id, name, role and
 * position, and shows them in a centred panel with a Go and a Follow button per row; either button
 * hands the target to FreeCam and closes the screen. openLocal builds the lists, open stores the
 * new screen in the static current field and displays it, method_25426 sizes the panel and places
 * the buttons, and method_25394 paints the panel, buttons and clipped names in that order. The six
 * lists must be the same length and index-aligned, because each row reads the same index from all
 * of them.
 */
package com.fenretix.mechachameleon.client.gui;

import com.fenretix.mechachameleon.client.FreeCam;
import com.fenretix.mechachameleon.client.HideSeekGame;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_742;

/**
 * Spectate list: every player still in play, each with a role marker, Go (snap the free
 * camera to them) and Follow (have the free camera follow them).
 */
public class SpectateListScreen extends class_437 {

    /** The spectate list that is currently open, or null. */
    public static SpectateListScreen current;

    /** Builds the list from the players the client currently sees. */
    public static void openLocal(class_310 client) {
        // Needs both the local player and the world; without either, nothing opens.
        if (client.field_1724 == null || client.field_1687 == null) return;
        List<UUID> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> roles = new ArrayList<>();
        List<Double> xs = new ArrayList<>();
        List<Double> ys = new ArrayList<>();
        List<Double> zs = new ArrayList<>();
        for (class_742 p : client.field_1687.method_18456()) {
            if (p == client.field_1724) continue;
            // Outside infection mode, players already found are left out; in infection mode every
            // other visible player stays listed.
            if (HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                    && HideSeekGame.isFound(p.method_5667())) continue;
            ids.add(p.method_5667());
            names.add(p.method_7334().getName());
            // Shrunken players are hiders (1), the rest seekers (2).
            roles.add(p.method_55693() < 0.9f ? 1 : 2);
            xs.add(p.method_23317()); ys.add(p.method_23318()); zs.add(p.method_23321());
        }
        // The screen keeps these same list objects; the constructor assigns them directly.
        open(client, ids, names, roles, xs, ys, zs);
    }

    private final List<UUID> ids;
    private final List<String> names;
    private final List<Integer> roles;
    private final List<Double> xs;
    private final List<Double> ys;
    private final List<Double> zs;

    private static final class_2960 PANEL_TEXTURE = class_2960.method_60656("textures/gui/menu_background.png");

    private static final int ROW_H = 22;
    private static final int HEADER_H = 26;
    private static final int FOOTER_H = 20;
    private static final int PANEL_W = 300;
    private static final int PAD = 10;
    private static final int GO_W = 44;
    private static final int FOLLOW_W = 64;
    private static final int BTN_GAP = 6;

    /**
     * Computed in method_25426 and read by method_25394, so rendering relies on the layout having
     * been set up first.
     */
    private int panelX, panelY, panelH;
    private int goX;
    private int followX;
    private int nameClipRight;

    public SpectateListScreen(List<UUID> ids, List<String> names,
                              List<Integer> roles, List<Double> xs,
                              List<Double> ys, List<Double> zs) {
        super(class_2561.method_43470("Spectate"));
        this.ids = ids;
        this.names = names;
        this.roles = roles;
        this.xs = xs;
        this.ys = ys;
        this.zs = zs;
    }

    public static void open(class_310 client,
                            List<UUID> ids, List<String> names,
                            List<Integer> roles, List<Double> xs,
                            List<Double> ys, List<Double> zs) {
        SpectateListScreen screen = new SpectateListScreen(ids, names, roles, xs, ys, zs);
        current = screen;
        client.method_1507(screen);
    }

    @Override
    protected void method_25426() {
        // At least one row is reserved so an empty list still gets a panel; e.g. 3 players give 26
        // + 3 * 22 + 20 + 10 = 122 px.
        int rows = Math.max(1, ids.size());
        panelH = HEADER_H + rows * ROW_H + FOOTER_H + PAD;
        panelX = this.field_22789 / 2 - PANEL_W / 2;
        // Clamped so the panel top is never less than PAD, even when the list is taller than the
        // screen.
        panelY = Math.max(PAD, this.field_22790 / 2 - panelH / 2);

        // Right-aligned action buttons; names are clipped before them.
        followX = panelX + PANEL_W - PAD - FOLLOW_W;
        // Example with panelX = 0: followX = 300 - 10 - 64 = 226, goX = 226 - 6 - 44 = 176, and
        // names clip at 168.
        goX = followX - BTN_GAP - GO_W;
        nameClipRight = goX - 8;

        int py = panelY + HEADER_H;
        for (int i = 0; i < ids.size(); i++) {
            // Copied into finals per row so each button's lambda keeps its own player and fallback
            // position.
            final double tx = xs.get(i), ty = ys.get(i), tz = zs.get(i);
            final UUID id = ids.get(i);
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Go"),
                    b -> goTo(id, tx, ty, tz)).method_46434(goX, py, GO_W, 18).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Follow"),
                    b -> followPlayer(id)).method_46434(followX, py, FOLLOW_W, 18).method_46431());
            py += ROW_H;
        }
    }

    // Prefers the player's live position, falling back to the one captured when the list opened.
    private void goTo(UUID id, double fx, double fy, double fz) {
        class_310 mc = class_310.method_1551();
        double x = fx, y = fy, z = fz;
        // The position captured when the list opened is kept if the world is gone or the player is
        // no longer in it.
        if (mc.field_1687 != null) {
            for (class_742 p : mc.field_1687.method_18456()) {
                if (p.method_5667().equals(id)) { x = p.method_23317(); y = p.method_23318(); z = p.method_23321(); break; }
            }
        }
        FreeCam.snapTo(mc, x, y, z);
        this.method_25419();
    }

    private void followPlayer(UUID id) {
        FreeCam.follow(class_310.method_1551(), id);
        this.method_25419();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Drawn by method_25394 before the panel, so the base render's call doesn't dim it.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Light translucent tint instead of the vanilla background.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x30000000);
        // The 32x32 texture is tiled across the whole panel area before the dark overlay and
        // borders go on top.
        ctx.method_25291(PANEL_TEXTURE, panelX, panelY, 0, 0f, 0f,
                PANEL_W, panelH, 32, 32);
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + panelH, 0x40000000);
        ctx.method_49601(panelX - 1, panelY - 1, PANEL_W + 2, panelH + 2, 0xFF000000);
        ctx.method_49601(panelX, panelY, PANEL_W, panelH, 0x50FFFFFF);

        String head = ids.isEmpty() ? "Nobody left to spectate" : "Spectate";
        ctx.method_25300(this.field_22793, head, panelX + PANEL_W / 2, panelY + 9, 0xFFFFFFFF);
        ctx.method_25294(panelX + PAD, panelY + HEADER_H - 4, panelX + PANEL_W - PAD,
                panelY + HEADER_H - 3, 0x60FFFFFF);

        // Buttons are drawn before the names; names are clipped at nameClipRight, left of the
        // buttons, so the two never overlap.
        super.method_25394(ctx, mouseX, mouseY, delta); // Go/Follow buttons

        int py = panelY + HEADER_H;
        // Centres text of height field_1799 within the 18 px button height, then shifts it down
        // one pixel.
        int textY0 = (18 - this.field_22793.field_1799) / 2 + 1;
        // Clip long names before the action buttons.
        ctx.method_44379(panelX + PAD, panelY + HEADER_H, nameClipRight, panelY + panelH - FOOTER_H);
        for (int i = 0; i < ids.size(); i++) {
            // Role 2 gets a red sword and any other role a green dot, matching openLocal's 1 for
            // hiders and 2 for seekers.
            String dot = roles.get(i) == 2 ? "§c⚔ " : "§a● ";
            ctx.method_25303(this.field_22793, dot + names.get(i), panelX + PAD, py + textY0, 0xFFFFFFFF);
            py += ROW_H;
        }
        // Ends the clip region; the footer is drawn below its bottom edge and would otherwise be
        // cut off.
        ctx.method_44380();

        String foot = "§7◀/▶ cycle · Go = jump · Follow = F5 · Esc";
        ctx.method_25300(this.field_22793, foot, panelX + PANEL_W / 2, panelY + panelH - FOOTER_H + 6,
                0xFFAAAAAA);
    }

    @Override
    public void method_25432() {
        // Only clear the singleton if it still points at this screen.
        if (current == this) current = null;
        super.method_25432();
    }
}
