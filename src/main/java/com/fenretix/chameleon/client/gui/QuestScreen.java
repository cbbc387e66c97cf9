/*
 * Shows quest progress from one ProgressDataS2C snapshot: the starter steps and starter reward,
 * then daily and weekly quests, each with a status line and a progress bar. A chain of layout
 * helpers turns the sizes of the step and quest lists into vertical offsets from top(). The button
 * setup and both drawing methods read those same helpers, so buttons stay on the rows where their
 * text is drawn. Pressing Track only sends a ProgressActionC2S. The screen keeps showing the data
 * it was built with, so the Tracked label changes only when the screen is reopened with new data.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.ProgressDataS2C;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** The Quests tab — starter journey, daily/weekly quests, current streak. */
public final class QuestScreen extends class_437 {

    /**
     * The panel spans cx ± 170. The Track column and the progress-bar width are both measured back
     * from its right edge.
     */
    private static final int PANEL_W = 340;
    private static final int STEP_PITCH = 12;
    /**
     * A quest row is twice a step row because it holds a text line, a status line and a bar.
     */
    private static final int QUEST_PITCH = 24;
    private static final int STARTER_HEADER_Y = 32;
    private static final int STEP_Y0 = 46;
    private static final int BUTTON_H = 20;

    private final class_437 parent;
    private final ProgressDataS2C data;

    public QuestScreen(class_437 parent, ProgressDataS2C data) {
        super(class_2561.method_43470("Quests"));
        this.parent = parent;
        this.data = data;
    }

    public class_437 parent() {
        return parent;
    }

    /**
     * All layout offsets are relative to top(). With 3 starter steps, rewardY = 46 + 3 * 12 + 2 =
     * 84, dailyHeaderY = 100 and questY0 = 115.
     */
    private int rewardY() {
        return STEP_Y0 + data.starterSteps().size() * STEP_PITCH + 2;
    }

    private int dailyHeaderY() {
        return rewardY() + 16;
    }

    private int questY0() {
        return dailyHeaderY() + 15;
    }

    /**
     * With 4 quests this continues to 115 + 4 * 24 + 6 = 217, giving panelH = 217 + 20 + 16 = 253.
     */
    private int buttonsY() {
        return questY0() + data.quests().size() * QUEST_PITCH + 6;
    }

    private int panelH() {
        return buttonsY() + BUTTON_H + 16;
    }

    /**
     * This centres the panel vertically and adds 10 because the backdrop starts 10 px above top.
     * It is clamped at 14, so the backdrop never starts above y = 4. For a height of 300 and
     * panelH 253: (300 - 253) / 2 + 10 = 33.
     */
    private int top() {
        return Math.max(14, (this.field_22790 - panelH()) / 2 + 10);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        // Finished quests get no button, but the loop keeps their index i, so later buttons still
        // line up with their drawn rows.
        int questY = top() + questY0();
        // trackX = cx + 170 - 74 = cx + 96. With its 62 px width, the button ends 12 px inside the
        // panel's right edge.
        int trackX = cx + PANEL_W / 2 - 74;
        for (int i = 0; i < data.quests().size(); i++) {
            ProgressDataS2C.Quest quest = data.quests().get(i);
            if (quest.done()) {
                continue;
            }
            String label = quest.id().equals(data.trackedId()) ? "Tracked" : "Track";
            class_4185 track = class_4185.method_46430(class_2561.method_43470(label), press -> {
                // If the channel cannot be sent on, the press does nothing, without any message.
                if (ClientPlayNetworking.canSend(ProgressActionC2S.ID)) {
                    ClientPlayNetworking.send(new ProgressActionC2S("track", quest.id()));
                }
            }).method_46434(trackX, questY + i * QUEST_PITCH + 1, 62, BUTTON_H).method_46431();
            // field_22763 is false only for the quest whose id equals trackedId. That is also the
            // one button labelled Tracked.
            track.field_22763 = !quest.id().equals(data.trackedId());
            method_37063(track);
        }

        // This passes this screen's parent on to AchievementScreen, not this screen.
        method_37063(class_4185.method_46430(class_2561.method_43470("Achievements"), press ->
                field_22787.method_1507(new AchievementScreen(parent, data)))
                .method_46434(cx - 104, top() + buttonsY(), 100, BUTTON_H).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Back"), press -> method_25419())
                .method_46434(cx + 4, top() + buttonsY(), 100, BUTTON_H).method_46431());
        // The corner X passes null to method_1507 instead of returning to parent.
        method_37063(CloseXButton.atCorner(cx + PANEL_W / 2, top() - 10,
                () -> field_22787.method_1507(null)));
    }

