/*
 * Shows a fixed welcome panel: a title, four numbered start-up lines, the starter reward from
 * ProgressDataS2C, and a hint line. Two buttons sit below, one opening QuestScreen and one
 * closing, plus a corner X. Every position is a hard-coded offset from top(). The backdrop (top -
 * 10 to top + 272) and the button row at top + 244 must be moved by hand if lines are added. Each
 * way out of the screen passes null to method_1507.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.net.ProgressDataS2C;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Welcome panel explaining the game, with a shortcut to the starter journey. */
public final class WelcomeScreen extends class_437 {

    private static final int PANEL_W = 440;
    private final ProgressDataS2C data;

    public WelcomeScreen(ProgressDataS2C data) {
        super(class_2561.method_43470("Welcome to Chameleon"));
        this.data = data;
    }

    private int top() {
        // The backdrop is 282 px tall. Subtracting 142 centres it roughly, and the result is
        // clamped at 24 so the panel starts at least 14 px down.
        return Math.max(24, this.field_22790 / 2 - 142);
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2;
        // QuestScreen gets a null parent. Its Back then opens no screen rather than returning
        // here.
        method_37063(class_4185.method_46430(class_2561.method_43470("View Starter Journey"),
                press -> field_22787.method_1507(new QuestScreen(null, data)))
                .method_46434(cx - 126, top() + 244, 122, 20).method_46431());
        method_37063(class_4185.method_46430(class_2561.method_43470("Play"), press -> method_25419())
                .method_46434(cx + 4, top() + 244, 122, 20).method_46431());
        method_37063(CloseXButton.atCorner(cx + PANEL_W / 2, top() - 10, this::method_25419));
    }

    @Override
    public void method_25420(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25420(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        ctx.method_25294(left, top - 10, cx + PANEL_W / 2, top + 272, 0xF0141020);
        ctx.method_25294(left, top - 10, cx + PANEL_W / 2, top - 7, 0xFF7CFFB2);
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        super.method_25394(ctx, mouseX, mouseY, delta);
        int cx = this.field_22789 / 2;
        int top = top();
        int left = cx - PANEL_W / 2;
        ctx.method_27534(this.field_22793, class_2561.method_43470("\u00a7b\u00a7lWELCOME TO CHAMELEON"), cx, top, 0xFFFFFF);
        ctx.method_27534(this.field_22793, class_2561.method_43470(
                "\u00a77Paint yourself into the map. Hide. Hunt. Survive."), cx, top + 18, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470("\u00a7f\u00a7lSTART HERE"), left + 24, top + 50, 0xFFFFFF);
        String[] lines = {
                "\u00a7a1. \u00a7fUse the paint zone to learn the Skin Studio.",
                "\u00a7a2. \u00a7fStand on the queue pad to join the next public round.",
                "\u00a7a3. \u00a7fHiders paint, camo and lock. Seekers use the Paint Shotgun.",
                "\u00a7a4. \u00a7fDaily quests, achievements and cosmetics live in your menu."
        };
        for (int i = 0; i < lines.length; i++) {
            ctx.method_27535(this.field_22793, class_2561.method_43470(lines[i]), left + 30, top + 72 + i * 22, 0xFFFFFF);
        }
        // This 1 px rule separates the numbered steps from the reward lines. It spans the panel
        // minus 20 px each side.
        ctx.method_25294(left + 20, top + 168, cx + PANEL_W / 2 - 20, top + 169, 0x665F4B7A);
        ctx.method_27535(this.field_22793, class_2561.method_43470("\u00a7dStarter reward: \u00a7f" + data.starterReward()),
                left + 30, top + 184, 0xFFFFFF);
        ctx.method_27535(this.field_22793, class_2561.method_43470(
                "\u00a77Right-click the Chameleon Menu item any time."), left + 30, top + 204, 0xFFFFFF);
    }

    @Override public boolean method_25421() { return false; }

    @Override public void method_25419() { field_22787.method_1507(null); }
}
