package com.fenretix.mechachameleon.client;

import java.util.UUID;

/**
 * Client-side Hide &amp; Seek state: phase and timer, role, game mode, found hiders
 * and missed scores. The phase is driven by the server when it supports it,
 * otherwise by local timers.
 */
public final class HideSeekGame {
    /**
     * Whole seconds. The local fallback multiplies by 20 for ticks, so 45 gives 900.
     */
    public static int hideSeconds = 45;
    public static int seekSeconds = 110;

    /** Live hider/seeker counts pushed by the server. */
    public static volatile int hiders = 0, seekers = 0;
    public static void setCounts(int h, int s) { hiders = h; seekers = s; }

    // Missed scores by player UUID.
    private static final java.util.Map<UUID, Float> MISSED = new java.util.concurrent.ConcurrentHashMap<>();

    /** Hider during the WIN outro. */
    public static boolean isWinFreeze() { return phase == Phase.WIN && isHider(); }

    /** Stores one player's missed score. */
    public static void setMissedScore(UUID id, float score) {
        MISSED.put(id, score);
        var c = net.minecraft.class_310.method_1551();
        // Restart the refresh countdown when another player's score arrives.
        if (c.field_1724 != null && !id.equals(c.field_1724.method_5667()))
            lastRankingRefreshMs = System.currentTimeMillis();
    }

    private static final int RANKING_REFRESH_SEC = 30;
    private static volatile long lastRankingRefreshMs = 0L;

    /** Seconds until the ranking list refreshes, counted from the last refresh. */
    public static int secondsToRankingRefresh() {
        // 0 means no refresh has been recorded yet, so the full period is shown.
        if (lastRankingRefreshMs == 0L) return RANKING_REFRESH_SEC;
        // 12.5 s since the refresh gives 30 − 12 = 18. The clamp keeps clock jumps within 0..30.
        int left = RANKING_REFRESH_SEC - (int) ((System.currentTimeMillis() - lastRankingRefreshMs) / 1000);
        return Math.max(0, Math.min(RANKING_REFRESH_SEC, left));
    }

    public static void clearMissed() { MISSED.clear(); }

    // Players that have been found this round.
    private static final java.util.Set<UUID> FOUND = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** Server rebroadcast of one player's found state. */
    public static void setFound(UUID id, boolean found) {
        if (found) FOUND.add(id); else FOUND.remove(id);
        // Outside Infection, being found locks us in place and opens free-look.
        if (found && mode != Mode.INFECTION) {
            var client = net.minecraft.class_310.method_1551();
            if (client.field_1724 != null && id.equals(client.field_1724.method_5667())) {
                // Lock first: autoSpectate only opens free-look for a locked hider.
                PositionLock.forceOn(client);
                FreeCam.autoSpectate(client);
            }
        }
    }
    public static boolean isFound(UUID id) { return FOUND.contains(id); }

    /** Game variant. */
    public enum Mode { NORMAL, INFECTION, DOUBLE }
    /**
     * Infection until the server sends a mode.
     */
    private static Mode mode = Mode.INFECTION;
    public static Mode getMode() { return mode; }
    public static void setMode(int ordinal) {
        // Out-of-range ordinals are ignored and the current mode is kept.
        if (ordinal >= 0 && ordinal < Mode.values().length) mode = Mode.values()[ordinal];
    }
    public static String modeLabel() {
        return switch (mode) {
            case NORMAL -> "Normal";
            case INFECTION -> "Infection";
            case DOUBLE -> "Double";
        };
    }

    /** Local player's missed score. */
    public static float ownMissedScore() {
        var c = net.minecraft.class_310.method_1551();
        if (c.field_1724 == null) return 0f;
        Float v = MISSED.get(c.field_1724.method_5667());
        return v == null ? 0f : v;
    }

    /** Players ranked by missed score, highest first. */
    public static java.util.List<java.util.Map.Entry<UUID, Float>> missedRanking() {
        java.util.List<java.util.Map.Entry<UUID, Float>> list = new java.util.ArrayList<>(MISSED.entrySet());
        // Highest score first.
        list.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        return list;
    }

