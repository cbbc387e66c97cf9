package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.CosmeticLadder;
import com.fenretix.chameleon.client.SkinPrewarm;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.SocialActionC2S;

import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_407;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;
import net.minecraft.class_8685;

/**
 * The player's social panel: stats, level and XP bar, navigation to quests,
 * achievements, cosmetics and settings, incoming friend requests with
 * Accept / Decline, a scrollable friends list with a per-row "Invite" button
 * for online friends, and Discord / website links below.
 *
 * Another player's profile shows only their stats plus the friend and party
 * buttons.
 *
 * Section positions are derived from one chain (card top, requests block,
 * friends list, link row) shared by widget placement and rendering.
 */
public final class ProfileScreen extends class_437 {

    /**
     * At most three friends show per page. visibleFriendRows can lower this on short screens, but
     * never below one.
     */
    private static final int MAX_VISIBLE_ROWS = 3;
    private static final int ROW_HEIGHT = 20;
    private static final int FACE_SIZE = 16;
    /**
     * Row buttons are 18 high and placed at rowY + 1, so they stay inside a 20-pixel row without
     * touching the next one.
     */
    private static final int ROW_BUTTON_H = 18;

    // The community links (Discord, Website).
    public static final String DISCORD_URL = "https://discord.gg/EXAMPLEINVITE";
    public static final String WEBSITE_URL = "https://hide-and-seek.example";

    private final ProfileDataS2C profile;
    private static int scroll = 0;   // friends-list position; static, so it persists when the screen is reopened

    /** Offset of the divider under the stats block, relative to the card top. */
    private static final int STATS_DIVIDER_Y = 94;
    private static final int ACTION_ROW_Y = 100;
    private static final int LIST_TOP = 150;

    private static final int LINK_W = 110, LINK_GAP = 8;

    public ProfileScreen(ProfileDataS2C profile) {
        super(class_2561.method_43470(profile.self() ? "My Profile" : profile.name()));
        this.profile = profile;
    }

    /**
     * Sends nothing when the server has not registered the social channel, so the click is
     * silently dropped.
     */
    private void action(String action, UUID target, int value) {
        if (ClientPlayNetworking.canSend(SocialActionC2S.ID))
            ClientPlayNetworking.send(new SocialActionC2S(action, target, value));
    }

    /**
     * Sends "open_" + view, e.g. "open_quests", with an empty second argument.
     */
    private void progress(String view) {
        if (ClientPlayNetworking.canSend(ProgressActionC2S.ID))
            ClientPlayNetworking.send(new ProgressActionC2S("open_" + view, ""));
    }

    /** Relay `/party invite <name>` so the (online) friend joins your party. */
    private void invite(String name) {
        // Needs a live client and player. The command text carries no leading slash.
        if (this.field_22787 == null || this.field_22787.field_1724 == null) return;
        this.field_22787.field_1724.field_3944.method_45730("party invite " + name);
        this.method_25419();   // close so the chat prompt is visible
    }

    /** Friends-list paging: max page top so the last page stays full. */
    private int maxScroll() {
        // Largest valid first row that keeps the last page full: 7 friends and 3 rows give 4, so
        // the last page shows friends 5-7.
        return Math.max(0, profile.friendIds().size() - visibleFriendRows());
    }

    private void scrollBy(int rows) {
        int before = scroll;
        // Clamped to [0, maxScroll]. Widgets are rebuilt only on a real change, so the Invite
        // buttons, placed from scroll in method_25426, follow the new page.
        scroll = Math.max(0, Math.min(this.maxScroll(), scroll + rows));
        if (before != scroll) this.method_41843();
    }

    private int cardTop() {
        int requestExtra = profile.self() ? requestBlockHeight() : 0;
        // Centres the card. A self card spans about 254 pixels plus the request block, split
        // evenly above and below; other cards span about 154. E.g. height 480 with two requests
        // (block 70): 240 - (127 + 35) = 78. The floor of 14 keeps the accent strip at top - 12 on
        // screen.
        return Math.max(14, this.field_22790 / 2 - (profile.self() ? 127 + requestExtra / 2 : 77));
    }

