package com.fenretix.chameleon.client;

import com.mojang.authlib.GameProfile;
import com.fenretix.chameleon.ChameleonClient;
import com.fenretix.chameleon.mixin.PlayerModelPartsAccessor;
import com.fenretix.chameleon.net.DecoyC2S;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderContext;
import net.minecraft.class_1324;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4604;
import net.minecraft.class_5134;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_745;
import net.minecraft.class_898;

/** Decoys: up to {@link #MAX_SLOTS} hologram slots per hider, each on its own cooldown,
    rendered as a player model posed and scaled to match the owner. */
public final class DecoyManager {
    /** Hard upper bound on slots — also the {@code slot} range and array size. */
    private static final int MAX_SLOTS = 8;

    /** Static snapshot of one placed decoy (no per-frame interpolation).
        {@code frozenUuid} points the renderer at the frozen-skin entry. */
    private static final class Decoy {
        double x, y, z;
        float yaw;
        float scale = 1f;
        int pose = -1;
        boolean ceiling = false;
        byte modelParts = (byte) 0x7F;
        UUID frozenUuid;
        class_745 entity;
    }

    private record Key(UUID owner, int slot) {
    }

    private static final Map<Key, Decoy> DECOYS = new ConcurrentHashMap<>();

    /** Slots whose decoy I currently have placed. */
    private static final boolean[] localPlaced = new boolean[MAX_SLOTS];

    /** Remaining cooldown ticks per slot (client mirror of the server's per-slot budget). */
    private static final int[] cooldownLeft = new int[MAX_SLOTS];

    /** Slot count allotted by the synced round settings; 0 disables the ability for this round. */
    private static int slotCount = 2;

    /** Cooldown length in ticks (synced like {@link #slotCount}). */
    private static int cooldownTicks = 600;

    private DecoyManager() {
    }

    /** Whether ANY of my slots is currently placed. */
    public static boolean isLocalPlaced() {
        // This checks all MAX_SLOTS, while localPlacedCount counts only below slotCount. setSlots
        // clears the slots past slotCount, so afterwards both agree.
        for (boolean b : localPlaced) if (b) return true;
        return false;
    }

    public static int localPlacedCount() {
        int n = 0;
        for (int s = 0; s < slotCount; s++) if (localPlaced[s]) n++;
        return n;
    }

    /** Applies the synced settings + my remaining per-slot cooldowns. */
    public static void setSlots(int slots, int cooldown, List<Integer> remaining) {
        // Slots are clamped to 0..8, so 12 becomes 8 and -1 becomes 0. Missing entries in
        // remaining count as ready (0), and negative ones are clamped to 0.
        slotCount = Math.max(0, Math.min(MAX_SLOTS, slots));
        cooldownTicks = Math.max(0, cooldown);
        for (int s = 0; s < MAX_SLOTS; s++) {
            cooldownLeft[s] = s < remaining.size() ? Math.max(0, remaining.get(s)) : 0;
            // A slot dropped by a config change can't be holding a decoy.
            if (s >= slotCount) localPlaced[s] = false;
        }
    }

    /** Ticks cooldowns down — called once per client tick. */
    public static void tick() {
        for (int s = 0; s < MAX_SLOTS; s++) {
            if (cooldownLeft[s] > 0) cooldownLeft[s]--;
        }
    }

    /** Slots that can be placed RIGHT NOW (not held + not cooling down). */
    public static int readySlots() {
        int n = 0;
        for (int s = 0; s < slotCount; s++) {
            if (!localPlaced[s] && cooldownLeft[s] == 0) n++;
        }
        return n;
    }

    /** Seconds until the soonest slot recharges (0 = one is ready now). */
    public static int nextReadySeconds() {
        // Placed slots are skipped, and 0 is also returned when every slot is placed. Ticks round
        // up to whole seconds: 21 ticks give 2 s and 20 give 1 s.
        int best = Integer.MAX_VALUE;
        for (int s = 0; s < slotCount; s++) {
            if (localPlaced[s]) continue;
            if (cooldownLeft[s] == 0) return 0;
            best = Math.min(best, cooldownLeft[s]);
        }
        return best == Integer.MAX_VALUE ? 0 : (best + 19) / 20;
    }

    /** Whether the decoy ability is on this round. */
    public static boolean isFeatureEnabled() {
        return slotCount > 0;
    }

