package com.fenretix.chameleon.client;

import com.fenretix.chameleon.PoseState;
import com.fenretix.chameleon.net.PoseC2S;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_1657;
import net.minecraft.class_310;

/**
 * Client pose store: {@link UUID} to pose index (a negative index means none). The
 * local pose is applied instantly and sent to the server. Includes
 * {@link #getPose} and {@link #effectivePose}.
 */
public final class PoseManager {
    private PoseManager() {
    }

    /**
     * CLIENT-ONLY: last pose seen per uuid (local application or server packet).
     */
    private static final Map<UUID, Integer> POSES = new ConcurrentHashMap<>();

    /**
     * CLIENT-ONLY: frozen model yaw per player. Captured on first use and dropped
     * whenever that player's pose changes.
     */
    private static final Map<UUID, Float> LAY_YAW = new ConcurrentHashMap<>();

    /**
     * CLIENT-ONLY: preview state; while on, the previewed pose replaces every real pose.
     */
    public static volatile boolean previewMode = false;
    public static volatile int previewPoseIndex = -1;

    /** CLIENT-ONLY: pose index for a player, or null when no pose is set. */
    public static Integer getPose(UUID id) {
        return POSES.get(id);
    }

    /**
     * CLIENT-ONLY: the pose index the renderer should apply for a player, or null
     * for "no pose". While preview mode is on, the previewed pose is used instead.
     */
    public static Integer effectivePose(UUID id) {
        if (previewMode) {
            // A negative preview index yields null for every player, so preview can also show
            // everyone with no pose.
            return previewPoseIndex >= 0 ? previewPoseIndex : null;
        }
        return getPose(id);
    }

    /**
     * CLIENT-ONLY: the frozen model yaw for a player. The fallback is stored on the
     * first call after a pose change and returned unchanged from then on.
     */
    public static float layYaw(UUID id, float fallback) {
        // Only the first fallback after a pose change is kept; later calls return it whatever
        // fallback they pass.
        return LAY_YAW.computeIfAbsent(id, k -> fallback);
    }

    /**
     * CLIENT-ONLY: apply a pose for a player and refresh its dimensions. Passing a
     * negative index clears it.
     */
    public static void setRemotePose(UUID id, int pose) {
        LAY_YAW.remove(id); // the frozen yaw is recaptured after every pose change
        // Negative indices are never stored, so every value in POSES is non-negative.
        if (pose < 0) POSES.remove(id); else POSES.put(id, pose);

        // Mirror into the shared per-player pose state.
        PoseState.set(id, pose < 0 ? null : pose);

        class_310 client = class_310.method_1551();
        // The dimension refresh happens only when a world is loaded and the player is found in it;
        // otherwise the pose is stored without it.
        if (client.field_1687 != null) {
            class_1657 p = client.field_1687.method_18470(id);
            if (p != null) p.method_18382();
        }
    }

    /**
     * CLIENT-ONLY: set the local player's pose, update its own entry, and send
     * {@link PoseC2S}. Passing -1 clears the pose.
     */
    public static void setLocalPose(int pose) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            setRemotePose(client.field_1724.method_5667(), pose);
        }
        // The packet goes out even when the local player is null, but only if the server can
        // receive the channel.
        if (ClientPlayNetworking.canSend(PoseC2S.ID)) {
            ClientPlayNetworking.send(new PoseC2S(pose));
        }
    }

    /** CLIENT-ONLY: drop all client pose state so poses never leak across sessions. */
    public static void resetConnection() {
        POSES.clear();
        LAY_YAW.clear();
        previewMode = false;
        previewPoseIndex = -1;
        PoseState.clear();
    }
}
