package com.fenretix.chameleon.client;

/**
 * Client-side Hide &amp; Seek state.
 *
 * <p>The round flow is SERVER-MANAGED when the server supports it
 * ({@link #applyServerState}) so every client stays in sync. A purely
 * local/offline toggle ({@link #toggle}) still works with its own countdown.
 *
 * <ul>
 *   <li><b>IDLE</b> — inactive.</li>
 *   <li><b>HIDE</b> — the hide timer counts down.</li>
 *   <li><b>SEEK</b> — when the hide timer ends the <b>seek</b> timer starts.</li>
 *   <li>Back to <b>IDLE</b> when the seek timer also ends.</li>
 * </ul>
 *
 * <p>A one-shot action-bar message is shown on each phase change.
 *
 * <p>The role (hider / seeker) is <b>server-assigned</b> when a server runs the
 * game, delivered via {@link #applyAssignedRole}.
 *
 * <p>{@code MISSED}, {@code FOUND} and {@code ROSTER} are concurrent collections
 * because packets may land off the client thread.
 */
public final class HideSeekGame {

    /** Per-round timer lengths in seconds for the local fallback. */
    public static int hideSeconds = 45;
    public static int seekSeconds = 110;

    /** Connected hider / seeker counts, set by the server. */
    public static volatile int hiders = 0;
    public static volatile int seekers = 0;

    /** Set the connected hider / seeker counts from the server. */
    public static void setCounts(int hiderCount, int seekerCount) {
        hiders = hiderCount;
        seekers = seekerCount;
    }

    /** Last-round <b>missed</b> score per player (highest first when ranked). */
    private static final java.util.Map<java.util.UUID, Float> MISSED = new java.util.concurrent.ConcurrentHashMap<>();

    /** Seconds the leaderboard waits between re-rankings. */
    private static final int RANKING_REFRESH_SEC = 30;
    /** When the missed-ranking last updated (client clock) — drives the sidebar countdown. */
    private static volatile long lastRankingRefreshMs = 0L;