    /**
     * A finished quest shows only "claimed". Otherwise it shows progress/target and the XP, e.g.
     * "3/5 · +20 XP".
     */
    private static String statusOf(ProgressDataS2C.Quest quest) {
        return quest.done() ? "\u00a78claimed"
                : "\u00a77" + quest.progress() + "/" + quest.target() + " \u00a78\u00b7 +" + quest.xp() + " XP";
    }

    private void bar(class_332 ctx, int x, int y, int w, int have, int target, int color) {
        // The fraction is capped at 1, and target is floored at 1 so a zero target cannot divide
        // by zero. For w = 100, have 3 and target 5, filled = 60. Any have at or above target
        // fills the whole bar.
        int filled = Math.round(w * Math.min(1f, (float) have / Math.max(1, target)));
        ctx.method_25294(x, y, x + w, y + 4, 0xFF3A2F52);
        if (filled > 0) {
            ctx.method_25294(x, y, x + filled, y + 4, color);
        }
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        int right = cx + PANEL_W / 2;
        // The backdrop starts at top - 10, matching the offset that top() added, and covers
        // panelH.
        ctx.method_25294(left, top - 10, right, top - 10 + panelH(), 0xE6141020);
        ctx.method_25294(left, top - 10, right, top - 8, 0xFF7CFFB2);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        int right = cx + PANEL_W / 2;
        ctx.method_27534(field_22793, class_2561.method_43470("\u00a7a\u00a7lQUESTS"), cx, top, 0xFFFFFF);
        ctx.method_27534(field_22793, class_2561.method_43470("\u00a76\ud83d\udd25 " + data.streak()
                + " day streak \u00a78\u00b7 best " + data.bestStreak()), cx, top + 13, 0xFFFFFF);

        // Starter journey
        ctx.method_27535(field_22793, class_2561.method_43470("\u00a7b\u00a7lSTARTER JOURNEY "
                + "\u00a77\u2014 practice works solo"), left + 14, top + STARTER_HEADER_Y, 0xFFFFFF);
        for (int i = 0; i < data.starterSteps().size(); i++) {
            ProgressDataS2C.StarterStep step = data.starterSteps().get(i);
            ctx.method_27535(field_22793,
                    class_2561.method_43470((step.done() ? "\u00a7a\u2714 \u00a77" : "\u00a78\u25a2 \u00a7f") + step.text()),
                    left + 18, top + STEP_Y0 + i * STEP_PITCH, 0xFFFFFF);
        }
        ctx.method_27535(field_22793, class_2561.method_43470((data.starterComplete() ? "\u00a7a\u2714 Reward claimed: \u00a7f"
                        : "\u00a77Reward: \u00a7d") + data.starterReward()),
                left + 18, top + rewardY(), 0xFFFFFF);

        // Daily + weekly
        ctx.method_27535(field_22793, class_2561.method_43470(
                        "\u00a7a\u00a7lDAILY \u00a78+ \u00a7d\u00a7lWEEKLY \u00a78\u2014 public rounds only"),
                left + 14, top + dailyHeaderY(), 0xFFFFFF);
        // This is the widest status text over all quests, so every bar starts at the same x
        // whatever each quest's own status says.
        int statusW = 0;
        for (ProgressDataS2C.Quest quest : data.quests()) {
            statusW = Math.max(statusW, field_22793.method_27525(class_2561.method_43470(statusOf(quest))));
        }
        int barX = left + 18 + statusW + 8;
        // Bars stop 82 px before the right edge, short of the Track column at right - 74. They are
        // floored at 40 px wide.
        int barW = Math.max(40, right - 82 - barX);
        for (int i = 0; i < data.quests().size(); i++) {
            ProgressDataS2C.Quest quest = data.quests().get(i);
            int y = top + questY0() + i * QUEST_PITCH;
            // A done quest shows the check mark whether it is weekly or daily.
            String prefix = quest.done() ? "\u00a7a\u2714 " : quest.weekly() ? "\u00a7dW " : "\u00a7aD ";
            ctx.method_27535(field_22793, class_2561.method_43470(prefix + "\u00a7f" + quest.text()), left + 18, y, 0xFFFFFF);
            ctx.method_27535(field_22793, class_2561.method_43470(statusOf(quest)), left + 18, y + 11, 0xFFFFFF);
            bar(ctx, barX, y + 14, barW, quest.progress(), quest.target(),
                    quest.weekly() ? 0xFFFF6ED6 : 0xFF7CFFB2);
        }
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * parent can be null, as WelcomeScreen passes it. In that case this call opens no screen.
     */
    @Override
    public void method_25419() {
        field_22787.method_1507(parent);
    }
}