    /** Whether the UUID belongs to a decoy-only pseudo-player. */
    public static boolean isDecoyRenderId(UUID id) {
        for (Decoy d : DECOYS.values()) {
            // A null frozenUuid never matches, since equals(null) is false.
            if (id.equals(d.frozenUuid)) return true;
        }
        return false;
    }

    /** Approximate player-sized boxes of every placed decoy. */
    public static List<class_238> activeDecoyBoxes() {
        List<class_238> out = new ArrayList<>();
        for (Decoy d : DECOYS.values()) {
            // At scale 1 the box is 0.6 wide and 1.8 tall, starting at the feet. At scale 0.5 it
            // is 0.3 by 0.9.
            double hw = 0.3 * d.scale, h = 1.8 * d.scale;
            out.add(new class_238(d.x - hw, d.y, d.z - hw, d.x + hw, d.y + h, d.z + hw));
        }
        return out;
    }

    /** Places one decoy if a slot is ready (and I'm a hider mid-round, unlocked). */
    public static void placeLocal(class_310 client) {
        if (client.field_1724 == null) return;
        // The checks run in this order, and the first failing one picks the notice: team, slots
        // enabled, phase, frozen, then a free slot.
        if (!HideSeekGame.isHider()) {
            HubNotice.show(client, HideSeekGame.isServerManaged()
                    ? "\u00a7eDecoys are for hiders \u2014 the server picks teams when a round starts"
                    : "\u00a7eDecoys are for hiders \u2014 run /chameleonhider first");
            return;
        }
        if (slotCount <= 0) {
            HubNotice.show(client, "\u00a7eDecoys are switched off this round");
            return;
        }
        var ph = HideSeekGame.getPhase();
        boolean inMatch = ph == HideSeekGame.Phase.HIDE || ph == HideSeekGame.Phase.SEEK;
        if (!inMatch) {
            HubNotice.show(client, "\u00a7eCan't place a decoy \u2014 the round isn't running");
            return;
        }
        if (PositionLock.isLocked() || HideSeekGame.isFound(client.field_1724.method_5667())) {
            HubNotice.show(client, "\u00a7eCan't place a decoy while frozen in place");
            return;
        }
        int slot = nextFreeSlot();
        if (slot < 0) {
            // No free slot means either every slot is held or the rest are still cooling down.
            if (localPlacedCount() >= slotCount) {
                HubNotice.show(client, "\u00a7eAll " + slotCount + " decoys are out \u2014 press \u00a7f"
                        + ChameleonClient.decoyClearKey.method_16007().getString()
                        + "\u00a7e to pull them");
            } else {
                HubNotice.show(client, "\u00a7eDecoy recharging \u2014 \u00a7f"
                        + nextReadySeconds() + "s");
            }
            return;
        }
        // Position, yaw, scale, pose and ceiling state are captured at press time; the decoy keeps
        // them until it is placed again.
        double x = client.field_1724.method_23317();
        double y = client.field_1724.method_23318();
        double z = client.field_1724.method_23321();
        float yaw = client.field_1724.method_43078();
        float scale = client.field_1724.method_55693();
        Integer pose = PoseManager.getPose(client.field_1724.method_5667());
        int poseId = pose != null ? pose : -1;
        boolean ceiling = SpiderClimb.isOnCeiling();
        // Place locally right away, then tell the server.
        setDecoy(client.field_1724.method_5667(), slot, true, x, y, z, yaw, scale, poseId, ceiling);
        // When the channel can't send, the decoy exists only locally, but the cooldown below is
        // charged anyway.
        if (ClientPlayNetworking.canSend(DecoyC2S.ID)) {
            ClientPlayNetworking.send(new DecoyC2S(true, slot));
        }
        // Charge one slot locally so the HUD recharge matches the server's budget.
        cooldownLeft[slot] = cooldownTicks;
    }

    /** Pulls every decoy I have out, or tells me when there are none. */
    public static void clearLocalAll(class_310 client) {
        if (client.field_1724 == null) return;
        if (!isLocalPlaced()) {
            HubNotice.show(client, "\u00a7eYou have no decoys out");
            return;
        }
        clearLocalSilently(client);
    }

    /** Pulls every decoy I have out without any notice. */
    public static void clearLocal(class_310 client) {
        if (!isLocalPlaced()) return;
        clearLocalSilently(client);
    }

