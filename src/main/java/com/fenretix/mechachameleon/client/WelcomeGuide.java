package com.fenretix.mechachameleon.client;

import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_5250;
import net.minecraft.class_746;

/**
 * Shows the "how to play" guide the <b>first time</b> a player joins with the mod, and records
 * it so it doesn't open again on join. A marker file in the client config dir is the "seen"
 * flag, so it survives restarts.
 *
 * <p>{@link #show} doubles as the on-demand /chameleonhelp guide: the two ways to start a match
 * as host (instant vs. the full panel), how each role plays, and a wiki link. Host-only buttons
 * are left out for non-hosts.
 */
public final class WelcomeGuide {
    private WelcomeGuide() {}

    private static Path markerFile() {
        // Deleting this file makes the welcome show again on the next join.
        return FabricLoader.getInstance().getConfigDir().resolve("mechachameleon").resolve("seen_welcome");
    }

    private static boolean alreadySeen() {
        // Any error while checking counts as not seen, so the guide shows rather than never
        // appearing.
        try { return Files.exists(markerFile()); } catch (Exception e) { return false; }
    }

    private static void markSeen() {
        // Failures are swallowed; the only effect is that the welcome shows again on the next
        // join.
        try {
            Path f = markerFile();
            Files.createDirectories(f.getParent());
            Files.writeString(f, "seen\n");
        } catch (Exception ignored) {}
    }

    /** Ticks left until the join-welcome opens (40 ≈ 2 s after joining); -1 when not pending. */
    private static int pendingTicks = -1;

    /** Arm the one-time welcome on join (skipped if already seen). */
    public static void onJoin() {
        // Each join re-arms the welcome while the marker is missing, and a pending countdown
        // restarts at 40.
        if (!alreadySeen()) pendingTicks = 40;
    }

    public static void tick(class_310 client) {
        if (pendingTicks < 0) return;
        // Counts down from 40 and fires on the 40th tick.
        if (--pendingTicks <= 0) {
            pendingTicks = -1;
            // If there is no player when the timer runs out, nothing is marked and the welcome
            // waits for the next join.
            if (client.field_1724 != null) {
                show(client, false);
                // Marked only after the guide is shown, so an exit before this point leaves it
                // unseen.
                markSeen(); // shown — don't show again
            }
        }
    }

    /** A clickable chat button that runs {@code cmd}. */
    private static class_5250 runBtn(String label, class_124 color, String cmd, String hover) {
        return class_2561.method_43470(label).method_10862(class_2583.field_24360
                .method_10977(color)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, cmd))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(hover))));
    }

    /** A clickable link that opens a URL in the player's browser. */
    private static class_5250 urlBtn(String label, class_124 color, String url, String hover) {
        return class_2561.method_43470(label).method_10862(class_2583.field_24360
                .method_10977(color)
                .method_10958(new class_2558(class_2558.class_2559.field_11749, url))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(hover))));
    }

    /** The how-to-play guide, printed to the player's chat. */
    public static void show(class_310 client, boolean force) {
        // With no player there is no chat to print to.
        if (client.field_1724 == null) return;
        // host buttons only for op permission level 2+
        boolean canHost = client.field_1724.method_5687(2);
        class_746 me = client.field_1724;
        me.method_7353(class_2561.method_43470("§b§l——— Chameleon: Camo Hide & Seek ———"), false);
        me.method_7353(class_2561.method_43470("§7Disguise as blocks & paintings. Seekers hunt you down. Last chameleon standing wins."), false);

        // ---- START A MATCH — hosts only ----
        if (canHost) {
            me.method_7353(class_2561.method_43470("§fPlay now: ")
                    .method_10852(runBtn("[Start Instant Game]", class_124.field_1060, "/chameleon play",
                            "Auto-pick teams and start a round right where you're standing — zero setup"))
                    .method_10852(class_2561.method_43470("   §fSet up: "))
                    .method_10852(runBtn("[Open Host Panel]", class_124.field_1075, "/mcadmin",
                            "Maps, modes, teams, times — the full host controls")), false);
        } else {
            me.method_7353(class_2561.method_43470("§f▪ Ask the host to start a round §7(they run §e/chameleon play§7)."), false);
        }

        // ---- THE ROLES — everyone ----
        me.method_7353(class_2561.method_43470("§fAs a §aHider§f: §aG§7 paint  §aK§7 camo  §aV§7 climb  §aX§7 lock  §aR§7 emote  §aB§7 free-look"), false);
        me.method_7353(class_2561.method_43470("§fAs a §cSeeker§f: use the §6Paint Shotgun§f — left-click to tag hiders."), false);

        // ---- FULL GUIDE ----
        me.method_7353(class_2561.method_43470("§7Full guide: ")
                .method_10852(urlBtn("[Open Wiki]", class_124.field_1054,
                        "https://docs.example/chameleon/wiki",
                        "Open the how-to-play wiki in your browser"))
                .method_10852(class_2561.method_43470("   §8· type /chameleonhelp to see this again")), false);
        me.method_7353(class_2561.method_43470("\u00a7b\u00a7l\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"), false);
    }
}
