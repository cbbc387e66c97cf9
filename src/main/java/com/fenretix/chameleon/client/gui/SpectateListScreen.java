/*
 * Lists players to spectate, one row each, with a Go button that moves FreeCam to the player and a
 * Follow button that hands the player's UUID to FreeCam.follow. The data arrives as six parallel
 * lists, either passed to open() or built by openLocal() from the players in the client world.
 * Setup computes the panel geometry into fields that the render pass reuses. The static current
 * points at the open instance until it is removed.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.FreeCam;
import com.fenretix.chameleon.client.HideSeekGame;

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
 * Spectator list: one row per live player, each with a Go button (jump the
 * camera there) and a Follow button.
 */
public class SpectateListScreen extends class_437 {

    /**
     * open() sets current, and method_25432 clears it only while it still refers to that instance.
     * A replaced screen therefore cannot clear its successor.
     */
    public static SpectateListScreen current = null;

    private static final class_2960 PANEL_TEXTURE =
            class_2960.method_60656("textures/gui/menu_background.png");

    /**
     * The six lists are read by the same index i, so all must have the same length as ids.
     */
    private final List<UUID> ids;
    private final List<String> names;
    private final List<Integer> roles;   // 1 = hiding, 2 = seeking
    private final List<Double> xs;
    private final List<Double> ys;
    private final List<Double> zs;

    private static final int ROW_H  = 22;
    private static final int HEADER_H = 26;
    private static final int FOOTER_H = 20;
    private static final int PANEL_W  = 300;
    private static final int PAD      = 10;
    private static final int GO_W     = 44;
    private static final int FOLLOW_W = 64;
    private static final int BTN_GAP  = 6;

    private int panelX, panelY, panelH;
    private int goX, followX, nameClipRight;

    public SpectateListScreen(List<UUID> ids, List<String> names, List<Integer> roles,
                              List<Double> xs, List<Double> ys, List<Double> zs) {
        super(class_2561.method_43470("Spectate"));
        this.ids = ids;
        this.names = names;
        this.roles = roles;
        this.xs = xs;
        this.ys = ys;
        this.zs = zs;
    }

    public static void open(class_310 mc, List<UUID> ids, List<String> names, List<Integer> roles,
                            List<Double> xs, List<Double> ys, List<Double> zs) {
        SpectateListScreen s = new SpectateListScreen(ids, names, roles, xs, ys, zs);
        current = s;
        mc.method_1507(s);
    }

    /** Builds the list from live world players. */
    public static void openLocal(class_310 mc) {
        // Without a local player or a world, nothing opens.
        if (mc.field_1724 == null || mc.field_1687 == null) return;
        List<UUID> ids = new ArrayList<>();
        List<String> names = new ArrayList<>();
        List<Integer> roles = new ArrayList<>();
        List<Double> xs = new ArrayList<>();
        List<Double> ys = new ArrayList<>();
        List<Double> zs = new ArrayList<>();
        for (class_742 p : mc.field_1687.method_18456()) {
            if (p == mc.field_1724) continue;   // that's us
            // Found players are left out in every mode except INFECTION.
            boolean found = HideSeekGame.getMode() != HideSeekGame.Mode.INFECTION
                    && HideSeekGame.isFound(p.method_5667());
            if (found) continue;
            ids.add(p.method_5667());
            names.add(p.method_7334().getName());
            // Role 1 is stored when method_55693() is below 0.9, otherwise role 2.
            roles.add(p.method_55693() < 0.9f ? 1 : 2);
            xs.add(p.method_23317());
            ys.add(p.method_23318());
            zs.add(p.method_23321());
        }
        open(mc, ids, names, roles, xs, ys, zs);
    }

