package com.fenretix.chameleon.client;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.properties.Property;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.class_1068;
import net.minecraft.class_310;
import net.minecraft.class_640;
import net.minecraft.class_8685;

/**
 * Keeps skins warm both for the player list and for physical avatars.
 */
public final class SkinPrewarm {

    /**
     * An id in this set is not requested again until onJoin clears it.
     */
    private static final Set<UUID> WARMED = new HashSet<>();
    private static final Map<UUID, Face> FACES = new ConcurrentHashMap<>();
    private record Face(String value, Supplier<class_8685> textures) {}
    private static final Supplier<class_8685> FALLBACK = () -> class_1068.method_4648(new UUID(0L, 0L));
    private static int cooldown;

    private SkinPrewarm() {}

    /** Call when joining a server so stale per-player state does not linger. */
    public static void onJoin() {
        WARMED.clear();
        FACES.clear();
        // Waits 40 ticks after joining before the first request.
        cooldown = 40;
    }

    /**
     * Called once per client tick. After a cooldown, requests the skins of up
     * to three not yet warmed player-list entries.
     */
    public static void tick(class_310 client) {
        if (client.field_1724 == null || client.method_1562() == null) return;
        if (cooldown > 0) {
            cooldown--;
            return;
        }
        int warmedThisTick = 0;
        for (class_640 entry : client.method_1562().method_2880()) {
            UUID id = entry.method_2966().getId();
            // Null ids are skipped. add returns false for ids already warmed, so each entry is
            // requested at most once per join.
            if (id == null || !WARMED.add(id)) continue;
            entry.method_52810();
            // At most three requests per tick, so a full list is spread over several ticks.
            if (++warmedThisTick >= 3) break;
        }
        // Rechecks after 10 ticks while there is work, and after 60 once nothing new was found.
        cooldown = warmedThisTick > 0 ? 10 : 60;
    }

    /**
     * Returns a cached skin supplier for the given profile data, rebuilding it
     * when the texture value changes.
     */
    public static Supplier<class_8685> face(UUID id, String name, String value, String signature) {
        if (id == null) return FALLBACK;
        // A null value becomes "", so the cache comparison stays null-safe and no textures
        // property is added.
        String key = value == null ? "" : value;
        Face existing = FACES.get(id);
        // Reuses the cached supplier only while the texture value is unchanged. A new value
        // rebuilds it.
        if (existing != null && existing.value().equals(key)) return existing.textures();
        // A null or blank name is replaced with "Player".
        GameProfile profile = new GameProfile(id, name == null || name.isBlank() ? "Player" : name);
        if (!key.isEmpty()) {
            // The signature is attached only when it is present and not blank.
            profile.getProperties().put("textures", signature == null || signature.isBlank()
                ? new Property("textures", key)
                : new Property("textures", key, signature));
        }
        Supplier<class_8685> textures = class_310.method_1551().method_1582().method_52858(profile);
        FACES.put(id, new Face(key, textures));
        // Marks the id so tick and warm do not request it again.
        WARMED.add(id);
        return textures;
    }

    /**
     * Returns null rather than FALLBACK when nothing is cached for the id.
     */
    public static Supplier<class_8685> face(UUID id) {
        Face face = id == null ? null : FACES.get(id);
        return face == null ? null : face.textures();
    }

    public static void warm(GameProfile profile) {
        if (profile == null || profile.getId() == null || !WARMED.add(profile.getId())) return;
        class_310.method_1551().method_1582().method_52863(profile);
    }
}
