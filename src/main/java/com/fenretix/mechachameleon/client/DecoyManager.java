package com.fenretix.mechachameleon.client;

import com.mojang.authlib.GameProfile;
import com.fenretix.mechachameleon.mixin.PlayerModelPartsAccessor;
import com.fenretix.mechachameleon.net.DecoyC2S;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1324;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_898;

/**
 * Client-side Decoy system. Each client keeps its own placed decoy plus the decoys of other
 * players, keyed by owner UUID.
 *
 * <p>Decoys are purely-visual {@link class_745} instances rendered via the dispatcher.
 * Each uses a skin snapshot taken in {@link ClientSkinManager} when it is first placed.
 */
public final class DecoyManager {
    /**
     * Per-owner decoy state. setDecoy writes the fields and the render pass reads them.
     */
    private static final class Decoy {
        double x, y, z;
        float yaw;
        float scale = 1f;
        int pose = -1;             // -1 = no pose
        boolean ceiling = false;   // true = hanging from a ceiling
        byte modelParts = (byte) 0x7F;  // owner's model-part bitmask; defaults to all parts visible
        UUID frozenUuid; // UUID the decoy's skin, pose and ceiling state are keyed by
        // Render entity lives client-side, rebuilt when the world changes.
        class_745 entity;
    }
    private static final Map<UUID, Decoy> DECOYS = new ConcurrentHashMap<>();
    /**
     * True only while the local player's decoy is placed. toggleLocal flips it, and clearLocal and
     * clearAll reset it.
     */
    private static boolean localPlaced = false;

    private DecoyManager() {}

    public static boolean isLocalPlaced() { return localPlaced; }

    /** Whether {@code id} is the render UUID ({@link Decoy#frozenUuid}) of any active decoy. */
    public static boolean isDecoyRenderId(UUID id) {
        // Linear scan over the map, which holds at most one decoy per owner.
        for (Decoy d : DECOYS.values()) {
            if (id.equals(d.frozenUuid)) return true;
        }
        return false;
    }

    /** World-space boxes of every active decoy, sized like a player and scaled by the decoy's scale. */
    public static List<class_238> activeDecoyBoxes() {
        List<class_238> out = new ArrayList<>();
        for (Decoy d : DECOYS.values()) {
            // Half-width is 0.3 and height is 1.8, times the scale. For example, scale 0.5 gives a
            // box 0.3 wide and 0.9 tall, anchored at the feet.
            double hw = 0.30 * d.scale;
            double h = 1.80 * d.scale;
            out.add(new class_238(
                    d.x - hw, d.y, d.z - hw,
                    d.x + hw, d.y + h, d.z + hw));
        }
        return out;
    }

