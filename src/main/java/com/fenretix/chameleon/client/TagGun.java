package com.fenretix.chameleon.client;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.net.TagFireC2S;

import java.util.Optional;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3959;
import net.minecraft.class_4587;

/**
 * Client side of the seeker's paint shotgun: firing (the shot itself is sent to the server
 * via {@link TagFireC2S}), reload and recoil feel, and the on-screen result banner.
 */
public final class TagGun {
    private TagGun() {}

    public static final double TAG_RANGE = 40.0;

    public static final int TAG_COOLDOWN = 20; // ticks between shots
    /**
     * Starts far in the past so the cooldown never holds back the first shot.
     */
    private static int lastFireTick = -1000;
    private static boolean firePrimed = true; // require a fresh press per shot (no hold spam)

    /**
     * Starts far in the past so no recoil plays before the first shot.
     */
    private static long recoilStartMs = -100_000L;
    private static final long RECOIL_MS = 260L;

    private static long bannerUntilMs = 0;
    private static String bannerText = "";

    public static boolean isArmed() {
        class_310 mc = class_310.method_1551();
        HideSeekGame.Phase phase = HideSeekGame.getPhase();
        // Firing stays allowed in both win phases as well as in SEEK.
        boolean firePhase = phase == HideSeekGame.Phase.SEEK
                || phase == HideSeekGame.Phase.WIN
                || phase == HideSeekGame.Phase.SEEKERS_WIN;
        return HideSeekGame.isSeeker() && firePhase && mc.field_1724 != null
                && mc.field_1724.method_6047().method_31574(Chameleon.PAINT_SHOTGUN);
    }

    /**
     * Left-click fire. Needs a fresh press per shot and respects the cooldown; sends the shot
     * to the server, then plays local feedback, recoil and the item cooldown.
     */
    public static void tryFire(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return;
        // Holding the button fires once; clientTick rearms the trigger only after release.
        if (!firePrimed) return;
        int now = client.field_1724.field_6012;
        // The cooldown is counted in the player's ticks: with 20, a shot at tick 100 blocks
        // further shots until tick 120.
        if (now >= lastFireTick && now - lastFireTick < TAG_COOLDOWN) return;
        // Tick and trigger are consumed before sending, so the shot counts against the cooldown
        // even when the channel can't send.
        lastFireTick = now;
        firePrimed = false;
        if (ClientPlayNetworking.canSend(TagFireC2S.ID)) {
            ClientPlayNetworking.send(TagFireC2S.INSTANCE);
        }
        feedback(client);
        recoilStartMs = System.currentTimeMillis();
        // local item cooldown display
        client.field_1724.method_7357().method_7906(Chameleon.PAINT_SHOTGUN, TAG_COOLDOWN);
    }

    /** Reload fraction still remaining: 1 right after a shot, 0 when ready to fire. */
    public static float reloadCharge() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return 0f;
        int since = mc.field_1724.field_6012 - lastFireTick;
        // A new player entity restarts its ticks below the last shot; tryFire allows a shot then.
        if (since < 0) return 0f;
        // Example: 5 ticks after a shot gives 1 − 5/20 = 0.75. The result is clamped to 0..1.
        return Math.max(0f, Math.min(1f, 1f - since / (float) TAG_COOLDOWN));
    }

    /** Per-tick: fire through {@link #tryFire} while the attack button is held and the gun is armed;
     *  rearm the trigger once the button is released. */
    public static void clientTick(class_310 client) {
        if (!client.field_1690.field_1886.method_1434()) {
            firePrimed = true;
        } else if (isArmed()) {
            tryFire(client);
        }
    }

    /** Recoil envelope 0→1→0 for the view kick. */
    public static float viewRecoil() {
        long ms = System.currentTimeMillis() - recoilStartMs;
        // ms < 0 covers the wall clock stepping backwards.
        if (ms < 0 || ms > RECOIL_MS) return 0f;
        float t = ms / (float) RECOIL_MS;
        float rise = 0.16f;
        // Rises over the first 16% of 260 ms, then falls linearly over the rest. At 130 ms (t =
        // 0.5) the value is 1 − 0.34/0.84 ≈ 0.60.
        return Math.max(0f, t < rise ? t / rise : 1f - (t - rise) / 0.84f);
    }

    /** Local feedback only: shows a banner if the aim ray hits a decoy before any block. */
    private static void feedback(class_310 client) {
        class_243 eye = client.field_1724.method_33571();
        class_243 look = client.field_1724.method_5828(1f);
        class_243 end = eye.method_1019(look.method_1021(TAG_RANGE));
        class_239 block = client.field_1687.method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, client.field_1724));
        // A miss leaves the full range as the limit; otherwise the limit is the distance to the
        // block hit.
        double maxT = block.method_17783() == class_239.class_240.field_1333
                ? TAG_RANGE : block.method_17784().method_1022(eye);
        double decoyT = maxT + 0.001;
        boolean hitDecoy = false;
        for (class_238 b : DecoyManager.activeDecoyBoxes()) {
            // Decoy boxes are grown by 0.15 on each side, and a decoy only counts if the ray
            // reaches it no later than the block.
            Optional<class_243> hit = b.method_1014(0.15).method_992(eye, end);
            if (hit.isPresent()) {
                double d = hit.get().method_1022(eye);
                if (d <= maxT && d < decoyT) { decoyT = d; hitDecoy = true; }
            }
        }
        // This is only a local guess; real tags arrive through onConfirm.
        if (hitDecoy) banner("§eDecoy — fake!");
    }

    /** Confirmed tag from the server. */
    public static void onConfirm(String targetName) {
        banner("§aTAGGED " + targetName);
    }

    private static void banner(String text) {
        bannerText = text;
        bannerUntilMs = System.currentTimeMillis() + 1200L;
    }

    /** The current banner line for GameHud; empty when there is none. */
    public static String bannerText() {
        return bannerText;
    }

    /** 1 while the banner is shown (1200 ms), 0 after. */
    public static float bannerAlpha() {
        return System.currentTimeMillis() > bannerUntilMs ? 0f : 1f;
    }

    /** Forget shots, recoil and the banner (on disconnect). */
    public static void reset() {
        lastFireTick = -1000;
        firePrimed = true;
        recoilStartMs = -100_000L;
        bannerText = "";
        bannerUntilMs = 0;
    }

    public static void renderHud(class_332 ctx, class_310 client) {
        if (bannerText.isEmpty() || System.currentTimeMillis() > bannerUntilMs || client.field_1724 == null) return;
        int w = client.method_22683().method_4486();
        int h = client.method_22683().method_4502();
        int tw = client.field_1772.method_1727(bannerText);
        class_4587 matrices = ctx.method_51448();
        matrices.method_22903();
        // Centred horizontally, 34% down the screen. The text is drawn at −width/2 after the 1.6
        // scale, so it stays centred.
        matrices.method_22904(w / 2.0, h * 0.34, 0);
        matrices.method_22905(1.6f, 1.6f, 1f);
        ctx.method_51433(client.field_1772, bannerText, -tw / 2, 0, -1, true);
        matrices.method_22909();
    }
}
