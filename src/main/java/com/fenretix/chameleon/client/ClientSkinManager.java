package com.fenretix.chameleon.client;

import com.fenretix.chameleon.ImageSafety;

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
 * Maps player UUIDs to their registered skin texture identifiers.
 *
 * Skins arrive as PNG bytes via {@link #applySkin}, or as local images via
 * {@link #registerImage} and {@link #registerLive}.
 */
public final class ClientSkinManager {

    /**
     * Each player maps to the id from idFor, so a player has at most one skin entry here.
     */
    private static final Map<UUID, class_2960> SKIN_IDS = new ConcurrentHashMap<>();

    /**
     * UUID → player model override. Removed together with the player's skin and
     * on a connection reset.
     */
    private static final Map<UUID, class_8685.class_7920> MODEL_OVERRIDES = new ConcurrentHashMap<>();

    /** Stores a model override for a player; null models are ignored. */
    public static void setModelOverride(UUID uuid, class_8685.class_7920 model) {
        // A null model cannot clear an override; only dropSkin and resetConnection remove entries.
        if (model != null) MODEL_OVERRIDES.put(uuid, model);
    }

    public static class_8685.class_7920 getModelOverride(UUID uuid) { return MODEL_OVERRIDES.get(uuid); }

    /** True while the local player is in the skin editor. Incoming skins for the local
     *  player are then ignored so they can't overwrite the in-progress paint. */
    private static volatile boolean editing = false;
    /** While set (and {@link #uvPickId} is set), {@link #getSkin} returns {@link #uvPickId}
     *  for the local player. */
    private static volatile boolean pickMode = false;
    private static volatile class_2960 uvPickId = null;

    private ClientSkinManager() {}

    public static void setEditing(boolean value) { editing = value; }

    public static boolean isEditing() { return editing; }

    /** Flag set for the duration of a preview render. */
    private static volatile boolean renderingPreview = false;

    public static void setRenderingPreview(boolean value) { renderingPreview = value; }

    public static boolean isRenderingPreview() { return renderingPreview; }

    /**
     * Turns UV pick mode on or off; while on, {@link #getSkin} returns the UV-pick id for
     * the local player.
     */
    public static void setPickMode(boolean value) { pickMode = value; }

    /**
     * Sets the texture id shown for the local player in pick mode.
     */
    public static void setUvPickId(class_2960 id) { uvPickId = id; }

    /** Returns the registered skin identifier for a player UUID, or null if unknown. */
    public static class_2960 getSkin(UUID uuid) {
        // Pick mode needs both the flag and an id, and it only affects the local player.
        if (pickMode && uvPickId != null) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) {
                return uvPickId;
            }
        }
        return SKIN_IDS.get(uuid);
    }

    /** Stable per-UUID identifier for a player's skin texture. */
    private static class_2960 idFor(UUID uuid) {
        // Example: a UUID becomes "chameleon:skins/" followed by its 32 hex digits, with the
        // dashes removed.
        return class_2960.method_60655("chameleon", "skins/" + uuid.toString().replace("-", ""));
    }

    /**
     * Register a live texture as the skin for {@code uuid} under its stable id.
     */
    public static class_2960 registerLive(UUID uuid, class_1043 texture) {
        class_310 client = class_310.method_1551();
        class_2960 id = idFor(uuid);
        client.method_1531().method_4616(id, texture);
        SKIN_IDS.put(uuid, id);
        return id;
    }

    /** Register a local image as the skin for {@code uuid} — used by camouflage
     *  to show a repainted (block-skinned) body. */
    public static void registerImage(UUID uuid, class_1011 image) {
        class_310 client = class_310.method_1551();
        class_2960 id = idFor(uuid);
        // The image is wrapped as it is, not copied, so the caller must not reuse or close it
        // afterwards.
        client.method_1531().method_4616(id, new class_1043(image));
        SKIN_IDS.put(uuid, id);
    }

    /**
     * Copy the skin currently registered for {@code source} into a fresh texture and
     * register it under {@code frozenId}'s stable skin id. Returns the new id, or null if
     * {@code source} had no registered image-backed skin.
     */
    public static class_2960 freezeSkin(UUID source, UUID frozenId) {
        class_2960 srcId = SKIN_IDS.get(source);
        if (srcId == null) return null;
        class_310 client = class_310.method_1551();
        class_1044 texture = client.method_1531().method_4619(srcId);
        // Only textures backed by an image can be copied; any other kind of texture returns null.
        if (texture instanceof class_1043 nativeTex && nativeTex.method_4525() != null) {
            // The copy is independent of the source, so later changes to the source's skin don't
            // reach the frozen one.
            class_1011 copy = new class_1011(64, 64, false);
            copy.method_4317(nativeTex.method_4525());
            // Registering under frozenId replaces whatever skin frozenId had.
            class_2960 id = idFor(frozenId);
            client.method_1531().method_4616(id, new class_1043(copy));
            SKIN_IDS.put(frozenId, id);
            return id;
        }
        return null;
    }

    /** A 64×64 copy of {@code uuid}'s currently-registered skin, or null if it has no
     *  image-backed skin. The caller owns and must close the returned image. */
    public static class_1011 currentSkinCopy(UUID uuid) {
        class_2960 id = SKIN_IDS.get(uuid);
        if (id == null) return null;
        class_1044 texture = class_310.method_1551().method_1531().method_4619(id);
        if (texture instanceof class_1043 nativeTex && nativeTex.method_4525() != null) {
            // This is a fresh image; the caller is responsible for closing it.
            class_1011 copy = new class_1011(64, 64, false);
            copy.method_4317(nativeTex.method_4525());
            return copy;
        }
        return null;
    }

    /**
     * Drops every tracked skin texture, except the local player's while the skin editor
     * is open.
     */
    public static void clearAllSkins() {
        class_310 mc = class_310.method_1551();
        // With no local player, self is null and the editing exemption matches nothing.
        UUID self = mc.field_1724 != null ? mc.field_1724.method_5667() : null;
        // Iterate over a snapshot because dropSkin removes from SKIN_IDS.
        for (UUID id : new ArrayList<>(SKIN_IDS.keySet())) {
            // Keeps the local player's skin while the editor is open.
            if (editing && id.equals(self)) continue;
            dropSkin(id);
        }
    }

    /** Full reset for a (re)connect: no editor session, no pick mode, no preview; every
     *  skin id and model override is dropped. */
    public static void resetConnection() {
        editing = false;
        pickMode = false;
        uvPickId = null;
        renderingPreview = false;
        // Unlike clearAllSkins, this also drops the local player's skin, since editing was just
        // cleared.
        for (UUID id : new ArrayList<>(SKIN_IDS.keySet())) dropSkin(id);
        MODEL_OVERRIDES.clear();
    }

    /** Drops a player's registered skin texture and model override. */
    public static void dropSkin(UUID uuid) {
        // The override is removed even when no skin was registered.
        MODEL_OVERRIDES.remove(uuid);
        class_2960 id = SKIN_IDS.remove(uuid);
        if (id != null) {
            // A texture is only released when an id was actually registered.
            class_310.method_1551().method_1531().method_4615(id);
        }
    }

    /**
     * Decodes PNG {@code data} into an image, registers it as a texture under a stable
     * per-UUID identifier, and stores the mapping.
     *
     * <p>Skipped for the local player while editing so incoming skins never overwrite
     * the in-progress paint.
     */
    public static void applySkin(UUID uuid, byte[] data) {
        // Skip only our own skin while editing; others' skins still apply.
        class_310 client = class_310.method_1551();
        // Incoming skins for the local player are dropped while the editor is open; other players
        // still update.
        if (editing && client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) return;
        // Rejected data is logged and the player's previous skin stays.
        if (!ImageSafety.validPng(data, 64, 64)) {
            System.err.println("[Chameleon] rejected invalid skin dimensions for " + uuid);
            return;
        }
        try {
            class_1011 img = class_1011.method_4309(new ByteArrayInputStream(data));

            // Only allow native Minecraft skin dimensions.
            if (img.method_4307() != 64 || img.method_4323() != 64) {
                img.close();
                return;
            }

            class_2960 id = idFor(uuid);
            // From here the texture holds img, so it is not closed in this method.
            client.method_1531().method_4616(id, new class_1043(img));
            SKIN_IDS.put(uuid, id);
        } catch (Exception e) {
            // On a decode failure the existing mapping is left unchanged.
            System.err.println("[Chameleon] failed to load skin for " + uuid + ": " + e.getMessage());
        }
    }
}