    private static void clearLocalSilently(class_310 client) {
        if (client.field_1724 != null) {
            UUID self = client.field_1724.method_5667();
            for (int s = 0; s < MAX_SLOTS; s++) {
                // Each held slot is removed individually to release its skin and pose entries, but
                // the server gets a single clear-all.
                if (localPlaced[s]) setDecoy(self, s, false, 0, 0, 0, 0, 1f, -1, false);
            }
        }
        Arrays.fill(localPlaced, false);
        if (ClientPlayNetworking.canSend(DecoyC2S.ID)) {
            ClientPlayNetworking.send(DecoyC2S.clearAll());
        }
    }

    /**
     * The lowest ready index is taken first.
     */
    private static int nextFreeSlot() {
        for (int s = 0; s < slotCount; s++) {
            if (!localPlaced[s] && cooldownLeft[s] == 0) return s;
        }
        return -1;
    }

    /** Drops every decoy. Cooldowns are kept. */
    public static void clearAll() {
        // The loop iterates a copy of the keys, because setDecoy removes entries from DECOYS as it
        // goes.
        for (Key k : new ArrayList<>(DECOYS.keySet())) {
            setDecoy(k.owner(), k.slot(), false, 0, 0, 0, 0, 1f, -1, false);
        }
        Arrays.fill(localPlaced, false);
    }

    /** Disconnect reset back to the default settings. */
    public static void resetConnection() {
        // clearAll runs first so per-decoy skin, pose and ceiling entries are released before the
        // defaults are restored.
        clearAll();
        slotCount = 2;
        cooldownTicks = 600;
        Arrays.fill(cooldownLeft, 0);
    }

    /** Applies a decoy update (also used locally for own placement/clear). */
    public static void setDecoy(UUID owner, int slot, boolean active, double x, double y, double z,
                                float yaw, float scale, int pose, boolean ceiling) {
        // A removal with slot < 0 drops all of the owner's decoys. A positive slot that is out of
        // range simply finds nothing, and markLocal ignores it.
        if (!active) {
            if (slot < 0) {
                // whole-player removal
                for (Key k : new ArrayList<>(DECOYS.keySet())) {
                    if (k.owner().equals(owner)) remove(k);
                }
                markLocal(owner, -1, false);
                return;
            }
            remove(new Key(owner, slot));
            markLocal(owner, slot, false);
            return;
        }
        // Placements outside 0..MAX_SLOTS-1 are ignored.
        if (slot < 0 || slot >= MAX_SLOTS) return;
        // This lambda runs only for a new key. Later updates move and re-pose the decoy but keep
        // the skin, model type and parts from its first placement.
        Decoy d = DECOYS.computeIfAbsent(new Key(owner, slot), k -> {
            Decoy nd = new Decoy();
            // Stable per-slot identity that is separate from the owner's UUID.
            nd.frozenUuid = UUID.nameUUIDFromBytes(
                    ("chameleon-decoy:" + owner + ":" + slot)
                            .getBytes(StandardCharsets.UTF_8));
            class_742 ownerEnt = null;
            class_310 c = class_310.method_1551();
            // If the owner isn't a loaded player, there is no capture or model override, and
            // modelParts keeps its default 0x7F.
            if (c.field_1687 != null && c.field_1687.method_18470(owner) instanceof class_742 pe) ownerEnt = pe;
            // Freeze the owner's skin; capture it from the live player when no copy exists.
            if (ClientSkinManager.freezeSkin(owner, nd.frozenUuid) == null && ownerEnt != null) {
                try {
                    // Any throwable is swallowed; the decoy then has no captured image.
                    ClientSkinManager.registerImage(nd.frozenUuid, SkinCapture.capture(ownerEnt));
                } catch (Throwable ignored) {
                    // Skin capture is best-effort.
                }
            }
            // Copy the owner's model type and visible skin parts.
            if (ownerEnt != null) {
                ClientSkinManager.setModelOverride(nd.frozenUuid,
                        ownerEnt.method_52814().comp_1629());
                nd.modelParts = ownerEnt.method_5841().method_12789(
                        PlayerModelPartsAccessor.cham$modelParts());
            }
            return nd;
        });
        d.x = x; d.y = y; d.z = z;
        d.yaw = yaw; d.scale = scale; d.pose = pose; d.ceiling = ceiling;
        PoseManager.setRemotePose(d.frozenUuid, pose);
        CeilingState.set(d.frozenUuid, ceiling);
        markLocal(owner, slot, true);
    }

