package com.fenretix.mechachameleon.client;

import com.fenretix.mechachameleon.net.PoseC2S;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_310;

/**
 * Client-side record of each player's pose. A player absent from the map has
 * no pose.
 */
public final class PoseManager {
    /**
     * Static state only; no instances.
     */
    private PoseManager() {}

    /**
     * ConcurrentHashMap rejects null values, so "no pose" is expressed by removing the entry.
     */
    private static final Map<UUID, Integer> POSES = new ConcurrentHashMap<>();

    /**
     * Lay heading per player, captured on first lookup and held until the
     * player's pose changes.
     */
    private static final Map<UUID, Float> LAY_YAW = new ConcurrentHashMap<>();

    /** Lay heading for the player; the first call after a pose change stores
     *  {@code firstSeenYaw}, later calls return the stored value. */
    public static float layYaw(UUID id, float firstSeenYaw) {
        // The first caller's yaw wins. Later firstSeenYaw arguments are ignored until
        // setRemotePose clears the entry.
        return LAY_YAW.computeIfAbsent(id, k -> firstSeenYaw);
    }

    /** The pose every renderer should consult: the preview pose while preview
     *  mode is on, otherwise the recorded one (null = none). */
    public static Integer effectivePose(UUID id) {
        if (PoseManager.previewMode) {
            // Any negative preview index means no pose for everyone, even players with a recorded
            // one.
            return PoseManager.previewPoseIndex >= 0 ? PoseManager.previewPoseIndex : null;
        }
        return getPose(id);
    }

    /** While on, every player shows {@link #previewPoseIndex} (-1 = no pose). */
    public static volatile boolean previewMode = false;
    public static volatile int previewPoseIndex = -1;

    /** Applies a pose to the local player and sends it to the server when the
     *  channel is available. */
    public static void setLocalPose(int pose) {
        class_310 client = class_310.method_1551();
        // The local record changes even when nothing can be sent. If the channel is unavailable,
        // the send is skipped without notice.
        if (client.field_1724 != null) PoseManager.setRemotePose(client.field_1724.method_5667(), pose);
        if (ClientPlayNetworking.canSend(PoseC2S.ID)) {
            ClientPlayNetworking.send(new PoseC2S(pose));
        }
    }

    public static Integer getPose(UUID id) {
        return POSES.get(id);
    }

    /** Applies a pose update; {@code pose < 0} clears the player. */
    public static void setRemotePose(UUID id, int pose) {
        // Every update resets the heading, including one that repeats the current pose.
        LAY_YAW.remove(id); // a fresh pose gets a fresh heading
        if (pose < 0) {
            POSES.remove(id);
        } else {
            POSES.put(id, pose);
        }
    }
}
