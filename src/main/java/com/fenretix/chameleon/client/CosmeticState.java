package com.fenretix.chameleon.client;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Client-side cache of everyone's equipped cosmetics, plus the local player's owned
 * items, level and loadout.
 */
public final class CosmeticState {

    /** playerUuid → gun-skin id (0 = default). */
    private static final Map<UUID, Integer> GUN_SKIN = new ConcurrentHashMap<>();
    /** playerUuid → randomize gun skin each match. */
    private static final Set<UUID> RANDOM_GUN_SKIN = ConcurrentHashMap.newKeySet();
    /** playerUuid → equipped mannequin-outfit id (0 = none). */
    private static final Map<UUID, Integer> OUTFIT = new ConcurrentHashMap<>();
    /** playerUuid → equipped trail id (0 = none). */
    private static final Map<UUID, Integer> TRAIL = new ConcurrentHashMap<>();
    /** playerUuid → equipped name-colour id (0 = none). */
    private static final Map<UUID, Integer> NAME_COLOR = new ConcurrentHashMap<>();
    /** playerUuid → equipped effect id (0 = none). */
    private static final Map<UUID, Integer> EFFECT = new ConcurrentHashMap<>();
    /** Owned (category + ":" + name) keys, local player's. */
    private static volatile Set<String> OWNED = Set.of();
    /** Local player's level. */
    private static volatile int level = 1;

    /** Replace the owned set. */
    public static void setOwned(Collection<String> keys) { OWNED = Set.copyOf(keys); }
    /**
     * Zero or negative levels are stored as 1.
     */
    public static void setLevel(int value) { level = Math.max(1, value); }
    public static int level() { return level; }
    /**
     * idZero marks an item that counts as owned no matter what is in the owned set.
     */
    public static boolean owns(String category, String name, boolean idZero) {
        // Keys join the category and name with a colon, e.g. category "trail" and name "n" give
        // "trail:n".
        return idZero || OWNED.contains(category + ":" + name);
    }

    /** The gun-skin id being previewed, or -1 for the equipped skin. */
    private static volatile int previewSkin = -1;

    private CosmeticState() {}

    /** Hover-preview: show this gun skin (-1 to stop). */
    public static void setPreviewSkin(int skin) { previewSkin = skin; }

    /** Client-only flag: the local Mannequin is previewing a Studio outfit. */
    private static volatile boolean previewMannequin;
    /** Mannequin Studio outfit hover preview (-1 = not previewing). */
    private static volatile int previewOutfit = -1;

    public static void setPreviewMannequin(boolean yes) { previewMannequin = yes; }
    public static boolean isPreviewMannequin() { return previewMannequin; }
    public static void setPreviewOutfit(int outfit) { previewOutfit = outfit; }

    /** Apply one player's cosmetics from a broadcast/replay. */
    public static void setGunSkin(UUID id, int skin, boolean randomEachMatch) {
        // Zero or negative ids remove the entry, and the entry then reads back as 0 (default).
        if (skin <= 0) GUN_SKIN.remove(id); else GUN_SKIN.put(id, skin);
        if (randomEachMatch) RANDOM_GUN_SKIN.add(id); else RANDOM_GUN_SKIN.remove(id);
    }

    /** Gun texture index a renderer should use for this player (0 = default). */
    public static float gunSkin(UUID id) {
        // The hover preview overrides every player's gun, not just the local one, until it is set
        // back to -1.
        if (previewSkin >= 0) return previewSkin;   // hover preview
        return GUN_SKIN.getOrDefault(id, 0);
    }
    /** Gun-skin id actually equipped by a player, ignoring temporary hover-preview. */
    public static int gunSkinRaw(UUID id) { return GUN_SKIN.getOrDefault(id, 0); }
    public static boolean randomGunSkin(UUID id) { return RANDOM_GUN_SKIN.contains(id); }

    public static void setOutfit(UUID id, int outfit) {
        if (outfit <= 0) OUTFIT.remove(id); else OUTFIT.put(id, outfit);
    }
    public static int outfit(UUID id) {
        // While previewing in the Mannequin Studio, show the previewed outfit.
        if (previewMannequin && previewOutfit >= 0) return previewOutfit;
        return OUTFIT.getOrDefault(id, 0);
    }
    /** Hats are retired; always 0. */
    @Deprecated
    public static int hat(UUID id) { return 0; }