    /** Set the missed score for a player. */
    public static void setMissedScore(java.util.UUID id, float score) {
        MISSED.put(id, score);
        // Someone else's score arriving means the ranking re-sorted — restart the
        // countdown. Our own score doesn't count.
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1724 != null && !id.equals(c.field_1724.method_5667())) {
            lastRankingRefreshMs = System.currentTimeMillis();
        }
    }

    /** Seconds until the next leaderboard refresh (0..{@value #RANKING_REFRESH_SEC}). */
    public static int secondsToRankingRefresh() {
        // Zero means no ranking update yet on this connection. The formula below would otherwise
        // turn a huge elapsed time into 0, so report the full period instead.
        if (lastRankingRefreshMs == 0L) return RANKING_REFRESH_SEC;
        // Elapsed time is truncated to whole seconds: refreshed 12.9 s ago gives 30 - 12 = 18. The
        // min clamp covers a clock that stepped backwards.
        int left = RANKING_REFRESH_SEC - (int) ((System.currentTimeMillis() - lastRankingRefreshMs) / 1000L);
        return Math.max(0, Math.min(RANKING_REFRESH_SEC, left));
    }

    /** Clear stored scores (between rounds). */
    public static void clearMissed() { MISSED.clear(); }

    /** Players caught this round — for the "Eliminated" stat. */
    private static final java.util.Set<java.util.UUID> FOUND = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** Set a player's caught state (server-broadcast). */
    public static void setFound(java.util.UUID id, boolean found) {
        // The collision model is updated for every player, before the check for whether this is
        // us.
        com.fenretix.chameleon.CollisionState.setCaught(id, found);
        if (found) FOUND.add(id); else FOUND.remove(id);
        // Becoming caught locks us in place and switches to spectator cam,
        // except in Infection.
        if (found && mode != Mode.INFECTION) {
            net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
            if (client.field_1724 != null && id.equals(client.field_1724.method_5667())) {
                PositionLock.forceOn(client);
                FreeCam.autoSpectate(client);
                com.fenretix.chameleon.client.hud.GameHud.showHint(
                        com.fenretix.chameleon.client.hud.GameHud.spectateHint(), 2200L);
            }
        }
    }

    /** Whether this player has been caught this round. */
    public static boolean isFound(java.util.UUID id) {
        return FOUND.contains(id);
    }

    /** Hiders eliminated this round. Infection: no count. */
    public static int eliminatedHiders() {
        // In Infection caught players are still recorded in FOUND; they are just not counted.
        return mode == Mode.INFECTION ? 0 : FOUND.size();
    }

    /** Live lobby roles (player uuid → HideSeekGame.Role ordinal), pushed by the server. */
    private static final java.util.Map<java.util.UUID, Integer> ROSTER = new java.util.concurrent.ConcurrentHashMap<>();

    public static void setRoster(java.util.List<java.util.UUID> ids, java.util.List<Integer> roles) {
        // Full replacement: anyone missing from the new lists reads as NONE through roleOf.
        ROSTER.clear();
        // Also feed the collision model — but only PLAYING players count
        // (NONE = spectator, passes through).
        java.util.List<java.util.UUID> roled = new java.util.ArrayList<>();
        // Lists of unequal length are paired up to the shorter one, and the extra entries are
        // dropped.
        for (int i = 0; i < ids.size() && i < roles.size(); i++) {
            ROSTER.put(ids.get(i), roles.get(i));
            int role = roles.get(i);
            // 1 and 2 are the HIDER and SEEKER ordinals, so reordering Role breaks this filter.
            if (role == 1 || role == 2) roled.add(ids.get(i)); // HIDER / SEEKER only
        }
        com.fenretix.chameleon.CollisionState.setRoles(roled);
    }
    /** A player's roster role (HideSeekGame.Role ordinal) or 0 = NONE. */
    public static int roleOf(java.util.UUID id) { return ROSTER.getOrDefault(id, 0); }

    /** The game mode — set by the server via {@link #setMode}. Defaults to INFECTION. */
    public enum Mode { NORMAL, INFECTION, DOUBLE, SUDDEN_DEATH }
    /**
     * Until setMode arrives the mode is INFECTION, and resetConnection restores the same default.
     */
    private static Mode mode = Mode.INFECTION;
    public static final float SHRINK = 0.5F;
    public static final float DEPTH_SQUEEZE = 1.0F;
    public static Mode getMode() { return mode; }
    /** Apply the server's mode from its ordinal (out-of-range → ignored). */
    public static void setMode(int ordinal) {
        // Ordinals index Mode.values(), so the client's enum order must match the server's.
        if (ordinal >= 0 && ordinal < Mode.values().length) mode = Mode.values()[ordinal];
    }
    public static String modeLabel() {
        // This switch expression covers every constant, so adding a Mode without a case will not
        // compile.
        return switch (mode) {
            case NORMAL -> "Normal";
            case INFECTION -> "Infection";
            case DOUBLE -> "Double";
            case SUDDEN_DEATH -> "Sudden Death";
        };
    }
    /** This player's current-round missed score. */
    public static float ownMissedScore() {
        net.minecraft.class_310 c = net.minecraft.class_310.method_1551();
        if (c.field_1724 == null) return 0f;
        Float v = MISSED.get(c.field_1724.method_5667());
        return v == null ? 0f : v;
    }
    /** All players with a stored score, highest missed first. */
    public static java.util.List<java.util.Map.Entry<java.util.UUID, Float>> missedRanking() {
        // Sorting a copy leaves the live map untouched, and concurrent puts cannot break the copy.
        java.util.List<java.util.Map.Entry<java.util.UUID, Float>> list = new java.util.ArrayList<>(MISSED.entrySet());
        // Descending order. Float.compare ranks NaN above every number, so a NaN score sorts
        // first. Ties come out in no fixed order.
        list.sort((a, b) -> Float.compare(b.getValue(), a.getValue()));
        return list;
    }

    /** True while we're a hider in the WIN phase (held in place by PositionLock). */
    public static boolean isWinFreeze() { return phase == Phase.WIN && isHider(); }

    /** The last scale we pushed to the server (sync only on change). */
    private static float lastSentScale = 1.0f;
    /** The hider's chosen size for this round — set by the size-picker. */
    private static float chosenSize = 0.5f;
    /** Set on HIDE announce; consumed by tick() so the size-picker opens while in-world. */
    private static boolean pendingSizePopup = false;
    /**
     * Not clamped: the value goes straight through syncScale to the server.
     */
    public static void setChosenSize(float scale) { chosenSize = scale; }

    /**
     * Ordinals arrive from the server in applyServerState, so this order must match the server's.
     */
    public enum Phase { IDLE, HIDE, SEEK, WIN, SEEKERS_WIN }

    private static Phase phase = Phase.IDLE;
    /** Ticks left in the current phase. */
    private static int ticksLeft = 0;
    /** Ticks since the current phase began. */
    private static int phaseElapsedTicks = 0;
    /** Total length of the current outro (WIN/SEEKERS_WIN), snapshotted on entry. */
    private static int outroTotalTicks = 0;

    /** Whistle state — server-pushed, ticked locally so the sidebar countdown
     *  runs smoothly between pulses. 0 period = no whistle. */
    private static int whistleTicksLeft = 0, whistlePeriodTicks = 0;
    /** (Re)sync the whistle state. */
    public static void setWhistle(int ticksLeft, int periodTicks) {
        // A period of 0 or less hides the whistle readout whatever ticksLeft holds.
        whistleTicksLeft = ticksLeft; whistlePeriodTicks = periodTicks;
    }
    /** Seconds until the next seeker whistle, or 0 if this server has none. */
    public static int whistleSecondsLeft() {
        // Rounds up to whole seconds: 21 ticks gives 2, 20 gives 1, 0 gives 0.
        return whistlePeriodTicks <= 0 ? 0 : (whistleTicksLeft + 19) / 20;
    }

    /**
     * True once the server has sent a phase — from then on tick() only counts
     * the timer down and the server's broadcasts drive the phase changes.
     */
    private static boolean serverMode = false;

    /** Whether the round is currently driven by real-server state (vs the local fallback). */
    public static boolean isServerManaged() { return serverMode; }

    /** Which team this client is on. */
    public enum Role { NONE, HIDER, SEEKER }

    private static Role role = Role.NONE;

    public static Role getRole() { return role; }

    /**
     * Request a role change. If the server accepts role requests, the request is
     * sent there and false is returned (the server's packet will set it) —
     * otherwise the role is set locally and true is returned.
     */
    public static boolean requestRole(Role requested) {
        // When the channel is open nothing changes locally. The role only moves once
        // applyAssignedRole runs.
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .canSend(com.fenretix.chameleon.net.RoleUpdateC2S.ID)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    new com.fenretix.chameleon.net.RoleUpdateC2S(requested.ordinal()));
            return false;
        }
        // In the offline path the role changes with no reveal banner and without shedding hider
        // powers.
        role = requested;
        return true;
    }

    /** Apply the role the server assigned (out-of-range ordinals are ignored). */
    public static void applyAssignedRole(int ordinal) {
        if (ordinal < 0 || ordinal >= Role.values().length) return;
        Role prev = role;
        role = Role.values()[ordinal];
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // This also runs when the role did not change, so repeated NONE or SEEKER assignments
        // re-apply the force-offs.
        if (role != Role.HIDER) {
            // Anyone no longer a Hider sheds the hider-only powers immediately.
            PositionLock.forceOff(client);
            PoseManager.setLocalPose(-1);
            SpiderClimb.forceOff(client);
            // Clear our decoy, except in Infection.
            if (mode != Mode.INFECTION) DecoyManager.clearLocal(client);
        }
        // The banner restarts only on a real change to HIDER or SEEKER. Becoming NONE shows
        // nothing.
        if ((role == Role.HIDER || role == Role.SEEKER) && role != prev) {
            roleRevealTicks = REVEAL_TOTAL;
            roleRevealRole = role;
        }
    }

    // ── Role reveal: banner on assignment ───────────────────────────────────
    // Fires whenever we become a hider or seeker; ticks down in tick().
    private static final int REVEAL_FADE = 30;   // fade out over the last 1.5s
    /**
     * At 20 ticks per second, 70 ticks is 3.5 s on screen, and the last 30 of those fade.
     */
    private static final int REVEAL_TOTAL = 70;  // 3.5s on screen
    private static int roleRevealTicks = 0;
    private static Role roleRevealRole = Role.NONE;
    public static int roleRevealTicks() { return roleRevealTicks; }
    /** The role being revealed. */
    public static Role roleRevealRole() { return roleRevealRole; }
    /** 0..1 fade factor — full through the hold, then fades out the last 1.5s. */
    public static float roleRevealAlpha() {
        if (roleRevealTicks <= 0) return 0f;
        // With 15 ticks left the alpha is 15 / 30 = 0.5. At 30 ticks or more it is fully opaque.
        return roleRevealTicks >= REVEAL_FADE ? 1f : roleRevealTicks / (float) REVEAL_FADE;
    }

    public static boolean isHider()  { return role == Role.HIDER;  }
    public static boolean isSeeker() { return role == Role.SEEKER; }

    // ── Third-person camera zoom (mouse wheel) ─────────────────────────────────
    // The wheel sets the target distance; the rendered distance eases toward it
    // each frame so zooming feels smooth.
    private static double camDistance = 8.0;   // smoothed distance actually rendered
    private static double camTarget = 8.0;     // target distance (set by the wheel)
    private static final double CAM_MIN = 4.0;
    private static final double CAM_MAX = 48.0;

    /** Add to the zoom target, clamped to [CAM_MIN, CAM_MAX]. */
    public static void addZoom(double amount) {
        // Only the target is clamped. The rendered distance reaches it gradually through
        // currentZoom.
        camTarget = net.minecraft.class_3532.method_15350(camTarget + amount, CAM_MIN, CAM_MAX);
    }

    /** Eases the rendered distance toward the target and returns it (call once per frame). */
    public static double currentZoom() {
        // Each call closes 15% of the remaining gap, so from 8 toward 48 the first call gives 14.
        // Calling more than once per frame speeds up the ease.
        camDistance = net.minecraft.class_3532.method_16436(0.15, camDistance, camTarget);
        return camDistance;
    }

    private HideSeekGame() {}

    /**
     * Clear all per-connection round state on disconnect. {@code HideSeekGame} is
     * a static holder that outlives the server connection, so without this a
     * leftover non-IDLE phase / HIDER role from a previous session would carry
     * over onto a fresh server join.
     */
    public static void resetConnection() {
        // These must match the field initialisers; any new round state needs resetting here too.
        // hideSeconds and seekSeconds are kept.
        hiders = 0; seekers = 0;
        MISSED.clear(); FOUND.clear(); ROSTER.clear();
        lastRankingRefreshMs = 0L;
        mode = Mode.INFECTION; lastSentScale = 1.0f; chosenSize = 0.5f; pendingSizePopup = false;
        phase = Phase.IDLE; ticksLeft = 0; phaseElapsedTicks = 0; outroTotalTicks = 0;
        whistleTicksLeft = 0; whistlePeriodTicks = 0;
        serverMode = false;
        // Role doesn't survive a fresh connection — start neutral.
        role = Role.NONE;
        roleRevealTicks = 0; roleRevealRole = Role.NONE;
        // Distance and target are both set, so nothing eases visibly on the next join.
        camDistance = 8.0; camTarget = 8.0;
    }

    /**
     * Toggle the round (keybind / command). If the server accepts the toggle
     * ({@code HideSeekToggleC2S}) the server runs the timer and tells us back via
     * {@link #applyServerState}. Only when we can't reach the server (offline / a
     * server without the mod) do we run our own local countdown + scale.
     */
    public static void toggle(net.minecraft.class_310 client) {
        // When the server has the channel, no local state changes here; the phase waits for
        // applyServerState.
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .canSend(com.fenretix.chameleon.net.HideSeekToggleC2S.ID)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                    com.fenretix.chameleon.net.HideSeekToggleC2S.INSTANCE);
            return;
        }
        // Local fallback (offline / no-mod server): manage our own countdown + scale.
        if (phase == Phase.IDLE) {
            phase = Phase.HIDE;
            // 45 s at 20 ticks per second gives 900 ticks.
            ticksLeft = hideSeconds * 20;
            phaseElapsedTicks = 0;
            announce(client, "§aHIDE! " + hideSeconds + "s");
        } else {
            phase = Phase.IDLE;
            ticksLeft = 0;
            phaseElapsedTicks = 0;
            announce(client, "§7Hide & Seek cancelled");
        }
        // This runs after the phase change, so entering HIDE as a hider sends chosenSize and IDLE
        // sends 1.0, unless practice painting is on.
        syncScale(client);
        // Back to idle: open the size-picker if practice has one pending.
        if (phase == Phase.IDLE && client.field_1724 != null && client.field_1755 == null
                && com.fenretix.chameleon.client.SocialClientState.consumePracticeSizePicker()) {
            // The size resets to the default before the picker opens.
            chosenSize = 0.5f;
            client.method_1507(new com.fenretix.chameleon.client.gui.SizePickerScreen());
        }
    }

    /**
     * Adopt a phase the SERVER announced — the server-managed flow. Switches to
     * server-managed mode and applies its phase + ticks left, announcing
     * transitions on the action bar. Invalid values are ignored.
     */
    public static void applyServerState(net.minecraft.class_310 client, int ordinal, int ticks) {
        // Negative ticks reject the whole packet, phase included.
        if (ordinal < 0 || ordinal >= Phase.values().length || ticks < 0) return;
        // Once set, this stays true until resetConnection, and the local HIDE to SEEK progression
        // in tick() stops.
        serverMode = true;
        Phase np = Phase.values()[ordinal];
        // Side effects fire only on a change. A repeat of the same phase just resyncs ticksLeft.
        if (np != phase) {
            phaseElapsedTicks = 0;
            if (np != Phase.IDLE) closeHubMenus(client);
            if (np == Phase.HIDE) {
                // Fresh round state.
                MISSED.clear();
                FOUND.clear();
                com.fenretix.chameleon.CollisionState.clearCaught();
                chosenSize = 0.5f;
                // Opening is deferred to tick(), which waits until we are a hider in-world with no
                // screen open.
                pendingSizePopup = true;
                // ticks / 20 truncates: 899 ticks announces 44s while secondsLeft rounds up to 45.
                announce(client, "§aHIDE! " + (ticks / 20) + "s");
            } else if (np == Phase.SEEK) {
                lastRankingRefreshMs = System.currentTimeMillis(); // ranking countdown restarts at seek start
                announce(client, "§cSEEKERS GO! " + (ticks / 20) + "s");
            } else if (np == Phase.WIN || np == Phase.SEEKERS_WIN) {
                // Snapshotted on entry only. Later packets for the same outro update ticksLeft but
                // not this total.
                outroTotalTicks = ticks;

                // WIN: hiders are held in place; a caught hider keeps their
                // spectator cam, everyone else leaves freecam.
                if (np == Phase.WIN && isHider()) {
                    PositionLock.forceOn(client);
                    // In Infection a caught hider counts as not caught here, so they also leave
                    // freecam.
                    boolean caught = mode != Mode.INFECTION && client.field_1724 != null
                            && isFound(client.field_1724.method_5667());
                    if (!caught) FreeCam.deactivate(client, null);
                }
            } else {
                // Only IDLE reaches this branch. FOUND and MISSED survive until the next HIDE
                // clears them.
                announce(client, "§7Round over");
                fullLobbyReset(client);
            }
        }
        // This is assigned after the side effects, so anything called above still sees the
        // previous phase.
        phase = np;
        ticksLeft = ticks;
    }

    /** Close a hub panel if one is open: a round's announce can land mid-browse. */
    private static void closeHubMenus(net.minecraft.class_310 client) {
        // Only these three screens are closed; any other open screen stays.
        if (client.field_1755 instanceof com.fenretix.chameleon.client.gui.CosmeticScreen
                || client.field_1755 instanceof com.fenretix.chameleon.client.gui.ProfileScreen
                || client.field_1755 instanceof com.fenretix.chameleon.client.gui.ProfileSettingsScreen) {
            client.method_1507(null);
        }
    }

    /** Hard reset of all round state on return to the lobby: every round power
     *  and visual is stood down. */
    private static void fullLobbyReset(net.minecraft.class_310 client) {
        PositionLock.forceOff(client);
        PoseManager.setLocalPose(-1);
        SpiderClimb.forceOff(client);
        com.fenretix.chameleon.client.Camouflage.clearLocal();
        DecoyManager.clearAll();
        com.fenretix.chameleon.client.CeilingState.clear();
        HitboxDebug.forceOff();
        FreeCam.deactivate(client, null);
        // Drop every streamed skin.
        com.fenretix.chameleon.client.ClientSkinManager.clearAllSkins();
    }

    /** Advance the countdown (call once per client tick). Phase transitions
     *  (HIDE → SEEK, round end) run on the local clock only in the offline
     *  fallback — in server-managed mode the timer just counts down. */
    public static void tick(net.minecraft.class_310 client) {
        // Players are solid during an active round and walk-through when idle.
        com.fenretix.chameleon.CollisionState.playersSolid = isActive();

        // Push our size if it changed.
        syncScale(client);

        // The size-picker opens once we're a hider in-world with no other screen open.
        if (pendingSizePopup) {
            // Leaving HIDE drops the pending picker. Otherwise it waits across ticks, for example
            // until our role arrives.
            if (phase != Phase.HIDE) {
                pendingSizePopup = false; // round moved on before we could open it — skip it
            } else if (isHider() && client.field_1724 != null
                    && client.field_1755 == null) {
                pendingSizePopup = false;
                client.method_1507(new com.fenretix.chameleon.client.gui.SizePickerScreen());
            }
        }

        // Role-reveal banner countdown.
        if (roleRevealTicks > 0) roleRevealTicks--;

        // Whistle countdown — ticks only during the seek phase.
        if (phase == Phase.SEEK && whistleTicksLeft > 0) whistleTicksLeft--;

        // While method_1493 is true the phase timers freeze, but the reveal and whistle counters
        // above keep running.
        if (phase == Phase.IDLE || client.method_1493()) return;

        // The cap keeps the counter from wrapping negative in a very long phase.
        if (phaseElapsedTicks < Integer.MAX_VALUE) phaseElapsedTicks++;

        if (serverMode) {
            // Server-managed: it pushes every phase change, so just tick the
            // displayed seconds down between packets.
            if (ticksLeft > 0) ticksLeft--;
            return;
        }

        // Offline fallback: local progression.
        if (ticksLeft > 0) { ticksLeft--; return; }

        // HIDE moves to SEEK. Any other phase, which here is only SEEK, ends the round.
        if (phase == Phase.HIDE) {
            phase = Phase.SEEK;
            ticksLeft = seekSeconds * 20;
            phaseElapsedTicks = 0;
            announce(client, "§cSEEKERS GO! " + seekSeconds + "s");
        } else {
            // ticksLeft is already 0 at this point.
            phase = Phase.IDLE;
            phaseElapsedTicks = 0;
            announce(client, "§eTime's up!");
        }
    }

    /** True while a round is running. */
    public static boolean isActive() { return phase != Phase.IDLE; }

    public static Phase getPhase() { return phase; }

    /** Whole seconds remaining in the current phase. */
    public static int secondsLeft() { return (ticksLeft + 19) / 20; }

    /** Raw ticks left in the current phase. */
    public static int rawTicksLeft() { return ticksLeft; }

    /** Total outro length in ticks for the current WIN/SEEKERS_WIN. */
    public static int outroTotalTicks() { return outroTotalTicks; }

    /** Whole seconds elapsed since the current phase began (clamped, never wraps). */
    public static int secondsElapsed() { return phaseElapsedTicks / 20; }

    /** HUD text, e.g. {@code "Time to hide: 40s"}. Empty outside hide/seek. */
    public static String label() {
        // Same round-up as secondsLeft: 1 to 20 ticks show 1s.
        int s = (ticksLeft + 19) / 20;
        if (phase == Phase.HIDE) return "Time to hide: " + s + "s";
        if (phase == Phase.SEEK) return "Time to seek: " + s + "s";
        return "";
    }

    /** Countdown colour: green during hide, red otherwise. */
    public static int color() {
        return phase == Phase.HIDE ? 0xFF55FF55 : 0xFFFF5555;
    }

    /**
     * Push our local size to the server so our server-side hitbox matches —
     * only on a change.
     */
    private static void syncScale(net.minecraft.class_310 client) {
        // With no player nothing is sent and lastSentScale stays put, so the change goes out once
        // a player exists.
        if (client.field_1724 == null) return;
        // We use the chosen size as a hider in an active round and while practice
        // painting; otherwise full size.
        float want = (isActive() && isHider()) || com.fenretix.chameleon.client.SocialClientState.canPracticePaint()
                ? chosenSize : 1.0f;
        // Exact float comparison works because want is only ever chosenSize or the literal 1.0f.
        if (want == lastSentScale) return;
        // This is recorded even when the channel is closed, so the same value is never retried
        // later.
        lastSentScale = want;
        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                .canSend(com.fenretix.chameleon.net.ScaleUpdateC2S.ID)) {
            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking
                    .send(new com.fenretix.chameleon.net.ScaleUpdateC2S(want));
        }
    }

    /** Show a message on the action bar. */
    private static void announce(net.minecraft.class_310 client, String msg) {
        if (client.field_1724 != null) {
            client.field_1724.method_7353(net.minecraft.class_2561.method_43470(msg), true);
        }
    }
}