    /** Toggles a decoy at the local player's current position. */
    public static void toggleLocal(class_310 client) {
        if (client.field_1724 == null) return;
        if (!HideSeekGame.isHider()) {
            client.field_1724.method_7353(class_2561.method_43470("§eDecoys are for hiders — run /chameleonhider first"), true);
            return;
        }
        // Placing (not removing) a decoy needs a running round and a player who isn't frozen.
        if (!localPlaced) {
            HideSeekGame.Phase ph = HideSeekGame.getPhase();
            // Only the HIDE and SEEK phases count as a running round.
            boolean hunting = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK;
            boolean frozen = PositionLock.isLocked()
                    || HideSeekGame.isFound(client.field_1724.method_5667());
            if (!hunting) {
                client.field_1724.method_7353(class_2561.method_43470("§eCan't place a decoy — the round isn't running"), true);
                return;
            }
            if (frozen) {
                client.field_1724.method_7353(class_2561.method_43470("§eCan't place a decoy while frozen in place"), true);
                return;
            }
        }
        // Removal skips the checks above, so a placed decoy can always be taken back.
        if (localPlaced) {
            // Local state is cleared before the packet, so the client drops the decoy even when
            // the channel can't send.
            localPlaced = false;
            setDecoy(client.field_1724.method_5667(), false, 0, 0, 0, 0, 1f, -1, false);
            if (ClientPlayNetworking.canSend(DecoyC2S.ID))
                ClientPlayNetworking.send(new DecoyC2S(false, 0, 0, 0, 0, 1f, -1, false));
            client.field_1724.method_7353(class_2561.method_43470("§7Decoy removed"), true);
        } else {
            // Position, yaw, scale, pose and ceiling state are sampled once and sent as they are,
            // so the decoy does not follow the player.
            localPlaced = true;
            double x = client.field_1724.method_23317();
            double y = client.field_1724.method_23318();
            double z = client.field_1724.method_23321();
            float yaw = client.field_1724.method_43078();
            float scale = client.field_1724.method_55693();
            Integer pi = PoseManager.getPose(client.field_1724.method_5667());
            // -1 means no pose, the same as Decoy.pose.
            int pose = pi != null ? pi : -1;
            boolean ceiling = SpiderClimb.isOnCeiling();
            setDecoy(client.field_1724.method_5667(), true, x, y, z, yaw, scale, pose, ceiling);
            if (ClientPlayNetworking.canSend(DecoyC2S.ID))
                ClientPlayNetworking.send(new DecoyC2S(true, x, y, z, yaw, scale, pose, ceiling));
            client.field_1724.method_7353(class_2561.method_43470("§aDecoy placed"), true);
        }
    }

    /** Remove our placed decoy and tell the server. */
    public static void clearLocal(class_310 client) {
        // A packet is sent only when a local decoy was placed.
        if (!localPlaced) return;
        localPlaced = false;
        if (client.field_1724 != null)
            setDecoy(client.field_1724.method_5667(), false, 0, 0, 0, 0, 1f, -1, false);
        if (ClientPlayNetworking.canSend(DecoyC2S.ID))
            ClientPlayNetworking.send(new DecoyC2S(false, 0, 0, 0, 0, 1f, -1, false));
    }

    /**
     * Drop every decoy and reset {@link #localPlaced} locally, WITHOUT sending any packets.
     */
    public static void clearAll() {
        // Iterate a copy because setDecoy removes entries. Each removal also frees that decoy's
        // frozen skin, pose and ceiling state.
        for (UUID owner : new ArrayList<>(DECOYS.keySet())) {
            setDecoy(owner, false, 0, 0, 0, 0, 1f, -1, false);
        }
        localPlaced = false;
    }

    /** Set or clear an owner's decoy entry. */
    public static void setDecoy(UUID owner, boolean active, double x, double y, double z, float yaw, float scale, int pose, boolean ceiling) {
        if (!active) {
            Decoy old = DECOYS.remove(owner);
            // Free the pose, skin and ceiling state kept under the decoy's frozen UUID.
            if (old != null && old.frozenUuid != null) {
                PoseManager.setRemotePose(old.frozenUuid, -1);
                ClientSkinManager.dropSkin(old.frozenUuid);
                CeilingState.set(old.frozenUuid, false);
            }
            return;
        }
        // Reactivating an existing entry keeps its frozen UUID and skin snapshot, and only the
        // placement fields change.
        Decoy d = DECOYS.computeIfAbsent(owner, k -> new Decoy());
        // On first activation, give the decoy its own UUID and snapshot the owner's skin under it,
        // so later skin changes of the owner don't alter the placed decoy.
        if (d.frozenUuid == null) {
            // A fresh random UUID per placement keeps the snapshot apart from the owner's live
            // skin.
            UUID frozen = UUID.randomUUID();
            class_310 c = class_310.method_1551();
            class_742 ownerEnt = (c.field_1687 != null && c.field_1687.method_18470(owner) instanceof class_742 pi) ? pi : null;
            // If both freezeSkin and the capture fallback fail, no skin is registered under the
            // frozen UUID.
            if (ClientSkinManager.freezeSkin(owner, frozen) == null && ownerEnt != null) {
                // Fallback: capture the skin straight from the owner entity.
                try { ClientSkinManager.registerImage(frozen, SkinCapture.capture(ownerEnt)); } catch (Throwable ignored) {}
            }
            // Copy the owner's skin model and model-part bitmask for the decoy.
            if (ownerEnt != null) {
                ClientSkinManager.setModelOverride(frozen, ownerEnt.method_52814().comp_1629());
                d.modelParts = ownerEnt.method_5841().method_12789(PlayerModelPartsAccessor.mecha$modelParts());
            }
            // Set last, so a throw above leaves frozenUuid null and the next activation tries
            // again.
            d.frozenUuid = frozen;
        }
        d.x = x; d.y = y; d.z = z; d.yaw = yaw;
        d.scale = scale; d.pose = pose; d.ceiling = ceiling;
        // Pose and ceiling are keyed by the frozen UUID, which is also the render entity's profile
        // UUID.
        PoseManager.setRemotePose(d.frozenUuid, pose);
        CeilingState.set(d.frozenUuid, ceiling);
    }

