package com.fenretix.mechachameleon.client;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

/**
 * Resolves a skin texture for a player UUID.
 *
 * The skin arrives as raw PNG bytes; {@link #applySkin} decodes it into a {@link
 * class_1011} and registers it as a dynamic texture. Players never given a skin have no
 * entry here.
 *
 * <p>While {@link #isEditing() editing}, the local player's own skin is NOT swapped by incoming
 * skins, so the editor's live texture isn't overwritten with a stale snapshot.
 */
public final class ClientSkinManager {
    /** Registered skin texture id per player {@link UUID}. */
    private static final Map<UUID, class_2960> SKIN_IDS = new ConcurrentHashMap<>();

    /** Per-player skin model override (slim / wide arms). */
    private static final Map<UUID, class_8685.class_7920> MODEL_OVERRIDES = new ConcurrentHashMap<>();
    /**
     * A null model is ignored and leaves any existing override in place. Only dropSkin removes
     * one.
     */
    public static void setModelOverride(UUID uuid, class_8685.class_7920 model) {
        if (model != null) MODEL_OVERRIDES.put(uuid, model);
    }
    /** {@code null} when no override is set. */
    public static class_8685.class_7920 getModelOverride(UUID uuid) { return MODEL_OVERRIDES.get(uuid); }

    /** True while the skin editor is painting the local player's skin — blocks network swaps. */
    private static volatile boolean editing = false;

    /** While true (and {@link #uvPickId} is set), {@link #getSkin} returns {@link #uvPickId}
     *  for the local player. */
    private static volatile boolean pickMode = false;

    /** Texture id shown for the local player while {@link #pickMode} is on. */
    private static volatile class_2960 uvPickId = null;

    /** Set while a preview render is in progress. */
    private static volatile boolean renderingPreview = false;

    private ClientSkinManager() {}

    /** Mark whether the local player's skin is being edited. */
    public static void setEditing(boolean value) { editing = value; }

    /** True while the local player is in the skin editor (used by the camouflage feature to block use). */
    public static boolean isEditing() { return editing; }

    public static void setRenderingPreview(boolean value) { renderingPreview = value; }
    public static boolean isRenderingPreview() { return renderingPreview; }

    /** Enable / disable pick mode. */
    public static void setPickMode(boolean value) { pickMode = value; }

    /** Set the texture id shown for the local player in pick mode. */
    public static void setUvPickId(class_2960 id) { uvPickId = id; }

    /** Resolve a skin id for a player, or {@code null} if none is registered. */
    public static class_2960 getSkin(UUID uuid) {
        // Pick mode changes only the local player's id. Every other UUID still resolves from the
        // map.
        if (pickMode && uvPickId != null) {
            class_310 c = class_310.method_1551();
            if (c.field_1724 != null && uuid.equals(c.field_1724.method_5667())) return uvPickId;
        }
        return SKIN_IDS.get(uuid);
    }

    private static class_2960 idFor(UUID uuid) {
        // The same UUID always gives the same id, so re-registering a player reuses the slot. For
        // example, 123e4567-e89b-12d3-a456-426614174000 becomes
        // mechachameleon:skins/123e4567e89b12d3a456426614174000.
        return class_2960.method_60655("mechachameleon", "skins/" + uuid.toString().replace("-", ""));
    }

    /**
     * Register a live, mutable texture as the player's skin, so every change to it shows up on
     * the player's model immediately.
     */
    public static class_2960 registerLive(UUID uuid, class_1043 texture) {
        class_310 client = class_310.method_1551();
        class_2960 id = idFor(uuid);
        // The texture is registered before the map entry is written, so getSkin never returns an
        // id that has no texture yet.
        client.method_1531().method_4616(id, texture);
        SKIN_IDS.put(uuid, id);
        return id;
    }

    /**
     * Register an image (assumed already a 64×64 skin) as the {@code uuid}'s skin. Used by
     * {@link Camouflage} and {@link DecoyManager}.
     */
    public static void registerImage(UUID uuid, class_1011 image) {
        class_310 client = class_310.method_1551();
        class_2960 id = idFor(uuid);
        // The image is wrapped, not copied, so callers hand it over and don't reuse it afterwards.
        client.method_1531().method_4616(id, new class_1043(image));
        SKIN_IDS.put(uuid, id);
    }

