/*
 * Tracks whether the local player has asked to be locked in place, mirrors that choice to the
 * server through LockStateC2S, and keeps per-player frozen yaw and pitch for drawing locked
 * players. toggle, forceOn and forceOff change the requested flag, record the local player's
 * render lock through setRenderLocked with the angles sent, and send the packet only when the
 * channel can send. isLocked reports true only while the requested flag is set and the player is a
 * hider or may practice painting. resetConnection clears all of this without sending anything.
 */
package com.fenretix.chameleon.client;

import com.fenretix.chameleon.net.LockStateC2S;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_742;

/**
 * CLIENT-ONLY: "Lock in place" for hiders and the hub training area. Tracks the
 * requested lock, syncs it to the server, and keeps the frozen yaw/pitch used to
 * render locked players.
 */
public final class PositionLock {
    private PositionLock() {}

    /** Requested lock state; effective lock also requires {@link #canLock}. */
    private static boolean locked = false;

    /**
     * Players drawn as locked; setRenderLocked adds or removes a uuid here together with its
     * FROZEN_YAW and FROZEN_PITCH entries.
     */
    private static final Set<UUID> RENDER_LOCKED =
            ConcurrentHashMap.newKeySet();
    private static final Map<UUID, Float> FROZEN_YAW =
            new ConcurrentHashMap<>();
    private static final Map<UUID, Float> FROZEN_PITCH =
            new ConcurrentHashMap<>();

    public static boolean isLocked() { return locked && canLock(); }
    private static boolean canLock() {
        return HideSeekGame.isHider() || SocialClientState.canPracticePaint();
    }

    /** Toggle the lock and report the new state. */
    public static void toggle(class_310 client) {
        if (!canLock()) {
            HubNotice.show(client,
                    "§eLock works for hiders and inside the hub training area.");
            return;
        }
        // During the WIN phase an existing lock cannot be released, but an unlocked player can
        // still lock.
        if (locked && HideSeekGame.getPhase()
                == HideSeekGame.Phase.WIN) {
            HubNotice.show(client,
                    "§eYou're being revealed — locked until the round ends");
            return;
        }
        locked = !locked;
        // The same angles go to the local render lock and to the server, so both freeze the same
        // view; 0 is used when there is no player.
        float yaw = client.field_1724 != null ? client.field_1724.method_36454() : 0f;
        float pitch = client.field_1724 != null ? client.field_1724.method_36455() : 0f;
        setRenderLocked(client.field_1724 != null ? client.field_1724.method_5667() : null, locked, yaw, pitch);
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(locked, yaw, pitch));
        }
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470("Lock in place: "
                    + (locked ? "§aON §7(look only)" : "§cOFF")), true);
        }
    }

    /** CLIENT-ONLY: force-lock ON for a local hider, without a chat message. */
    public static void forceOn(class_310 client) {
        // Already locked means nothing changes, so the angles captured at the first lock stay
        // frozen and no duplicate packet is sent.
        if (locked) return;
        if (client.field_1724 == null || !HideSeekGame.isHider()) return;
        locked = true;
        float yaw = client.field_1724.method_36454();
        float pitch = client.field_1724.method_36455();
        setRenderLocked(client.field_1724.method_5667(), true, yaw, pitch);
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(true, yaw, pitch));
        }
    }

    /** CLIENT-ONLY: drop the lock silently without a chat toggle message. */
    public static void forceOff(class_310 client) {
        // When not locked this returns before sending, so repeated calls send at most one unlock
        // packet.
        if (!locked) return;
        locked = false;
        if (client.field_1724 != null) setRenderLocked(client.field_1724.method_5667(), false, 0f, 0f);
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(false, 0f, 0f));
        }
    }

    /** CLIENT-ONLY: drop all lock state; do not auto-lock again. */
    public static void resetConnection() {
        locked = false;
        RENDER_LOCKED.clear();
        FROZEN_YAW.clear();
        FROZEN_PITCH.clear();
    }

    public static void setRenderLocked(UUID uuid, boolean value, float yaw, float pitch) {
        if (uuid == null) return;
        if (value) {
            RENDER_LOCKED.add(uuid);
            FROZEN_YAW.put(uuid, yaw);
            FROZEN_PITCH.put(uuid, pitch);
        } else {
            RENDER_LOCKED.remove(uuid);
            FROZEN_YAW.remove(uuid);
            FROZEN_PITCH.remove(uuid);
        }
    }

    public static boolean isRenderLocked(UUID uuid) {
        return RENDER_LOCKED.contains(uuid);
    }

    /**
     * Returns the stored yaw, or stores method_43078 of the player on the first call; the value
     * then stays fixed until setRenderLocked clears it or resetConnection runs.
     */
    public static float frozenYaw(class_742 player) {
        return FROZEN_YAW.computeIfAbsent(player.method_5667(), uuid -> player.method_43078());
    }

    public static float frozenPitch(class_742 player) {
        return FROZEN_PITCH.computeIfAbsent(player.method_5667(), uuid -> player.method_36455());
    }

}