    /** Render every active decoy through the entity render dispatcher. */
    public static void renderAll(WorldRenderContext ctx) {
        // Skips the per-frame setup when nothing is placed.
        if (DECOYS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) return;
        float tickDelta = client.method_60646().method_60637(false);
        class_243 cam = ctx.camera().method_19326();
        class_4587 matrices = ctx.matrixStack();
        class_4597 consumers = ctx.consumers();
        class_898 dispatcher = client.method_1561();
        for (Map.Entry<UUID, Decoy> e : DECOYS.entrySet()) {
            Decoy d = e.getValue();
            class_745 ent = d.entity;
            // Rebuilt on first render and whenever the world changes, because the old entity
            // belongs to the previous world.
            if (ent == null || ent.method_37908() != world) {
                // Render under the frozen UUID so the skin is the snapshot taken at placement;
                // falls back to the owner key when no frozen UUID is set.
                UUID skinId = (d.frozenUuid != null) ? d.frozenUuid : e.getKey();
                ent = new class_745(world, new GameProfile(skinId, "Decoy"));
                // Seed the new entity's model-part bitmask from the owner's captured state.
                ent.method_5841().method_12778(PlayerModelPartsAccessor.mecha$modelParts(), d.modelParts);
                d.entity = ent;
            }
            // Pin the render entity to the decoy's position and yaw, with no interpolation.
            ent.method_5814(d.x, d.y, d.z);
            // Previous and last-render positions equal the current one, so tick-delta
            // interpolation always lands exactly on the decoy.
            ent.field_6014 = ent.field_6038 = d.x;
            ent.field_6036 = ent.field_5971 = d.y;
            ent.field_5969 = ent.field_5989 = d.z;
            ent.method_36456(d.yaw); ent.field_5982 = d.yaw; ent.method_5636(d.yaw); ent.field_6220 = d.yaw;
            ent.method_5847(d.yaw); ent.field_6259 = d.yaw;
            // Pitch is held at zero.
            ent.method_36457(0f); ent.field_6004 = 0f;
            // Apply the decoy's scale via the scale attribute.
            class_1324 scaleAttr = ent.method_5996(class_5134.field_47760);
            // Written only when the value differs, so the attribute isn't reset every frame.
            if (scaleAttr != null && scaleAttr.method_6201() != d.scale) scaleAttr.method_6192(d.scale);
            int light = dispatcher.method_23839(ent, tickDelta);
            if (consumers != null) {
                // Offsets are camera-relative, matching the camera-space matrix stack.
                dispatcher.method_3954(ent, d.x - cam.field_1352, d.y - cam.field_1351, d.z - cam.field_1350,
                        d.yaw, tickDelta, matrices, consumers, light);
            }
        }
    }
}
