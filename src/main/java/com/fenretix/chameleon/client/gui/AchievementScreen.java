/*
 * Shows a scrollable window of up to eight achievements from the server snapshot in data, with a
 * showcase button on each unlocked row that sends a "feature" action when the channel can send.
 * The scroll offset is shared by the widget-building method, the wheel handler and the drawing
 * method. scrollBy clamps it and rebuilds the widgets so row buttons follow the visible rows,
 * which is why both methods place row i at top() + 44 + i * 31. Other buttons open QuestScreen
 * with the same parent and data, return to parent, or close through the corner X.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.ProgressDataS2C;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_7919;

/** Full achievement list: client-side catalog rendered from the server snapshot. */
public final class AchievementScreen extends class_437 {
    /**
     * The panel is centred on cx, so its edges are cx - 230 and cx + 230; the close button anchors
     * to the right edge.
     */
    private static final int PANEL_W = 460;

    /**
     * Number of rows shown at once; maxScroll and both row loops depend on it.
     */
    private static final int VISIBLE = 8;

    private final class_437 parent;
    private final ProgressDataS2C data;
    /**
     * Index of the first visible achievement, kept within 0..maxScroll() by scrollBy.
     */
    private int scroll;

    public AchievementScreen(class_437 parent, ProgressDataS2C data) {
        super(class_2561.method_43470("Achievements"));
        this.parent = parent;
        this.data = data;
    }

    public class_437 parent() {
        return parent;
    }

    private int top() {
        // The panel spans top - 10 to top + 320; a height of 480 gives a top of 82, while small
        // windows clamp to 14.
        return Math.max(14, this.field_22790 / 2 - 158);
    }