    /**
     * Snapshot a player's current skin to a fresh registry slot keyed by {@code frozenId}. Used
     * by the decoy placer so later skin changes of the source don't alter a placed decoy. Returns
     * the new id, or {@code null} if the source has no registered {@code class_1043}.
     */
    public static class_2960 freezeSkin(UUID source, UUID frozenId) {
        class_2960 srcId = SKIN_IDS.get(source);
        if (srcId == null) return null;
        class_310 client = class_310.method_1551();
        class_1044 tex = client.method_1531().method_4619(srcId);
        // Only dynamic textures expose their pixels. Any other texture type, or one without an
        // image, yields null.
        if (!(tex instanceof class_1043 dynamicTex) || dynamicTex.method_4525() == null) return null;
        // The dynamic-texture image stays owned by the dynamic texture — clone the pixels
        // into a fresh 64×64 the snapshot holds independently of later paints on the source.
        class_1011 copy = new class_1011(64, 64, false);
        copy.method_4317(dynamicTex.method_4525());
        // The snapshot gets its own id, so dropping or repainting the source leaves it intact.
        class_2960 id = idFor(frozenId);
        client.method_1531().method_4616(id, new class_1043(copy));
        SKIN_IDS.put(frozenId, id);
        return id;
    }

    /**
     * Snapshot a player's current skin texture into a fresh image, or
     * {@code null} if they have no dynamic skin.
     */
    public static class_1011 currentSkinCopy(UUID uuid) {
        class_2960 id = SKIN_IDS.get(uuid);
        if (id == null) return null;
        class_1044 tex = class_310.method_1551().method_1531().method_4619(id);
        if (!(tex instanceof class_1043 dynamicTex) || dynamicTex.method_4525() == null) return null;
        // The caller owns the returned copy and its native memory.
        class_1011 copy = new class_1011(64, 64, false);
        copy.method_4317(dynamicTex.method_4525());
        return copy;
    }

    /** Drop EVERY registered skin (except the local player's own, while editing). */
    public static void clearAllSkins() {
        class_310 mc = class_310.method_1551();
        // With no local player, self is null and every skin is dropped.
        UUID self = (mc.field_1724 != null) ? mc.field_1724.method_5667() : null;
        // Iterate a snapshot of the keys, since dropSkin removes entries.
        for (UUID id : new ArrayList<>(SKIN_IDS.keySet())) {
            if (editing && id.equals(self)) continue;   // Keep the local player's skin live during edit.
            dropSkin(id);
        }
    }

    /**
     * Drop a player's skin and model override, and release the texture from the texture
     * manager.
     */
    public static void dropSkin(UUID uuid) {
        // The model override is removed even when no skin was registered.
        MODEL_OVERRIDES.remove(uuid);
        class_2960 id = SKIN_IDS.remove(uuid);
        if (id != null) {
            // The map entry is already gone, so getSkin stops returning this id before the texture
            // is released.
            class_310.method_1551().method_1531().method_4615(id);
        }
    }

    /**
     * Decode {@code data} (PNG bytes) into an image and register it as that player's skin.
     * A malformed payload is logged and ignored so a bad packet can't crash the client.
     *
     * <p>Ignored entirely while editing the local player's own skin (see
     * {@link #setEditing(boolean)}): the editor's live preview owns that skin.
     */
    public static void applySkin(UUID uuid, byte[] data) {
        class_310 client = class_310.method_1551();
        // Only the local player's skin is protected while editing. Other players still update.
        if (editing && client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) {
            return; // the local edit preview is live — ignore stale network swaps
        }
        try {
            // Decoding failures throw here, before anything is registered, so the player keeps the
            // previous skin.
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(data));
            class_2960 id = idFor(uuid);
            client.method_1531().method_4616(id, new class_1043(img));
            SKIN_IDS.put(uuid, id);
        } catch (Exception e) {
            System.err.println("[MechaChameleon] failed to load skin for " + uuid + ": " + e.getMessage());
        }
    }
}
