package com.fenretix.chameleon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1297;

/**
 * Client-side per-player entity pose overrides.
 */
public final class PoseState {

    /** playerUUID -> pose override, or absent = none. */
    private static final Map<UUID, Integer> POSES = new ConcurrentHashMap<>();

    private PoseState() {}

    /** The override pose for a player, or null if none. */
    public static Integer poseOf(UUID id) { return POSES.get(id); }

    /** Set or clear a player's pose override (pose==null clears). */
    public static void set(UUID id, Integer pose) {
        // Null removes the entry instead of storing it; ConcurrentHashMap would reject a null
        // value.
        if (pose == null) POSES.remove(id);
        else POSES.put(id, pose);
    }

    /** Apply a pose and recompute the entity's dimensions so it actually re-poses. */
    public static void apply(class_1297 entity, Integer pose) {
        set(entity.method_5667(), pose);
        // The override is stored before this call, so anything the recompute reads already sees
        // the new pose.
        entity.method_18382(); // recompute dimensions for the new pose
    }

    /** Drop all overrides. */
    public static void clear() { POSES.clear(); }

    /** Remove a single player's override. */
    public static void remove(UUID id) { POSES.remove(id); }
}
