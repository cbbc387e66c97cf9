package com.fenretix.chameleon.client;

import com.fenretix.chameleon.mixin.SpriteContentsAccessor;
import com.fenretix.chameleon.net.CamoStateC2S;
import com.fenretix.chameleon.net.SkinUpdateC2S;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1011;
import net.minecraft.class_1058;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_742;

/**
 * A Hider presses G and re-skins as the block under their crosshair. The repaint is
 * registered through {@link ClientSkinManager#registerImage} and uploaded with a
 * {@link SkinUpdateC2S}.
 */
public final class Camouflage {

    /**
     * The local player's own disguise state, separate from the host's featureEnabled switch and
     * from the shared CAMOUFLAGED set.
     */
    private static boolean enabled = false;
    /** A dedicated 64×64 copy of the real skin, taken once so restore is perfect. */
    private static class_1011 originalImage = null;
    /** Host's per-server Camouflage switch (not persisted). */
    private static volatile boolean featureEnabled = false;
    /** Players (by UUID) currently disguised in the world. */
    private static final Set<UUID> CAMOUFLAGED =
            ConcurrentHashMap.newKeySet();
    /** Wall-press distance used for wall camouflage. */
    public static final double WALL_PRESS = 0.3;

    /** Is this player disguised? (client view) */
    public static boolean isCamouflaged(UUID id) { return CAMOUFLAGED.contains(id); }

    /** Sets the camo flag for a player (also applied to the local player on toggle). */
    public static void setCamouflaged(UUID id, boolean camo) {
        // Adding an id twice or removing an absent id changes nothing, so repeated toggles are
        // harmless.
        if (camo) CAMOUFLAGED.add(id); else CAMOUFLAGED.remove(id);
    }

    private Camouflage() {}

    public static boolean isEnabled() { return enabled; }

    /** Whether the host enabled Camouflage for this server. */
    public static boolean isFeatureEnabled() { return featureEnabled; }

    /** Reset client-local camouflage state (flags and the saved original) without
     *  touching the host's feature switch. */
    public static void clearLocal() {
        // The host switch in featureEnabled is left as it is here; only resetConnection clears it.
        enabled = false;
        CAMOUFLAGED.clear();
        freeOriginal();
    }

    /** Drop this player's own camouflage locally. */
    public static void dropOwn(UUID id) {
        enabled = false;
        CAMOUFLAGED.remove(id);
        freeOriginal();
    }

    /** Full reset on (re)joining a server: camo is server-decided, so clear local
     *  state and wait for the host's {@link #setFeatureEnabled}. Also clears the
     *  sampled tint. */
    public static void resetConnection() {
        clearLocal();
        featureEnabled = false;
        // -1 means no tint, so no multiplication happens until a new block is sampled.
        lastTint = -1;
    }

    /** Release the dedicated 64×64 original copy, if any. */
    private static void freeOriginal() {
        if (originalImage != null) {
            // Closing may throw; the exception is swallowed so the reference is still cleared and
            // never closed twice.
            try { originalImage.close(); } catch (Throwable ignored) {}
            originalImage = null;
        }
    }

    /** Sets the host's switch; turning off while disguised reverts the skin. */
    public static void setFeatureEnabled(class_310 client, boolean on) {
        featureEnabled = on;
        // The skin is only reverted if a disguise is active; turning the feature off while
        // undisguised only clears the flag.
        if (!on && enabled) {
            enabled = false;
            // The flag goes before the skin, the same order toggle uses when blending out.
            setCamoState(client, false);
            restore(client);
            announce(client, "§7Camouflage disabled by host");
        }
    }

    public static void toggle(class_310 client) {
        // Both client fields are dereferenced further down, so do nothing until both exist.
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!featureEnabled) return;   // keybind is host-gated
        // Camouflage is hider-only, except in the paint zone while no game is running,
        // where anyone may practise it.
        boolean practising = SocialClientState.canPracticePaint()
                && HideSeekGame.getPhase() == HideSeekGame.Phase.IDLE;
        if (!(HideSeekGame.isHider() || practising)) {
            announce(client, "§eCamo is for hiders — practise it in the paint zone");
            return;
        }
        // Does nothing while the skin editor is open, so the repaint never replaces the
        // in-progress paint.
        if (ClientSkinManager.isEditing()) return;