    private int requestsTop() {
        // The stats block and the 20-pixel action row sit above this point, 150 below the card
        // top.
        return cardTop() + ACTION_ROW_Y + 50;  // after action row
    }

    private int requestRows() {
        // Only the first two requests get rows and buttons. The rest wait until those are handled.
        return Math.min(2, profile.requestIds().size());
    }

    private int requestBlockHeight() {
        // Two rows give 2 * 20 + 30 = 70. The 30 holds the divider and heading drawn above the
        // rows. With no requests the block takes no space.
        return requestRows() == 0 ? 0 : requestRows() * ROW_HEIGHT + 30;
    }

    private int friendsTop() {
        return requestsTop() + requestBlockHeight();  // after requests (if any)
    }

    /** Page size: as many rows as fit above the links, between 1 and MAX_VISIBLE_ROWS. */
    private int visibleFriendRows() {
        // Space from the list top to 54 above the screen bottom, minus 26 for the link row. E.g.
        // height 480 and list top 298: 480 - 54 - 298 - 26 = 102, which fits 5 rows, capped to 3.
        int space = this.field_22790 - 54 - friendsTop() - 26;  // leave room for links
        return Math.max(1, Math.min(MAX_VISIBLE_ROWS, space / ROW_HEIGHT));
    }

    private int linksTop() {
        int end = friendsTop() + visibleFriendRows() * ROW_HEIGHT + 26;
        int maxEnd = this.field_22790 - 54;  // stay above panel bottom
        // The link row never goes lower than 54 above the bottom, even when the one-row floor
        // would push the list further down.
        return Math.min(end, maxEnd);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int top = cardTop();
        // Another player's profile gets only the friend and party buttons, under the status line
        // that render draws at ACTION_ROW_Y.
        if (!profile.self()) {
            // Another player's profile: just the friend and party buttons.
            this.method_37063(class_4185.method_46430(
                    class_2561.method_43470(profile.friend() ? "Remove Friend" : "Send Friend Request"),
                    b -> this.action(profile.friend() ? "friend_remove" : "friend_request", profile.target(), 0))
                    .method_46434(cx - 110, top + ACTION_ROW_Y + 14, 105, 20).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Party Invite"), b -> this.invite(profile.name()))
                    .method_46434(cx + 5, top + ACTION_ROW_Y + 14, 105, 20).method_46431());
            this.addCloseButton();
            return;
        }

        // --- Navigation row at y=top+ACTION_ROW_Y, below the stats block ---
        final int modW = 74, modGap = 4;
        // Four 74-wide buttons with three 4-pixel gaps span 308, so the row starts at cx - 154.
        final int modStartX = cx - ((modW * 4) + modGap * 3) / 2;
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Quests"), b -> this.progress("quests"))
                        .method_46434(modStartX, top + ACTION_ROW_Y, modW, 20).method_46431());
        this.method_37063(
                class_4185.method_46430(class_2561.method_43470("Achievements"), b -> this.progress("achievements"))
                        .method_46434(modStartX + modW + modGap, top + ACTION_ROW_Y, modW, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Cosmetics"),
                        b -> this.field_22787.method_1507(new CosmeticScreen()))
                .method_46434(modStartX + (modW + modGap) * 2, top + ACTION_ROW_Y, modW, 20).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Settings"),
                        b -> this.field_22787.method_1507(new ProfileSettingsScreen(this, profile)))
                .method_46434(modStartX + (modW + modGap) * 3, top + ACTION_ROW_Y, modW, 20).method_46431());

        // --- Friends: one page of rows, each online friend with an [Invite]. ---
        scroll = Math.max(0, Math.min(scroll, this.maxScroll()));
        // scroll was clamped just above, because the list may have shrunk, or belong to another
        // profile, since the static value was last set.
        int start = scroll;
        // Stops at the page size or the end of the list, whichever comes first.
        for (int i = 0; i < this.visibleFriendRows() && start + i < profile.friendIds().size(); i++) {
            ProfileDataS2C.Person f = profile.friendRow(start + i);
            int rowY = friendsTop() + i * ROW_HEIGHT;   // row content spans ~[rowY, rowY+16]; buttons sit on top
            if (f.online()) {
                // Invite sits at cx + 105. The row's status text ends at cx + 99, leaving a
                // 6-pixel gap.
                this.method_37063(
                        class_4185.method_46430(class_2561.method_43470("Invite"), b -> this.invite(f.name()))
                                .method_46434(cx + 105, rowY + 1, 60, ROW_BUTTON_H).method_46431());
            }
        }
        // Paging arrows appear only when there is more than one page. They sit left of the
        // heading, which starts at cx - 120.
        if (this.maxScroll() > 0) {
            this.method_37063(class_4185.method_46430(class_2561.method_43470("▲"), b -> this.scrollBy(-1))
                    .method_46434(cx - 165, friendsTop() - 18, 18, 16).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("▼"), b -> this.scrollBy(1))
                    .method_46434(cx - 145, friendsTop() - 18, 18, 16).method_46431());
        }

        // --- Incoming requests (above the friends heading). -------------
        int reqRow = requestsTop();
        for (int i = 0; i < this.requestRows(); i++) {
            ProfileDataS2C.Person r = profile.requestRow(i);
            int y = reqRow + i * ROW_HEIGHT;
            // Each button sends the id of its own row's request. The lambdas capture that id when
            // the widgets are built.
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Accept"),
                            b -> this.action("friend_accept", r.id(), 0))
                    .method_46434(cx + 42, y + 1, 60, ROW_BUTTON_H).method_46431());
            this.method_37063(class_4185.method_46430(class_2561.method_43470("Decline"),
                            b -> this.action("friend_decline", r.id(), 0))
                    .method_46434(cx + 105, y + 1, 60, ROW_BUTTON_H).method_46431());
        }

        this.addLinkButtons();

        this.addCloseButton();
    }

    /** Discord/Website as a labeled button row, each opening a confirm-link
     * prompt, with the URL as tooltip. */
    private void addLinkButtons() {
        final int cx = this.field_22789 / 2;
        final int y = linksTop();
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Discord"),
                        b -> class_407.method_49623(this, DISCORD_URL))
                .method_46434(cx - 4 - LINK_W, y, LINK_W, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470(DISCORD_URL))).method_46431());
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Website"),
                        b -> class_407.method_49623(this, WEBSITE_URL))
                .method_46434(cx + 4, y, LINK_W, 20)
                .method_46436(class_7919.method_47407(class_2561.method_43470(WEBSITE_URL))).method_46431());
    }

    private void addCloseButton() {
        // Placed at the card's right edge and the panel top, which render draws at cardTop - 12.
        this.method_37063(CloseXButton.atCorner(this.field_22789 / 2 + 175, this.cardTop() - 12, this::method_25419));
    }

    /** The skin textures for a social-row head, taken from SkinPrewarm's cache. */
    private class_8685 face(ProfileDataS2C.Person p) {
        return SkinPrewarm.face(p.id(), p.name(), p.skin(), p.skinSignature()).get();
    }

    /** Draw one social row: the player's face (base and hat layer), then the name. */
    private void drawRow(class_332 g, ProfileDataS2C.Person p, int x, int y) {
        this.drawRow(g, p, x, y, 0);
    }

    /** {@code statusRight} > 0 when the row has room: online status
     * ("In hub" green / other online status yellow / gray offline) right-aligns
     * against it so the name stays readable and rows scan as a system. */
    private void drawRow(class_332 g, ProfileDataS2C.Person p, int x, int y, int statusRight) {
        class_2960 skin = this.face(p).comp_1626();
        // The base face is the 8x8 region at (8, 8) of the 64x64 skin, scaled to 16x16. The hat
        // layer at (40, 8) is drawn second so it covers the base.
        g.method_25293(skin, x, y, FACE_SIZE, FACE_SIZE, 8.0F, 8.0F, 8, 8, 64, 64);
        g.method_25293(skin, x, y, FACE_SIZE, FACE_SIZE, 40.0F, 8.0F, 8, 8, 64, 64);
        // The name starts past the 16-pixel face plus a 6-pixel gap, and y + 4 centres it on the
        // face. It is white when online and gray when offline.
        g.method_27535(this.field_22793, class_2561.method_43470((p.online() ? "§f" : "§7") + p.name()), x + FACE_SIZE + 6, y + 4, 0xFFFFFF);
        if (statusRight > 0 && !p.status().isBlank()) {
            // Offline is always dark gray. Online is green only for a status starting with "In
            // hub", and yellow otherwise.
            String color = !p.online() ? "§8" : p.status().startsWith("In hub") ? "§a" : "§e";
            String status = color + p.status();
            g.method_27535(this.field_22793, class_2561.method_43470(status),
                    statusRight - this.field_22793.method_1727(status), y + 4, 0xFFFFFF);
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double sx, double sy) {
        // Only your own scrollable list takes the wheel. Wheel up (sy > 0) moves one row toward
        // the top. Anything else goes to the default handling.
        if (profile.self() && this.maxScroll() > 0 && sy != 0) {
            this.scrollBy(sy > 0 ? -1 : 1);
            return true;
        }
        return super.method_25401(mx, my, sx, sy);
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        // Arrow keys page only when the list scrolls. Other keys, and arrows on a short list, fall
        // through.
        if (profile.self() && this.maxScroll() > 0) {
            if (key == 264) {  // down arrow
                this.scrollBy(1);
                return true;
            }
            if (key == 265) {  // up arrow
                this.scrollBy(-1);
                return true;
            }
        }
        return super.method_25404(key, scan, mods);
    }

    /** A slim proportional scrollbar for the friends list so you can SEE
     * there is more than the visible page and where you are in it. */
    private void drawFriendsScrollbar(class_332 g, int x, int y, int height, int total) {
        // This early return guarantees that total exceeds the page size, so the division below
        // never gets a zero divisor.
        if (this.maxScroll() <= 0) return;
        g.method_25294(x, y, x + 4, y + height, 0x60000000);
        // The thumb is proportional with a 10-pixel floor. A 60-high track, 3 rows and 10 friends
        // give 18; at scroll 7 of 7 it spans y + 42 to y + 60.
        int thumbHeight = Math.max(10, height * this.visibleFriendRows() / total);
        int thumbTop = y + Math.round((height - thumbHeight)
                * (scroll / (float) this.maxScroll()));
        g.method_25294(x, thumbTop, x + 4, thumbTop + thumbHeight, 0xFFB35CFF);
    }

    /** XP bar: how full the current level is and how far to the next, plus
     * the next cosmetic unlock when there is one. */
    private void drawXpBar(class_332 g, int cx, int y) {
        // Negative progress reads as zero and need is at least 1, so the division is always
        // defined, and the fill is capped at the full bar. E.g. 150 of 600 fills 55 of 220 pixels.
        long into = Math.max(0L, profile.xpInto());
        long need = Math.max(1L, profile.xpNeed());
        final int barW = 220, barH = 6;
        int bx = cx - barW / 2;
        int filled = (int) Math.round(barW * Math.min(1.0, into / (double) need));
        g.method_25294(bx - 1, y - 1, bx + barW + 1, y + barH + 1, 0xFF241C33);   // frame
        g.method_25294(bx, y, bx + barW, y + barH, 0xFF3A2F52);                   // track
        if (filled > 0)
            g.method_25294(bx, y, bx + filled, y + barH, 0xFF7CFFB2);             // fill
        String label = into + " / " + need + " XP  §8→ §7Lvl " + (profile.level() + 1);
        // Only the text after the first ':' of the unlock is shown. With no ':', indexOf gives -1
        // and the whole string stays.
        String nextCos = CosmeticLadder.nextAfter(profile.level());
        if (nextCos != null)
            label += " §8· §dNext " + nextCos.substring(nextCos.indexOf(':') + 1)
                    + " L" + CosmeticLadder.levelFor(nextCos);
        g.method_27534(this.field_22793, class_2561.method_43470("§7" + label), cx, y + barH + 2, 0xFFFFFF);
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25420(g, mouseX, mouseY, partial);  // vanilla dims the world behind the GUI
        int cx = this.field_22789 / 2;
        int top = this.cardTop();
        int left = cx - 175, right = cx + 175;
        // Panel background: full card height for self-profile;
        // less tall for non-self.
        int bottom = profile.self() ? linksTop() + 26 : top + ACTION_ROW_Y + 46;
        // A self panel ends 26 below the link row top (20-pixel buttons plus padding). Other
        // panels end 46 below the action row, 12 below their buttons.
        g.method_25294(left, top - 12, right, bottom, 0xD9141020);
        g.method_25294(left, top - 12, right, top - 10, 0xFFB35CFF); // accent strip
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);  // the background and panel, then the buttons
        int cx = this.field_22789 / 2;
        int top = this.cardTop();
        int left = cx - 175, right = cx + 175;
        // Divider between the stats block and the action row.
        g.method_25294(left, top + STATS_DIVIDER_Y, right, top + STATS_DIVIDER_Y + 1, 0x665F4B7A);
        g.method_27534(this.field_22793, class_2561.method_43470("§d§l" + profile.name()), cx, top, 0xFFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470(
                "§fLevel §a" + profile.level() + " §8· §fHiding §e" + profile.hidingPoints()
                        + " §8· §fWins §b" + profile.wins()), cx, top + 20, 0xFFFFFF);
        this.drawXpBar(g, cx, top + 34);
        g.method_27534(this.field_22793, class_2561.method_43470(
                "§fBest match §6" + profile.bestHidingPoints() + " pts §8· §fGames §7" + profile.games()), cx, top + 56, 0xFFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470(
                "§fStreak §6" + profile.winstreak() + " §8· §fBest streak §6" + profile.bestWinstreak()), cx, top + 68, 0xFFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470("§7" + profile.achievement()), cx, top + 80, 0xFFFFFF);
        // Other profiles stop after the friend status line, with no requests, list or links.
        if (!profile.self()) {
            g.method_27534(this.field_22793, class_2561.method_43470(
                    profile.friend() ? "§aAlready friends" : "§7Not friends"), cx, top + ACTION_ROW_Y, 0xFFFFFF);
            return;
        }
        // --- Incoming FRIEND REQUESTS (only when there are some) -------
        if (!profile.requestIds().isEmpty()) {
            int reqRow = requestsTop();
            g.method_25294(left + 10, reqRow - 24, right - 10, reqRow - 23, 0x445F4B7A);   // divider
            g.method_27535(this.field_22793, class_2561.method_43470("§e§lFRIEND REQUESTS"), cx - 165, reqRow - 18, 0xFFFFFF);
            // The header shows whenever any request exists, but rows stop at the two from
            // requestRows.
            for (int i = 0; i < this.requestRows(); i++)
                this.drawRow(g, profile.requestRow(i), cx - 165, reqRow + i * ROW_HEIGHT + 2);
        }

        // --- FRIENDS heading (with paging info when scrollable). --------
        int fTop = friendsTop();
        g.method_25294(left + 10, fTop - 24, right - 10, fTop - 23, 0x445F4B7A);   // divider
        int total = profile.friendIds().size();
        String friendsHeader = "§b§lFRIENDS §7(" + total + ")";
        // The range is 1-based: scroll 4, 3 rows and 7 friends read "5-7 of 7".
        if (this.maxScroll() > 0)
            friendsHeader += " §8" + (scroll + 1) + "-" + Math.min(total, scroll + this.visibleFriendRows()) + " of " + total;
        g.method_27535(this.field_22793, class_2561.method_43470(friendsHeader), cx - 120, fTop - 18, 0xFFFFFF);

        if (profile.friendIds().isEmpty()) {
            // Discoverable empty state — teach the two ways to add a friend right where they look.
            g.method_27535(this.field_22793, class_2561.method_43470("§7Nobody yet — right-click a player in the hub,"), cx - 165, fTop + 4, 0xFFFFFF);
            g.method_27535(this.field_22793, class_2561.method_43470("§7or type §f/friend add <name>§7."), cx - 165, fTop + 16, 0xFFFFFF);
        }
        int start = scroll;
        for (int i = 0; i < this.visibleFriendRows() && start + i < total; i++)
            this.drawRow(g, profile.friendRow(start + i), cx - 165, fTop + i * ROW_HEIGHT + 2, cx + 99);
        this.drawFriendsScrollbar(g, right - 6, fTop, this.visibleFriendRows() * ROW_HEIGHT, total);
        // Links row: faint divider above it.
        g.method_25294(left + 10, linksTop() - 8, right - 10, linksTop() - 7, 0x445F4B7A);
    }
}