    // Last scale sent to the server.
    private static float lastSentScale = 1f;

    // Render-size multiplier chosen for the current round.
    private static float chosenSize = 0.5f;
    public static void setChosenSize(float scale) { chosenSize = scale; }
    // Set when a HIDE round starts; opens the size picker once for hiders.
    private static boolean pendingSizePopup = false;

    public enum Phase { IDLE, HIDE, SEEK, WIN, SEEKERS_WIN }
    private static Phase phase = Phase.IDLE;
    private static int ticksLeft = 0;

    /** Role for the current round. */
    public enum Role { NONE, HIDER, SEEKER }
    private static Role role = Role.NONE;

    // Reveal flourish shown when a role is assigned: full, then fades out.
    private static final int REVEAL_FADE = 30;
    private static final int REVEAL_TOTAL = 70;
    public static Role getRole() { return role; }

    /** Set the chosen role locally and tell the server. */
    public static void setRole(Role r) {
        role = r;
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.mechachameleon.net.RoleUpdateC2S.ID))
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.mechachameleon.net.RoleUpdateC2S(r.ordinal()));
    }

    /** Apply a server-assigned role, start the reveal flourish on a change to hider or
     *  seeker, and mirror the role back to the server. */
    public static void applyAssignedRole(int ordinal) {
        // Invalid ordinals are dropped without changing the role or notifying the server.
        if (ordinal < 0 || ordinal >= Role.values().length) return;
        Role prev = role;
        role = Role.values()[ordinal];
        // Not a hider → turn off hider-only features.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (role != Role.HIDER) {
            PositionLock.forceOff(mc);
            PoseManager.setLocalPose(-1);      // back to standing
            SpiderClimb.forceOff(mc);
            DecoyManager.clearLocal(mc);
        }
        // The flourish restarts only on an actual change into HIDER or SEEKER. A repeat of the
        // same role does not replay it.
        if ((role == Role.HIDER || role == Role.SEEKER) && role != prev) {
            roleRevealTicks = REVEAL_TOTAL;
            roleRevealRole = role;
        }
        // Mirror the assigned role to the server.
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.mechachameleon.net.RoleUpdateC2S.ID))
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.mechachameleon.net.RoleUpdateC2S(role.ordinal()));
    }
    private static int roleRevealTicks = 0;
    private static Role roleRevealRole = Role.NONE;
    public static int roleRevealTicks() { return roleRevealTicks; }
    public static Role roleRevealRole() { return roleRevealRole; }
    /** Reveal intensity 0..1: solid, then fades out over the last REVEAL_FADE ticks. */
    public static float roleRevealAlpha() {
        if (roleRevealTicks <= 0) return 0f;
        // With REVEAL_TOTAL 70 and REVEAL_FADE 30 the reveal is solid for 40 ticks, then linear.
        // At 15 ticks left it is 0.5.
        if (roleRevealTicks >= REVEAL_FADE) return 1f;
        return roleRevealTicks / (float) REVEAL_FADE;
    }
    public static boolean isHider() { return role == Role.HIDER; }
    public static boolean isSeeker() { return role == Role.SEEKER; }
    private static double camDistance = 8.0, camTarget = 8.0;
    // Third-person camera zoom limits.
    private static final double CAM_MIN = 4.0, CAM_MAX = 48.0;

    /** Scroll to pull the third-person camera out/in. */
    public static void addZoom(double amount) {
        camTarget = net.minecraft.class_3532.method_15350(camTarget + amount, CAM_MIN, CAM_MAX);
    }

    /** Camera distance lerped toward the scroll target (smooth zoom). */
    public static double currentZoom() {
        // Each call closes 15% of the gap and stores the result, so zoom speed follows how often
        // this is called.
        camDistance = net.minecraft.class_3532.method_16436(0.15, camDistance, camTarget);
        return camDistance;
    }

    public static final float SHRINK = 0.5f;
    public static final float DEPTH_SQUEEZE = 0.5f;

    private HideSeekGame() {}

    /** Toggles the round. Routes through the server when it supports it; otherwise
     *  runs the client-local fallback. */
    public static void toggle(net.minecraft.class_310 client) {
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.mechachameleon.net.HideSeekToggleC2S.ID)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    com.fenretix.mechachameleon.net.HideSeekToggleC2S.INSTANCE);
            // No local phase change here. Without this return, the local timers would also run.
            return; // server broadcasts the new phase back; applyServerState updates us
        }
        // Fallback: local-only timers.
        serverMode = false;
        if (phase == Phase.IDLE) {
            phase = Phase.HIDE; ticksLeft = hideSeconds * 20;
            announce(client, "§aHIDE! " + hideSeconds + "s");
        } else {
            phase = Phase.IDLE; ticksLeft = 0;
            announce(client, "§7Hide & Seek cancelled");
        }
        // Scale must follow the new phase: the chosen size in a round, 1.0 at IDLE.
        syncScale(client);
    }

    /** Apply the server-authoritative phase broadcast. */
    public static void applyServerState(net.minecraft.class_310 client, int phaseOrdinal, int ticksLeftServer) {
        // While set, local phase advancing stays off; the local fallback in toggle() clears it.
        serverMode = true;
        Phase newPhase = Phase.values()[phaseOrdinal];
        // A repeat of the current phase only resyncs the timer: no announcement and no reset.
        if (newPhase == phase) {
            phase = newPhase;
            ticksLeft = ticksLeftServer;
            return;
        }
        if (newPhase == Phase.HIDE) {
            // New round: fresh slate, and queue the size picker for hiders (opened in tick()).
            MISSED.clear();
            FOUND.clear();
            chosenSize = 0.5f; // default size for the new round
            pendingSizePopup = true;
            announce(client, "§aHIDE! " + (ticksLeftServer / 20) + "s");
        } else if (newPhase == Phase.SEEK) {
            // Starts the ranking countdown fresh for the seek phase.
            lastRankingRefreshMs = System.currentTimeMillis();
            announce(client, "§cSEEKERS GO! " + (ticksLeftServer / 20) + "s");
        } else if (newPhase == Phase.WIN || newPhase == Phase.SEEKERS_WIN) {
            // Outro clock for the fanfare bar (elapsed = total - left).
            outroTotalTicks = ticksLeftServer;
            if (newPhase == Phase.WIN && isHider()) {
                // A surviving hider freezes where they stand.
                PositionLock.forceOn(client);
                // Close free-look, except for a hider that was found and is spectating.
                boolean caught = mode != Mode.INFECTION && client.field_1724 != null
                        && isFound(client.field_1724.method_5667());
                if (!caught) FreeCam.deactivate(client, null);
            }
        } else {
            // Back to IDLE: clear every client-side Hide & Seek state.
            announce(client, "§7Round over");
            fullLobbyReset(client);
        }
        // Assigned after the handlers, so the code above still sees the old phase.
        phase = newPhase;
        ticksLeft = ticksLeftServer;
    }

    /** Clears all local Hide &amp; Seek state when the round returns to IDLE. */
    private static void fullLobbyReset(net.minecraft.class_310 mc) {
        PositionLock.forceOff(mc);
        PoseManager.setLocalPose(-1);          // back to standing
        SpiderClimb.forceOff(mc);
        Camouflage.clearLocal();
        DecoyManager.clearAll();
        CeilingState.clear();
        FreeCam.deactivate(mc, null);          // back to body view
        ClientSkinManager.clearAllSkins();     // drop every player's skin override
    }

    private static boolean serverMode = false; // true once the server drives H&S state

    /** Per-tick update. Phase/timer are server-broadcast when serverMode, else local. */
    public static void tick(net.minecraft.class_310 client) {
        // Players collide with each other during any round, not at IDLE.
        com.fenretix.mechachameleon.CollisionState.playersSolid = phase != Phase.IDLE;
        // Called every tick, but it sends only when the wanted scale changes.
        syncScale(client);
        // Open the size picker for hiders once per HIDE round, when no other screen is open.
        if (pendingSizePopup) {
            // If the round leaves HIDE before the picker could open, the request is dropped rather
            // than kept for a later round.
            if (phase != Phase.HIDE) pendingSizePopup = false;     // round ended first
            else if (isHider() && client.field_1724 != null && client.field_1755 == null) {
                pendingSizePopup = false;
                client.method_1507(new com.fenretix.mechachameleon.client.gui.SizePickerScreen());
            }
        }
        // These counters run before the early return below, so they also tick down at IDLE.
        if (roleRevealTicks > 0) roleRevealTicks--;
        // Whistle countdown (seek phase only).
        if (phase == Phase.SEEK && whistleTicksLeft > 0) whistleTicksLeft--;
        if (phase == Phase.IDLE || client.method_1493()) return;
        if (serverMode) {
            // The server decides phase changes. This countdown only keeps the display moving
            // between broadcasts.
            if (ticksLeft > 0) ticksLeft--;
            return;
        }
        // Local fallback: at zero, HIDE moves to SEEK and any other phase goes back to IDLE.
        if (ticksLeft > 0) { ticksLeft--; return; }
        if (phase == Phase.HIDE) {
            phase = Phase.SEEK; ticksLeft = seekSeconds * 20;
            announce(client, "§cSEEKERS GO! " + seekSeconds + "s");
        } else {
            phase = Phase.IDLE; // round over
            announce(client, "§eTime's up!");
        }
    }

    public static boolean isActive() { return phase != Phase.IDLE; }
    public static Phase getPhase() { return phase; }
    /**
     * Rounds up: 21 ticks gives 2 seconds, 20 gives 1, and 0 gives 0.
     */
    public static int secondsLeft() { return (ticksLeft + 19) / 20; }
    /** Live tick clock (for the outro fanfare bar's elapsed = total - left). */
    public static int rawTicksLeft() { return ticksLeft; }
    private static int outroTotalTicks = 0;
    /** Outro total captured at WIN/SEEKERS_WIN. 0 = unknown. */
    public static int outroTotalTicks() { return outroTotalTicks; }
    /** Whole seconds elapsed in the current timed phase (0 outside one). */
    public static int secondsElapsed() {
        int total = phase == Phase.HIDE ? hideSeconds
                : phase == Phase.SEEK ? seekSeconds : 0;
        // Example: hideSeconds 45 with 301 ticks left gives secondsLeft 16, so 29 elapsed.
        return total - secondsLeft();
    }

    // --- Seeker whistles -----------------------------------------
    // The server owns the cadence; the client only shows a countdown.
    private static int whistleTicksLeft = 0;
    private static int whistlePeriodTicks = 0;
    /** 0/0 = no whistles this round. */
    public static void setWhistle(int ticksLeft, int periodTicks) {
        whistleTicksLeft = ticksLeft;
        whistlePeriodTicks = periodTicks;
    }
    /** Seconds until the next whistle (0 = inactive). */
    public static int whistleSecondsLeft() {
        // No period means whistles are off, whatever count remains.
        return whistlePeriodTicks <= 0 ? 0 : (whistleTicksLeft + 19) / 20;
    }

    public static String label() {
        int s = (ticksLeft + 19) / 20;
        if (phase == Phase.HIDE) return "Time to hide: " + s + "s";
        if (phase == Phase.SEEK) return "Time to seek: " + s + "s";
        return "";
    }

    public static int color() { return phase == Phase.HIDE ? 0xFF55FF55 : 0xFFFF5555; }

    /** Tell the server our render scale (the chosen size for a hider during a round,
     *  1.0 otherwise). Only sent on change. */
    private static void syncScale(net.minecraft.class_310 client) {
        if (client.field_1724 == null) return;
        float want = isActive() && isHider() ? chosenSize : 1f;
        // Exact float comparison holds here because both values are assigned, never computed.
        if (want == lastSentScale) return;
        lastSentScale = want;
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                com.fenretix.mechachameleon.net.ScaleUpdateC2S.ID))
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.mechachameleon.net.ScaleUpdateC2S(want));
    }

    private static void announce(net.minecraft.class_310 client, String msg) {
        if (client.field_1724 != null) client.field_1724.method_7353(
                net.minecraft.class_2561.method_43470(msg), true);
    }

}