    private static void remove(Key key) {
        // Pose, skin and ceiling entries are cleaned up only when a decoy was actually removed.
        Decoy old = DECOYS.remove(key);
        if (old != null && old.frozenUuid != null) {
            PoseManager.setRemotePose(old.frozenUuid, -1);
            ClientSkinManager.dropSkin(old.frozenUuid);
            CeilingState.set(old.frozenUuid, false);
        }
    }

    private static void markLocal(UUID owner, int slot, boolean placed) {
        class_310 c = class_310.method_1551();
        // Only the local player's own decoys change localPlaced; updates for other owners are
        // ignored here.
        if (c.field_1724 == null || !c.field_1724.method_5667().equals(owner)) return;
        if (slot < 0) {
            Arrays.fill(localPlaced, false);
        } else if (slot < MAX_SLOTS) {
            localPlaced[slot] = placed;
        }
    }

    /** Decoys render only within 48 blocks of the camera. */
    private static final double MAX_RENDER_DISTANCE_SQ = 48.0 * 48.0;
    private static final double CULL_PADDING = 1.0;

    /** World-space render pass for all active decoys. */
    public static void renderAll(WorldRenderContext ctx) {
        if (DECOYS.isEmpty()) return;
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null) return;
        float tickDelta = client.method_60646().method_60637(false);
        class_243 cam = ctx.camera().method_19326();
        class_4587 matrices = ctx.matrixStack();
        class_4597 consumers = ctx.consumers();
        class_898 dispatcher = client.method_1561();
        // Distance + frustum cull.
        class_4604 frustum = ctx.frustum();
        for (Map.Entry<Key, Decoy> e : DECOYS.entrySet()) {
            Decoy d = e.getValue();
            // Squared distances are compared (48² = 2304), avoiding a square root.
            if (cam.method_1028(d.x, d.y, d.z) > MAX_RENDER_DISTANCE_SQ) continue;
            if (frustum != null) {
                // Padded cull box: a false positive only costs one redundant draw.
                double hw = 0.3 * d.scale + CULL_PADDING;
                double h = 1.8 * d.scale + CULL_PADDING;
                // The box also reaches one block below the feet.
                class_238 box = new class_238(d.x - hw, d.y - 1.0, d.z - hw, d.x + hw, d.y + h, d.z + hw);
                if (!frustum.method_23093(box)) continue;
            }
            class_745 ent = d.entity;
            // The entity is built lazily on the first visible draw and rebuilt after a world
            // change. The profile uses the frozen id so the frozen skin is found, falling back to
            // the owner's id.
            if (ent == null || ent.method_37908() != world) {
                UUID skinId = d.frozenUuid != null ? d.frozenUuid : e.getKey().owner();
                ent = new class_745(world, new GameProfile(skinId, "Decoy"));
                // Mirror the owner's visible skin parts.
                ent.method_5841().method_12778(PlayerModelPartsAccessor.cham$modelParts(), d.modelParts);
                d.entity = ent;
            }
            ent.method_5814(d.x, d.y, d.z);
            // The current and earlier coordinates are set equal, so tickDelta interpolation cannot
            // slide the decoy between frames.
            ent.field_6014 = ent.field_6038 = d.x;
            ent.field_6036 = ent.field_5971 = d.y;
            ent.field_5969 = ent.field_5989 = d.z;
            ent.method_36456(d.yaw);
            ent.field_5982 = d.yaw;
            ent.method_5636(d.yaw);
            ent.field_6220 = d.yaw;
            ent.method_5847(d.yaw);
            ent.field_6259 = d.yaw;
            ent.method_36457(0.0F);
            ent.field_6004 = 0.0F;
            // Apply the decoy's scale to the model.
            class_1324 scaleAttr = ent.method_5996(class_5134.field_47760);
            // The base value is set only when it differs from the decoy's scale.
            if (scaleAttr != null && scaleAttr.method_6201() != d.scale) {
                scaleAttr.method_6192(d.scale);
            }
            int light = dispatcher.method_23839(ent, tickDelta);
            if (consumers != null) {
                dispatcher.method_3954(ent, d.x - cam.field_1352, d.y - cam.field_1351, d.z - cam.field_1350,
                        d.yaw, tickDelta, matrices, consumers, light);
            }
        }
    }
}
