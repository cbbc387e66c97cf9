package com.fenretix.chameleon.client;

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

/**
 * First-launch "how to play" message, shown on the first world join: the essentials, clickable
 * host commands, the controls, and a link to the wiki.
 */
public final class WelcomeGuide {

    private WelcomeGuide() {}

    /**
     * Only the file's existence matters. Its contents are never read.
     */
    private static Path markerFile() {
        return FabricLoader.getInstance().getConfigDir().resolve("chameleon").resolve("seen_welcome");
    }

    private static boolean alreadySeen() {
        // A failed check counts as unseen, so the guide can show again rather than never.
        try { return Files.exists(markerFile()); } catch (Exception e) { return false; }
    }

    /**
     * A failed write is ignored. The guide will then show again on the next join.
     */
    private static void markSeen() {
        try {
            Path f = markerFile();
            Files.createDirectories(f.getParent());
            Files.writeString(f, "seen\n");
        } catch (Exception ignored) {}
    }

    /** Ticks to wait after join before showing, so the chat HUD is ready to receive it. */
    private static int pendingTicks = -1;

    /** Whether the first-join welcome is shown on load. */
    private static boolean enabled = true;

    /** Max ticks to hold the message while a screen is open before showing anyway. */
    private static final int MAX_SCREEN_HOLD_TICKS = 600;
    /**
     * Counts ticks held back behind an open screen. It is reset on join, on disable and when the
     * countdown finishes.
     */
    private static int screenHeldTicks;

    public static boolean isEnabled() { return enabled; }
    /**
     * Disabling cancels a pending show. Re-enabling does not re-arm it; only the next onJoin()
     * does.
     */
    public static void setEnabled(boolean on) { enabled = on; if (!on) { pendingTicks = -1; screenHeldTicks = 0; } }

    public static void onJoin() {
        screenHeldTicks = 0;
        // The marker is checked on every join, so once a show has been recorded no countdown
        // starts.
        if (enabled && !alreadySeen()) pendingTicks = 40;
    }

    public static void tick(class_310 client) {
        if (!enabled || pendingTicks < 0) return;
        // Starting from 40, the guide shows on the 40th tick() call.
        if (--pendingTicks <= 0) {
            // The countdown from onJoin() can land while a screen still covers the world. Hold the
            // welcome until no screen is open (bounded) so it never flashes mid-connect.
            if (client.field_1755 != null && screenHeldTicks < MAX_SCREEN_HOLD_TICKS) {
                screenHeldTicks++;
                // Retries on the next tick. After 600 held ticks, the guide shows even with a
                // screen open.
                pendingTicks = 1;
                return;
            }
            pendingTicks = -1;
            screenHeldTicks = 0;
            // Without a player, the countdown ends without showing or marking, and only the next
            // join re-arms it.
            if (client.field_1724 != null) {
                show(client, false);
                // Marked only after the message was sent, so a join that never displayed it leaves
                // the guide unseen.
                markSeen();
            }
        }
    }

    /** A chat button that runs a slash command on click, with a hover tooltip. */
    private static class_5250 runBtn(String label, class_124 color, String cmd, String hover) {
        return class_2561.method_43470(label).method_10862(class_2583.field_24360.method_10977(color)
                .method_10958(new class_2558(class_2558.class_2559.field_11750, cmd))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(hover))));
    }

    /** A chat button that opens a URL in the system browser, with a hover tooltip. */
    private static class_5250 urlBtn(String label, class_124 color, String url, String hover) {
        return class_2561.method_43470(label).method_10862(class_2583.field_24360.method_10977(color)
                .method_10958(new class_2558(class_2558.class_2559.field_11749, url))
                .method_10949(new class_2568(class_2568.class_5247.field_24342, class_2561.method_43470(hover))));
    }

    /**
     * The essentials, with clickable commands and a link to the WIKI — shown once on first join and
     * replayable any time via /chameleonhelp.
     */
    public static void show(class_310 client, boolean force) {
        if (client.field_1724 == null) return;
        // Only players for whom canHost holds get the clickable host buttons. Everyone else gets a
        // plain instruction.
        boolean canHost = client.field_1724.method_5687(2);
        var pl = client.field_1724;
        pl.method_7353(class_2561.method_43470("§b§l——— Chameleon: Camo Hide & Seek ———"), false);
        pl.method_7353(class_2561.method_43470("§7Disguise as blocks & paintings. Seekers hunt you down. Last chameleon standing wins."), false);
        if (canHost) {
            pl.method_7353(class_2561.method_43470("§fPlay now: ")
                    .method_10852(runBtn("[Start Instant Game]", class_124.field_1060, "/chameleon play",
                            "Auto-pick teams and start a round right where you're standing — zero setup"))
                    .method_10852(class_2561.method_43470("   §fSet up: "))
                    .method_10852(runBtn("[Open Host Panel]", class_124.field_1075, "/mcadmin",
                            "Maps, modes, teams, times — the full host controls")), false);
        } else {
            pl.method_7353(class_2561.method_43470("§f▪ Ask the host to start a round §7(they run §e/chameleon play§7)."), false);
        }
        pl.method_7353(class_2561.method_43470("§fAs a §aHider§f: §aG§7 paint  §aK§7 camo  §aV§7 climb  §aX§7 lock  §aR§7 emote  §aB§7 free-look"), false);
        pl.method_7353(class_2561.method_43470("§fAs a §cSeeker§f: use the §6Paint Shotgun§f — left-click to tag hiders."), false);
        pl.method_7353(class_2561.method_43470("§7Full guide: ")
                .method_10852(urlBtn("[Open Wiki]", class_124.field_1054,
                        "https://wiki.example/chameleon", "Open the how-to-play wiki in your browser"))
                .method_10852(class_2561.method_43470("   §8· type /chameleonhelp to see this again")), false);
        pl.method_7353(class_2561.method_43470("\u00a7b\u00a7l\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014\u2014"), false);
    }
}
