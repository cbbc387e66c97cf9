package com.fenretix.mechachameleon.client;

import com.fenretix.mechachameleon.net.LockStateC2S;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_742;

/**
 * Client-side "lock in place" toggle (hiders only).
 *
 * <p>Tracks the local lock flag, tells the server via {@link LockStateC2S},
 * and keeps a render-lock set with frozen view angles for locked players.
 */
public final class PositionLock {
    /**
     * Raw flag. isLocked also requires the hider role, so it reads false for a non-hider even
     * while this stays set.
     */
    private static boolean locked = false;

    /** Render-lock set: who is locked right now. Maintained by
     *  {@link #setRenderLocked}. */
    private static final Set<java.util.UUID> RENDER_LOCKED = ConcurrentHashMap.newKeySet();
    /** Frozen view angles for render-locked entities. */
    private static final Map<java.util.UUID, Float> FROZEN_YAW = new ConcurrentHashMap<>();
    private static final Map<java.util.UUID, Float> FROZEN_PITCH = new ConcurrentHashMap<>();

    private PositionLock() {}

    public static boolean isLocked() {
        // Locked only means something to a hider.
        return locked && HideSeekGame.isHider();
    }

    /** Toggles the lock and tells the server. Can't be unlocked during the WIN phase. */
    public static void toggle(class_310 mc) {
        if (!HideSeekGame.isHider()) {
            if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470(
                    "§eLock is for hiders — run /chameleonhider first"), true);
            return;
        }
        // In WIN only unlocking is refused; locking still goes through.
        if (locked && HideSeekGame.getPhase() == HideSeekGame.Phase.WIN) {
            if (mc.field_1724 != null) mc.field_1724.method_7353(class_2561.method_43470(
                    "§eYou're being revealed — locked until the round ends"), true);
            return;
        }

        locked = !locked;
        // The angles at toggle time are both sent and frozen for rendering. With no player they
        // fall back to 0.
        float yaw = mc.field_1724 != null ? mc.field_1724.method_36454() : 0f;
        float pitch = mc.field_1724 != null ? mc.field_1724.method_36455() : 0f;
        // Render state changes before the send, so it updates even when the server can't accept
        // the packet.
        setRenderLocked(mc.field_1724 != null ? mc.field_1724.method_5667() : null, locked, yaw, pitch);
        // Send only if the server can accept this packet.
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(locked, yaw, pitch));
        }
        if (mc.field_1724 != null) {
            mc.field_1724.method_7353(class_2561.method_43470("Lock in place: "
                    + (locked ? "§aON §7(look only)" : "§cOFF")), true);
        }
    }

    /**
     * Force the lock ON if it isn't already. No-op for non-hiders, without a
     * player, or if already locked.
     */
    public static void forceOn(class_310 mc) {
        // No chat message here, unlike toggle.
        if (locked || mc.field_1724 == null || !HideSeekGame.isHider()) return;
        locked = true;
        float yaw = mc.field_1724.method_36454();
        float pitch = mc.field_1724.method_36455();
        setRenderLocked(mc.field_1724.method_5667(), true, yaw, pitch);
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(true, yaw, pitch));
        }
    }

    /**
     * Clear the lock hard, bypassing the WIN-phase restriction of the toggle,
     * and send the unlock packet. No-op if not locked.
     */
    public static void forceOff(class_310 mc) {
        if (!locked) return;
        locked = false;
        if (mc.field_1724 != null) setRenderLocked(mc.field_1724.method_5667(), false, 0f, 0f);
        if (ClientPlayNetworking.canSend(LockStateC2S.ID)) {
            ClientPlayNetworking.send(new LockStateC2S(false, 0f, 0f));
        }
    }

    /** Freeze/unfreeze any player's render, storing the given angles on lock. */
    public static void setRenderLocked(java.util.UUID id, boolean lock, float yaw, float pitch) {
        // A null id is ignored, so callers can pass the local id without first checking for a
        // player.
        if (id == null) return;
        if (lock) {
            RENDER_LOCKED.add(id);
            FROZEN_YAW.put(id, yaw);
            FROZEN_PITCH.put(id, pitch);
        } else {
            RENDER_LOCKED.remove(id);
            FROZEN_YAW.remove(id);
            FROZEN_PITCH.remove(id);
        }
    }

    public static boolean isRenderLocked(java.util.UUID id) {
        return RENDER_LOCKED.contains(id);
    }

    /** Frozen facing the render-locked entity draws with. Defaults to the
     *  entity's current value if none is stored. */
    public static float frozenYaw(class_742 p) {
        // With no stored angle, the first read stores the current value. The player keeps that
        // facing until setRenderLocked unlocks them.
        return FROZEN_YAW.computeIfAbsent(p.method_5667(), id -> p.method_43078()).floatValue();
    }

    /**
     * Same first-read fallback as frozenYaw, using the current pitch.
     */
    public static float frozenPitch(class_742 p) {
        return FROZEN_PITCH.computeIfAbsent(p.method_5667(), id -> p.method_36455()).floatValue();
    }
}