    @Override
    protected void method_25426() {
        int rows = ids.size();
        // At least one row of height is kept, so an empty list still leaves room under the header.
        // With 3 players: 26 + 66 + 20 + 10 = 122.
        panelH = HEADER_H + Math.max(1, rows) * ROW_H + FOOTER_H + PAD;
        panelX = this.field_22789 / 2 - PANEL_W / 2;
        panelY = Math.max(10, this.field_22790 / 2 - panelH / 2);
        // Follow ends PAD inside the right edge at panelX + 226. Go sits at panelX + 176, and
        // names are clipped at panelX + 168.
        followX = panelX + PANEL_W - PAD - FOLLOW_W;
        goX = followX - BTN_GAP - GO_W;
        nameClipRight = goX - 8;

        int y = panelY + HEADER_H;
        for (int i = 0; i < rows; i++, y += ROW_H) {
            // These are the positions from when the list was built. goTo only falls back to them.
            final double tx = xs.get(i), ty = ys.get(i), tz = zs.get(i);
            final UUID id = ids.get(i);
            method_37063(class_4185.method_46430(class_2561.method_43470("Go"),
                    b -> goTo(id, tx, ty, tz))
                    .method_46434(goX, y, GO_W, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("Follow"),
                    b -> followPlayer(id))
                    .method_46434(followX, y, FOLLOW_W, 18).method_46431());
        }
    }

    /** Re-reads the player's live position at click time so "Go" lands where they are now. */
    private void goTo(UUID id, double fx, double fy, double fz) {
        // goTo searches the world by UUID for a current position. If the player is not found, or
        // there is no world, the stored coordinates are used.
        class_310 mc = class_310.method_1551();
        double x = fx, y = fy, z = fz;
        if (mc.field_1687 != null) {
            for (class_742 p : mc.field_1687.method_18456()) {
                if (p.method_5667().equals(id)) {
                    x = p.method_23317(); y = p.method_23318(); z = p.method_23321();
                    break;
                }
            }
        }
        FreeCam.snapTo(mc, x, y, z);
        method_25419();
    }

    private void followPlayer(UUID id) {
        FreeCam.follow(class_310.method_1551(), id);
        method_25419();
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float partialTick) {
        // Drawn by method_25394 before the panel, so the base render's call doesn't dim it.
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Draw order is dim, texture, tint, borders and header, then super so the buttons sit
        // above the panel, then names last.
        // Flat dim only — the player is watching the game, keep the world visible.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0x30000000);
        ctx.method_25291(PANEL_TEXTURE, panelX, panelY, 0, 0.0F, 0.0F, PANEL_W, panelH, 32, 32);
        // Flat tint so the 32×32 quilted texture blends with the world behind.
        ctx.method_25294(panelX, panelY, panelX + PANEL_W, panelY + panelH, 0x40000000);
        ctx.method_49601(panelX - 1, panelY - 1, PANEL_W + 2, panelH + 2, 0xFF000000);
        ctx.method_49601(panelX, panelY, PANEL_W, panelH, 0x50FFFFFF);

        String head = ids.isEmpty() ? "Nobody left to spectate" : "Spectate";
        ctx.method_25300(this.field_22793, head, panelX + PANEL_W / 2, panelY + PAD - 1, 0xFFFFFFFF);
        ctx.method_25294(panelX + PAD, panelY + HEADER_H - 4,
                panelX + PANEL_W - PAD, panelY + HEADER_H - 3, 0x60FFFFFF);

        super.method_25394(ctx, mouseX, mouseY, delta);

        int y = panelY + HEADER_H;
        // This centres the font height within the 18 px button area. A 9 px font gives (22 - 4 -
        // 9) / 2 + 1 = 5.
        int textY0 = (ROW_H - 4 - this.field_22793.field_2000) / 2 + 1;
        // Clip long names so they can't paint over the Go/Follow buttons.
        ctx.method_44379(panelX + PAD, panelY + HEADER_H, nameClipRight, panelY + panelH - FOOTER_H);
        for (int i = 0; i < ids.size(); i++, y += ROW_H) {
            // Any role other than 2 gets the first marker.
            String dot = roles.get(i) == 2 ? "§c⚔ " : "§a● ";
            ctx.method_25303(this.field_22793, dot + names.get(i), panelX + PAD, y + textY0, 0xFFFFFFFF);
        }
        ctx.method_44380();

        ctx.method_25300(this.field_22793,
                "§7◀/▶ cycle · Go = jump · Follow = F5 · Esc",
                panelX + PANEL_W / 2, panelY + panelH - FOOTER_H + 6, 0xFFAAAAAA);
    }

    @Override
    public void method_25432() {
        if (current == this) current = null;
        super.method_25432();
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
