/*
 * Shows a settings panel with six toggle buttons: three privacy settings sent to the server as
 * social actions, and three accessibility preferences stored locally through ClientPreferences.
 * Each toggle flips its boolean field, pushes the new value, then rebuilds the widgets so its
 * ON/OFF label matches the field. The fields are seeded once in the constructor from the profile
 * snapshot and the stored preferences. Back and closing return to the parent screen, while the
 * corner button clears the screen entirely.
 */
package com.fenretix.chameleon.client.gui;

import com.fenretix.chameleon.client.ClientPreferences;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.SocialActionC2S;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Social/privacy settings sent to the server, plus local accessibility toggles. */
public final class ProfileSettingsScreen extends class_437 {
    private final class_437 parent;
    private final ProfileDataS2C profile;
    /**
     * These start from the profile snapshot and flip as soon as the button is clicked; the screen
     * never waits for a server reply.
     */
    private boolean allowFriends, allowParties, hidePlayers;
    // Local accessibility (ClientPreferences — no server round trip).
    private boolean reducedParticles, reducedMotion, highContrast;
    private static final int ROW_H = 26, WIDTH = 300;

    public ProfileSettingsScreen(class_437 parent, ProfileDataS2C profile) {
        super(class_2561.method_43470("Settings"));
        this.parent = parent;
        this.profile = profile;
        allowFriends = profile.allowFriends();
        allowParties = profile.allowParties();
        hidePlayers = profile.hidePlayers();
        reducedParticles = ClientPreferences.reducedParticles();
        reducedMotion = ClientPreferences.reducedMotion();
        highContrast = ClientPreferences.highContrast();
    }

    /**
     * Centres the panel but keeps its top at least 24 px from the screen edge; for example, a
     * height of 240 gives max(24, -6) = 24.
     */
    private int top() { return Math.max(24, this.field_22790 / 2 - 126); }

    /**
     * Skips sending when the channel can't be used, though the caller has already flipped its
     * field by then.
     */
    private void send(String action, int value) {
        if (ClientPlayNetworking.canSend(SocialActionC2S.ID))
            ClientPlayNetworking.send(new SocialActionC2S(action, profile.target(), value));
    }

    @Override
    protected void method_25426() {
        int cx = this.field_22789 / 2, y = this.top() + 34;
        addToggle(cx, y, "Friend requests", allowFriends, () -> { allowFriends = !allowFriends; send("setting_friends", allowFriends ? 1 : 0); });
        addToggle(cx, y + ROW_H, "Party invites", allowParties, () -> { allowParties = !allowParties; send("setting_parties", allowParties ? 1 : 0); });
        // The label is inverted: it shows ON when hidePlayers is false, while the value sent is
        // hidePlayers itself.
        addToggle(cx, y + ROW_H * 2, "Show hub players", !hidePlayers, () -> { hidePlayers = !hidePlayers; send("setting_hideplayers", hidePlayers ? 1 : 0); });
        // Accessibility toggles — local only.
        addToggle(cx, y + ROW_H * 3, "Reduced particles", reducedParticles,
                () -> { reducedParticles = !reducedParticles; ClientPreferences.setReducedParticles(reducedParticles); });
        addToggle(cx, y + ROW_H * 4, "Reduced motion", reducedMotion,
                () -> { reducedMotion = !reducedMotion; ClientPreferences.setReducedMotion(reducedMotion); });
        addToggle(cx, y + ROW_H * 5, "High-contrast HUD", highContrast,
                () -> { highContrast = !highContrast; ClientPreferences.setHighContrast(highContrast); });
        // The toggles end at top + 34 + 26*5 + 20 = top + 184, and Back sits at top + 26*7 + 8 =
        // top + 190.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Back"), b -> this.field_22787.method_1507(parent))
                .method_46434(cx - 50, this.top() + ROW_H * 7 + 8, 100, 20).method_46431());
        this.method_37063(CloseXButton.atCorner(
                cx + WIDTH / 2, this.top() - 12, () -> this.field_22787.method_1507(null)));
    }

    /**
     * The click runs the flip and then re-initialises the screen with method_41843, rebuilding
     * every button from the current fields; that is how the label text updates.
     */
    private void addToggle(int cx, int y, String label, boolean on, Runnable flip) {
        this.method_37063(class_4185.method_46430(class_2561.method_43470(label + ": " + (on ? "§aON" : "§cOFF")), b -> {
            flip.run();
            this.method_41843();
        }).method_46434(cx - 130, y, WIDTH - 40, 20).method_46431());
    }

    @Override
    public void method_25420(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25420(g, mouseX, mouseY, partial);
        int cx = this.field_22789 / 2, top = this.top();
        // The panel runs from top - 12 to top + 26*8 + 8 = top + 216, which encloses the Back
        // button ending at top + 210.
        g.method_25294(cx - WIDTH / 2, top - 12, cx + WIDTH / 2, top + ROW_H * 8 + 8, 0xD9141020);
        g.method_25294(cx - WIDTH / 2, top - 12, cx + WIDTH / 2, top - 10, 0xFFB35CFF);
    }

    @Override
    public void method_25394(class_332 g, int mouseX, int mouseY, float partial) {
        super.method_25394(g, mouseX, mouseY, partial);
        int cx = this.field_22789 / 2, top = this.top();
        g.method_27534(this.field_22793, class_2561.method_43470("§d§lSETTINGS"), cx, top, 0xFFFFFF);
        g.method_27534(this.field_22793, class_2561.method_43470("§7Privacy and local accessibility"), cx, top + 16, 0xFFFFFF);
    }

    @Override public void method_25419() { this.field_22787.method_1507(parent); }
    /**
     * Returning false keeps the game from pausing while this screen is open.
     */
    @Override public boolean method_25421() { return false; }
}
