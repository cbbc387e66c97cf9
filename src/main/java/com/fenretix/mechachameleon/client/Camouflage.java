package com.fenretix.mechachameleon.client;

import com.fenretix.mechachameleon.mixin.SpriteContentsAccessor;
import com.fenretix.mechachameleon.net.CamoStateC2S;
import com.fenretix.mechachameleon.net.SkinUpdateC2S;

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
 * Camouflage: while hiding, paint your own skin to match the block you're looking at, so you
 * disappear into the background.
 *
 * <p>It repurposes the skin-editor machinery: the block's sprite is tiled over a 64×64 skin,
 * registered as a live skin via {@link ClientSkinManager#registerImage}, and broadcast with
 * {@link SkinUpdateC2S} so other clients see the disguise. On toggle off the saved original skin
 * is restored the same way.
 */
public final class Camouflage {
    private static boolean enabled = false;
    /**
     * Owned here: every replacement or clear goes through freeOriginal, so the previous image's
     * native memory is released.
     */
    private static class_1011 original = null; // your real skin, restored when you uncamouflage

    /** Whether the host allows camouflage. When false the toggle does nothing. */
    private static volatile boolean featureEnabled = false;

    /** Players currently marked as camouflaged, including the local player. */
    private static final Set<UUID> CAMOUFLAGED = ConcurrentHashMap.newKeySet();

    public static final double WALL_PRESS = 0.3;

    public static boolean isCamouflaged(UUID id) { return CAMOUFLAGED.contains(id); }
    public static void setCamouflaged(UUID id, boolean camo) {
        if (camo) CAMOUFLAGED.add(id); else CAMOUFLAGED.remove(id);
    }

    private Camouflage() {}

    public static boolean isEnabled() { return enabled; }
    public static boolean isFeatureEnabled() { return featureEnabled; }

    /** Drop local camo state WITHOUT touching the network. */
    public static void clearLocal() { enabled = false; CAMOUFLAGED.clear(); freeOriginal(); }

    /** Close the saved original skin to free its native memory. */
    private static void freeOriginal() {
        if (original != null) {
            // A failing close is ignored. The field is nulled regardless, so this image is never
            // closed again.
            try { original.close(); } catch (Throwable ignored) {}
            original = null;
        }
    }

    /** Host switch for the feature. If it is turned OFF while camouflage is on, force-restore the original skin. */
    public static void setFeatureEnabled(class_310 client, boolean on) {
        featureEnabled = on;
        // Forced off works like a manual toggle-off: clear the flag, tell the server, then put the
        // saved skin back.
        if (!on && enabled) {
            enabled = false;
            setCamoState(client, false);
            restore(client);
            announce(client, "§7Camouflage disabled by host");
        }
    }

    /** Toggle camouflage. Turning on resolves the block you're looking at and paints your skin. */
    public static void toggle(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (!featureEnabled) return;
        if (!HideSeekGame.isHider()) {
            announce(client, "§eCamo is for hiders — run /chameleonhider first");
            return;
        }
        // No camouflage while the skin editor owns the local skin, since the editor's live texture
        // would otherwise be replaced.
        if (ClientSkinManager.isEditing()) return;

        if (enabled) {
            enabled = false;
            setCamoState(client, false);
            restore(client);
            announce(client, "§7Camouflage OFF");
            return;
        }

        // Resolved before any state changes, so looking at air leaves camouflage off and the saved
        // skin untouched.
        class_1058 sprite = targetBlockSprite(client);
        if (sprite != null) {
            // Release any earlier snapshot before taking a new one, so its native memory isn't
            // orphaned.
            freeOriginal();
            original = SkinCapture.capture(client.field_1724); // snapshot the real skin (we are the local player)
            // Marked enabled before painting. If applyCamo fails it only logs, and the next toggle
            // still restores the snapshot.
            enabled = true;
            setCamoState(client, true);
            applyCamo(client, sprite);
            announce(client, "§aCamouflage ON");
        } else {
            announce(client, "§eLook at a block, then press G");
        }
    }

    /** Update the local player's camouflaged flag and send the new state to the server. */
    private static void setCamoState(class_310 client, boolean camo) {
        if (client.field_1724 != null) setCamouflaged(client.field_1724.method_5667(), camo);
        if (ClientPlayNetworking.canSend(CamoStateC2S.ID)) ClientPlayNetworking.send(new CamoStateC2S(camo));
    }

    /** Block tint (RGB) of the block the player is looking at, captured alongside the sprite. -1 = untinted. */
    private static int lastTint = -1;

    /**
     * The particle sprite of the block the player is looking at, or {@code null}.
     *
     * <p>Also captures {@link #lastTint} so {@link #applyCamo} can multiply the tint back onto
     * the texture.
     */
    private static class_1058 targetBlockSprite(class_310 client) {
        class_239 hit = client.field_1765;
        if (!(hit instanceof class_3965 bhr)) return null;
        class_2338 pos = bhr.method_17777();
        class_2680 state = client.field_1687.method_8320(pos);
        // Air has no texture to copy.
        if (state.method_26215()) return null;
        try {
            // The tint is stored before the sprite lookup. If the lookup throws, null is returned
            // and that tint is never painted.
            lastTint = client.method_1505().method_1697(state, client.field_1687, pos, 0); // tint index 0
            return client.method_1541().method_3349(state).method_4711();
        } catch (Throwable ignored) {
            return null;
        }
    }

    /** Paint the sprite onto the player's skin and broadcast it. Pixels are picked by tile-repeat
     *  (src[u % w, v % h]) so the texture fills the whole 64×64 skin. The block tint is multiplied
     *  in when there is one. */
    private static void applyCamo(class_310 client, class_1058 sprite) {
        class_742 player = client.field_1724;
        if (player == null) return;
        try {
            class_1011 src = ((SpriteContentsAccessor) sprite.method_45851()).getImage();
            // Width and height come from the sprite contents. A null image or an empty size paints
            // nothing.
            int w = sprite.method_45851().method_45807(), h = sprite.method_45851().method_45815();
            if (src == null || w <= 0 || h <= 0) return;
            int tint = lastTint;
            // The tint is RGB, with red in bits 16–23 and blue in the low byte.
            int tr = (tint >> 16) & 0xFF, tg = (tint >> 8) & 0xFF, tb = tint & 0xFF;
            class_1011 skin = new class_1011(64, 64, false);
            for (int v = 0; v < 64; v++) {
                for (int u = 0; u < 64; u++) {
                    // Example: a 16×16 sprite at u=37, v=20 reads pixel (5, 4).
                    int c = src.method_4315(u % w, v % h); // tile-repeat so the texture fills the skin face
                    // The source pixel is split with red in the low byte and blue in bits 16–23,
                    // and the write below uses the same layout.
                    int b = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, r = c & 0xFF;
                    // Each channel is scaled by tint/255: red 200 under a tint red of 128 becomes
                    // 200*128/255 = 100.
                    if (tint != -1) { r = r * tr / 255; g = g * tg / 255; b = b * tb / 255; }
                    // Alpha is forced opaque, so transparent sprite pixels leave no see-through
                    // gaps in the skin.
                    skin.method_4305(u, v, 0xFF000000 | (b << 16) | (g << 8) | r);
                }
            }
            // Encoded before registration, after which the texture holds the image.
            byte[] bytes = skin.method_24036();
            ClientSkinManager.registerImage(player.method_5667(), skin);
            if (ClientPlayNetworking.canSend(SkinUpdateC2S.ID)) ClientPlayNetworking.send(new SkinUpdateC2S(bytes));
        } catch (Throwable t) {
            System.err.println("[MechaChameleon] camo failed: " + t.getMessage());
        }
    }

    /** Restore the real skin. {@code original} is closed (native memory freed) at the end —
     *  the registered image is a fresh 64×64 copy, not the original, so freeing the original
     *  is safe. */
    private static void restore(class_310 client) {
        // Without a snapshot there is nothing to restore, and the current skin stays.
        if (client.field_1724 == null || original == null) return;
        try {
            class_1011 copy = new class_1011(64, 64, false);
            // The texture gets this copy, so original can be freed below.
            copy.method_4317(original);
            byte[] bytes = copy.method_24036();
            ClientSkinManager.registerImage(client.field_1724.method_5667(), copy);
            if (ClientPlayNetworking.canSend(SkinUpdateC2S.ID)) ClientPlayNetworking.send(new SkinUpdateC2S(bytes));
        } catch (Throwable t) {
            System.err.println("[MechaChameleon] camo restore failed: " + t.getMessage());
        } finally {
            // Freed even if re-registration fails, so each snapshot is used at most once.
            freeOriginal();
        }
    }

    private static void announce(class_310 client, String msg) {
        if (client.field_1724 != null) client.field_1724.method_7353(class_2561.method_43470(msg), true);
    }
}