    public static void setTrail(UUID id, int trail) {
        if (trail <= 0) TRAIL.remove(id); else TRAIL.put(id, trail);
    }
    public static int trail(UUID id) { return TRAIL.getOrDefault(id, 0); }

    public static void setNameColor(UUID id, int color) {
        if (color <= 0) NAME_COLOR.remove(id); else NAME_COLOR.put(id, color);
    }
    public static int nameColor(UUID id) { return NAME_COLOR.getOrDefault(id, 0); }

    public static void setEffect(UUID id, int effect) {
        if (effect <= 0) EFFECT.remove(id); else EFFECT.put(id, effect);
    }
    public static int effect(UUID id) { return EFFECT.getOrDefault(id, 0); }

    // The local player's own loadout. Once known, it takes precedence over the
    // per-player maps in the selected* getters until the next clear().
    private static volatile boolean loadoutKnown;
    private static volatile int myGunSkin;
    private static volatile boolean myRandomGunSkin;
    private static volatile int myOutfit;
    private static volatile int myTrail;
    private static volatile int myNameColor;
    private static volatile int myEffect;

    /** Apply the local player's complete loadout. */
    public static void setLoadout(int gunSkin, boolean randomGunSkin, int outfit,
                                  int trail, int nameColor, int effect) {
        // Negative ids are clamped to 0, the "default/none" value.
        myGunSkin = Math.max(0, gunSkin);
        myRandomGunSkin = randomGunSkin;
        myOutfit = Math.max(0, outfit);
        myTrail = Math.max(0, trail);
        myNameColor = Math.max(0, nameColor);
        myEffect = Math.max(0, effect);
        // Set last; from now on the selected* getters use the my* fields instead of the per-player
        // maps.
        loadoutKnown = true;
    }

    /**
     * The noteLocal* setters don't set loadoutKnown, so their values are only read after
     * setLoadout has run.
     */
    public static void noteLocalGunSkin(int skin, boolean random) {
        myGunSkin = Math.max(0, skin);
        myRandomGunSkin = random;
    }

    public static void noteLocalOutfit(int outfit) { myOutfit = Math.max(0, outfit); }

    public static void noteLocalTrail(int trail) { myTrail = Math.max(0, trail); }

    public static void noteLocalNameColor(int color) { myNameColor = Math.max(0, color); }

    public static void noteLocalEffect(int effect) { myEffect = Math.max(0, effect); }

    // Current local selection, ignoring previews; falls back to the per-player maps
    // until the loadout is known.
    public static int selectedGunSkin(UUID id) { return loadoutKnown ? myGunSkin : gunSkinRaw(id); }
    public static boolean selectedRandomGunSkin(UUID id) {
        return loadoutKnown ? myRandomGunSkin : randomGunSkin(id);
    }
    public static int selectedOutfit(UUID id) {
        // Reads the map directly so the Studio preview that outfit() applies is left out.
        return loadoutKnown ? myOutfit : OUTFIT.getOrDefault(id, 0);
    }
    public static int selectedTrail(UUID id) { return loadoutKnown ? myTrail : trail(id); }
    public static int selectedNameColor(UUID id) {
        return loadoutKnown ? myNameColor : nameColor(id);
    }
    public static int selectedEffect(UUID id) { return loadoutKnown ? myEffect : effect(id); }

    /** Drop all (full reset / disconnect). */
    public static void clear() {
        GUN_SKIN.clear(); RANDOM_GUN_SKIN.clear(); OUTFIT.clear();
        TRAIL.clear(); NAME_COLOR.clear(); EFFECT.clear();
        previewOutfit = -1;
        // With loadoutKnown false, the selected* getters fall back to the maps, which are now
        // empty, so they all read 0.
        loadoutKnown = false; myGunSkin = 0; myRandomGunSkin = false; myOutfit = 0;
        myTrail = 0; myNameColor = 0; myEffect = 0;
    }
}