    private int maxScroll() {
        // For example, 12 achievements give 4, so scroll 4 shows indices 4 to 11; eight or fewer
        // give 0 and disable scrolling.
        return Math.max(0, data.achievements().size() - VISIBLE);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        int rowTop = top() + 44;

        // The last page can hold fewer than VISIBLE rows; an empty list gives 0 and no rows.
        int visible = Math.min(VISIBLE, data.achievements().size() - scroll);
        for (int i = 0; i < visible; i++) {
            ProgressDataS2C.Achievement achievement = data.achievements().get(scroll + i);
            // Locked rows get no button, but i still advances so buttons stay aligned with the
            // drawn rows.
            if (!achievement.unlocked()) {
                continue;
            }
            String label = achievement.featured() ? "On profile" : "Showcase";
            class_4185 button = class_4185.method_46430(class_2561.method_43470(label), press -> {
                if (ClientPlayNetworking.canSend(ProgressActionC2S.ID)) {
                    ClientPlayNetworking.send(new ProgressActionC2S("feature", achievement.id()));
                }
            }).method_46434(cx + 142, rowTop + i * 31 + 4, 72, 20).method_46431();
            // An already featured achievement has nothing left to press.
            button.field_22763 = !achievement.featured();
            button.method_47400(class_7919.method_47407(class_2561.method_43470(
                    "Show this achievement on your public profile.")));
            method_37063(button);
        }

        // The arrow buttons exist only when the list is longer than VISIBLE.
        if (maxScroll() > 0) {
            method_37063(class_4185.method_46430(class_2561.method_43470("\u25b2"),
                    press -> scrollBy(-1)).method_46434(cx - 214, top() + 292, 20, 18).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_43470("\u25bc"),
                    press -> scrollBy(1)).method_46434(cx - 190, top() + 292, 20, 18).method_46431());
        }
        method_37063(class_4185.method_46430(class_2561.method_43470("Quests"), press ->
                field_22787.method_1507(new QuestScreen(parent, data))).method_46434(cx - 104, top() + 292, 100, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), press -> method_25419())
                .method_46434(cx + 4, top() + 292, 100, 20).method_46431());
        // Anchored at the panel's right edge and top - 10, the panel's drawn top; it passes null
        // rather than parent, unlike Back.
        method_37063(CloseXButton.atCorner(cx + PANEL_W / 2, top() - 10, () -> field_22787.method_1507(null)));
    }

    private void scrollBy(int amount) {
        int before = scroll;
        // For example, with scroll 4 and maxScroll 4, pressing down stays at 4, so no rebuild
        // happens.
        scroll = Math.max(0, Math.min(maxScroll(), scroll + amount));
        if (before != scroll) {
            method_41843(); // row buttons belong to the visible window
        }
    }

    @Override
    public boolean method_25401(double mx, double my, double horizontal, double vertical) {
        // Positive vertical scrolls toward the start; the event is consumed only when the list can
        // scroll, otherwise super handles it.
        if (vertical != 0 && maxScroll() > 0) {
            scrollBy(vertical > 0 ? -1 : 1);
            return true;
        }
        return super.method_25401(mx, my, horizontal, vertical);
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        // Translucent body first, then a 2 px accent stripe along the top that CloseXButton is
        // lifted over.
        ctx.method_25294(left, top - 10, cx + PANEL_W / 2, top + 320, 0xE6141020);
        ctx.method_25294(left, top - 10, cx + PANEL_W / 2, top - 8, 0xFFFF6ED6);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        // Unlocked count for the header, taken over the whole list rather than the visible window.
        long unlocked = data.achievements().stream().filter(ProgressDataS2C.Achievement::unlocked).count();

        ctx.method_27534(this.field_22793,
                class_2561.method_43470("\u00a7d\u00a7lACHIEVEMENTS"), cx, top, 0xFFFFFF);
        ctx.method_27534(this.field_22793, class_2561.method_43470("\u00a7f" + unlocked + "\u00a77/\u00a7f"
                + data.achievements().size() + " \u00a78\u00b7 showcase one on your public profile"), cx, top + 16, 0xFFFFFF);

        int visible = Math.min(VISIBLE, data.achievements().size() - scroll);
        for (int i = 0; i < visible; i++) {
            ProgressDataS2C.Achievement a = data.achievements().get(scroll + i);
            int y = top + 44 + i * 31;
            ctx.method_27535(this.field_22793, class_2561.method_43470((a.unlocked() ? "\u00a7d\u2605 \u00a7f"
                    : "\u00a78\u2606 \u00a77") + a.title()
                    + (a.featured() ? " \u00a7d[FEATURED]" : "")), left + 16, y, 0xFFFFFF);
            ctx.method_27535(this.field_22793, class_2561.method_43470("\u00a78" + a.description()
                    + (a.unlocked() ? "" : " \u00a77" + a.progress() + "/" + a.target()
                    + " \u00a78\u00b7 +" + a.xp() + " XP")), left + 32, y + 11, 0xFFFFFF);

            int barW = 252;
            // Progress 3 of target 10 fills round(252 * 0.3) = 76 px; a target of 0 counts as 1 to
            // avoid dividing by zero, and overshoot is capped at full width.
            int filled = Math.round(barW * Math.min(1.0f, (float) a.progress() / Math.max(1L, a.target())));
            ctx.method_25294(left + 32, y + 22, left + 32 + barW, y + 25, 0xFF3A2F52);
            if (filled > 0) {
                ctx.method_25294(left + 32, y + 22, left + 32 + filled, y + 25, 0xFFFF6ED6);
            }
        }
        if (maxScroll() > 0) {
            // One-based range, for example scroll 4 with 8 visible reads "5-12 of 12".
            ctx.method_27535(this.field_22793, class_2561.method_43470("\u00a78" + (scroll + 1) + "-"
                    + (scroll + visible) + " of " + data.achievements().size()), left + 64, top + 297, 0xFFFFFF);
        }
    }

    @Override
    public void method_25419() {
        // Back calls this, so it returns to the screen that opened this one.
        field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }
}