        if (enabled) {                                   // blend back out
            enabled = false;
            // Drop the disguise before restoring the skin.
            setCamoState(client, false);
            restore(client);
            announce(client, "§7Camouflage OFF");
            return;
        }
        class_1058 sprite = targetBlockSprite(client);
        if (sprite != null) {
            // Free any leftover copy so it is closed before the reference is overwritten.
            freeOriginal();
            originalImage = SkinCapture.capture(client.field_1724);   // take the original first
            enabled = true;
            setCamoState(client, true);
            // This must run after the capture above, because it re-registers this player's skin.
            applyCamo(client, sprite);
            announce(client, "§aCamouflage ON");
        } else {
            announce(client, "§eLook at a block, then press K");
        }
    }

    /**
     * Flips our own {@link #CAMOUFLAGED} flag and tells the server we (dis)disguised.
     */
    private static void setCamoState(class_310 client, boolean camo) {
        // The local flag is set even when the packet below can't be sent.
        if (client.field_1724 != null) setCamouflaged(client.field_1724.method_5667(), camo);
        // The packet is only sent if the channel can be used on this connection; otherwise the
        // server is not told.
        if (ClientPlayNetworking.canSend(CamoStateC2S.ID)) ClientPlayNetworking.send(new CamoStateC2S(camo));
    }

    /** Tint (RGB, or -1) of the copied block, multiplied into the camo pixels. */
    private static int lastTint = -1;

    /** The sprite of the block under the crosshair, or null if there's no usable block.
     *  Also grabs the block's tint color so we can recolor the camo below. */
    private static class_1058 targetBlockSprite(class_310 client) {
        class_239 hit = client.field_1765;
        // Only block hits count; any other hit result gives no sprite.
        if (!(hit instanceof class_3965 blockHit)) return null;
        class_2338 pos = blockHit.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // States that fail this check give no sprite, so toggle asks the player to look at a
        // block.
        if (state.method_26215()) return null;
        try {
            // Tint index 0 is sampled before the sprite lookup, so a failed lookup can still leave
            // lastTint changed.
            lastTint = client.method_1505().method_1697(state, client.field_1687, pos, 0);
            return client.method_1541().method_3349(state).method_4711();
        } catch (Throwable t) {
            return null;
        }
    }

    /** Tile the block sprite into a fresh opaque 64×64 skin, upload it, register as live skin.
     *  Pixels are multiplied by the block's tint color when there is one. */
    private static void applyCamo(class_310 client, class_1058 sprite) {
        class_742 player = client.field_1724;
        if (player == null) return;
        try {
            class_1011 src = ((SpriteContentsAccessor) sprite.method_45851()).getImage();
            int w = sprite.method_45851().method_45807(), h = sprite.method_45851().method_45815();
            // A missing image or a zero size would break the modulo tiling below, so nothing is
            // applied.
            if (src == null || w <= 0 || h <= 0) return;
            // Example: tint 0x80FF40 gives tr=128, tg=255, tb=64.
            int tint = lastTint, tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
            class_1011 skin = new class_1011(64, 64, false);
            for (int v = 0; v < 64; v++) {
                for (int u = 0; u < 64; u++) {
                    // Reading modulo the sprite size tiles it; a 16×16 sprite repeats 4×4 times
                    // across the 64×64 skin.
                    int c = src.method_4315(u % w, v % h);
                    // The low byte is read as red and bits 16–23 as blue; the write below packs
                    // them back in the same order.
                    int b = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, r = c & 0xFF;
                    // Integer scaling, e.g. r=200 with tr=128 gives 200*128/255 = 100; white tint
                    // (255) leaves a channel unchanged.
                    if (tint != -1) { r = r * tr / 255; g = g * tg / 255; b = b * tb / 255; }
                    // Alpha is forced to 0xFF, so any transparency in the sprite becomes opaque in
                    // the skin.
                    skin.method_4305(u, v, 0xFF000000 | (b << 16) | (g << 8) | r);
                }
            }
            // The bytes are taken before the image is handed to the texture.
            byte[] bytes = skin.method_24036();
            ClientSkinManager.registerImage(player.method_5667(), skin);
            if (ClientPlayNetworking.canSend(SkinUpdateC2S.ID)) {
                ClientPlayNetworking.send(new SkinUpdateC2S(bytes));
            }
        } catch (Throwable t) {
            // On failure nothing is sent and the previously registered skin stays.
            System.err.println("[Chameleon] camo failed: " + t.getMessage());
        }
    }

    /** Re-upload the saved original so the server and other clients revert to the real skin. */
    private static void restore(class_310 client) {
        if (client.field_1724 == null || originalImage == null) return;
        try {
            // The texture gets its own copy because originalImage is closed in the finally block.
            class_1011 copy = new class_1011(64, 64, false);
            copy.method_4317(originalImage);
            byte[] bytes = copy.method_24036();
            ClientSkinManager.registerImage(client.field_1724.method_5667(), copy);
            if (ClientPlayNetworking.canSend(SkinUpdateC2S.ID)) {
                ClientPlayNetworking.send(new SkinUpdateC2S(bytes));
            }
        } catch (Throwable t) {
            System.err.println("[Chameleon] camo restore failed: " + t.getMessage());
        } finally {
            // The original is always released, even on failure, so a second restore returns early
            // at the null check.
            freeOriginal();
        }
    }

    /**
     * Notices are skipped when there is no local player.
     */
    private static void announce(class_310 client, String msg) {
        if (client.field_1724 != null) HubNotice.show(client, class_2561.method_43470(msg));
    }
}
