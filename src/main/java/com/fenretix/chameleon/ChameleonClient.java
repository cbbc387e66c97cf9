package com.fenretix.chameleon;

import com.fenretix.chameleon.client.Camouflage;
import com.fenretix.chameleon.client.CeilingState;
import com.fenretix.chameleon.client.ClientSkinManager;
import com.fenretix.chameleon.client.CosmeticState;
import com.fenretix.chameleon.client.CosmeticsNpcPreview;
import com.fenretix.chameleon.client.DeathAnimationState;
import com.fenretix.chameleon.client.DecoyManager;
import com.fenretix.chameleon.client.FlatHiderRenderLayer;
import com.fenretix.chameleon.client.FreeCam;
import com.fenretix.chameleon.client.GunFireFx;
import com.fenretix.chameleon.client.HatRenderer;
import com.fenretix.chameleon.client.HeldItemWatch;
import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.HitboxDebug;
import com.fenretix.chameleon.client.HubNotice;
import com.fenretix.chameleon.client.LeaderboardClient;
import com.fenretix.chameleon.client.LeaderboardNpcRenderer;
import com.fenretix.chameleon.client.OutfitFeatureRenderer;
import com.fenretix.chameleon.client.PaintFx;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.PaintModel;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PoseTuner;
import com.fenretix.chameleon.client.PositionLock;
import com.fenretix.chameleon.client.ProgressClientState;
import com.fenretix.chameleon.client.SkinPrewarm;
import com.fenretix.chameleon.client.SocialClientState;
import com.fenretix.chameleon.client.SpiderClimb;
import com.fenretix.chameleon.client.SuddenDeathState;
import com.fenretix.chameleon.client.TagGun;
import com.fenretix.chameleon.client.ThumbCache;
import com.fenretix.chameleon.client.ThumbCapture;
import com.fenretix.chameleon.client.TrailFx;
import com.fenretix.chameleon.client.UiSound;
import com.fenretix.chameleon.client.WelcomeGuide;
import com.fenretix.chameleon.client.gui.AchievementScreen;
import com.fenretix.chameleon.client.gui.CosmeticScreen;
import com.fenretix.chameleon.client.gui.DrawingScreen;
import com.fenretix.chameleon.client.gui.MapVoteScreen;
import com.fenretix.chameleon.client.gui.PaintingPickerScreen;
import com.fenretix.chameleon.client.gui.PoseWheelScreen;
import com.fenretix.chameleon.client.gui.ProfileScreen;
import com.fenretix.chameleon.client.gui.QuestScreen;
import com.fenretix.chameleon.client.gui.RoundResultsScreen;
import com.fenretix.chameleon.client.gui.SpectateListScreen;
import com.fenretix.chameleon.client.gui.WelcomeScreen;
import com.fenretix.chameleon.client.hud.GameHud;
import com.fenretix.chameleon.client.hydro.HydroGrabPass;
import com.fenretix.chameleon.client.hydro.HydroRenderer;
import com.fenretix.chameleon.client.hydro.HydroShaders;
import com.fenretix.chameleon.client.hydro.HydroSound;
import com.fenretix.chameleon.client.hydro.HydroState;
import com.fenretix.chameleon.net.AutoWhistleS2C;
import com.fenretix.chameleon.net.CamoFeatureS2C;
import com.fenretix.chameleon.net.CamoStateS2C;
import com.fenretix.chameleon.net.CeilingS2C;
import com.fenretix.chameleon.net.DeathAnimationS2C;
import com.fenretix.chameleon.net.DeathStyleS2C;
import com.fenretix.chameleon.net.DebugPermS2C;
import com.fenretix.chameleon.net.DecoyS2C;
import com.fenretix.chameleon.net.DecoySlotsS2C;
import com.fenretix.chameleon.net.EntitlementsS2C;
import com.fenretix.chameleon.net.FoundStateS2C;
import com.fenretix.chameleon.net.GameModeS2C;
import com.fenretix.chameleon.net.GunSkinS2C;
import com.fenretix.chameleon.net.HatS2C;
import com.fenretix.chameleon.net.HideSeekStateS2C;
import com.fenretix.chameleon.net.HubStateS2C;
import com.fenretix.chameleon.net.HydroConfigS2C;
import com.fenretix.chameleon.net.LeaderboardS2C;
import com.fenretix.chameleon.net.LoadoutS2C;
import com.fenretix.chameleon.net.LockStateS2C;
import com.fenretix.chameleon.net.MapThumbCaptureS2C;
import com.fenretix.chameleon.net.MapThumbManifestS2C;
import com.fenretix.chameleon.net.MapThumbS2C;
import com.fenretix.chameleon.net.MapVoteEndS2C;
import com.fenretix.chameleon.net.MapVoteStartS2C;
import com.fenretix.chameleon.net.MapVoteTallyS2C;
import com.fenretix.chameleon.net.MissedScoreS2C;
import com.fenretix.chameleon.net.ModInfoC2S;
import com.fenretix.chameleon.net.ModInfoS2C;
import com.fenretix.chameleon.net.OpenCosmeticsS2C;
import com.fenretix.chameleon.net.PaintClearC2S;
import com.fenretix.chameleon.net.PaintClearS2C;
import com.fenretix.chameleon.net.PaintShotS2C;
import com.fenretix.chameleon.net.PartyS2C;
import com.fenretix.chameleon.net.PopupS2C;
import com.fenretix.chameleon.net.PoseS2C;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.ProgressDataS2C;
import com.fenretix.chameleon.net.RoleAssignS2C;
import com.fenretix.chameleon.net.RosterS2C;
import com.fenretix.chameleon.net.RoundResultsS2C;
import com.fenretix.chameleon.net.SkinDropS2C;
import com.fenretix.chameleon.net.SkinResetS2C;
import com.fenretix.chameleon.net.SkinUpdateS2C;
import com.fenretix.chameleon.net.SocialFacesS2C;
import com.fenretix.chameleon.net.SpectateListS2C;
import com.fenretix.chameleon.net.SuddenDeathS2C;
import com.fenretix.chameleon.net.TagConfirmS2C;
import com.fenretix.chameleon.net.TeamCountS2C;
import com.fenretix.chameleon.net.TrailS2C;
import com.fenretix.chameleon.net.TutorialS2C;
import com.fenretix.chameleon.net.WhistleC2S;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.EntityModelLayerRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.EntityRendererRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.LivingEntityFeatureRendererRegistrationCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.object.builder.v1.client.model.FabricModelPredicateProviderRegistry;
import net.minecraft.class_1007;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1299;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3675;
import net.minecraft.class_437;
import net.minecraft.class_5601;
import net.minecraft.class_5605;
import net.minecraft.class_5607;
import net.minecraft.class_591;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.lwjgl.glfw.GLFW;

/**
 * The client entry point. It registers the shaders, model layers, item predicates, key bindings,
 * use callbacks, packet receivers, render and HUD hooks, commands, and connection and tick
 * handlers, all once at start-up.
 */
public class ChameleonClient implements ClientModInitializer {

    /**
     * Set when the user explicitly runs /mcinfo; the next ModInfoS2C prints the
     * build comparison even though it matches. The automatic check on join stays
     * silent when builds match and only complains on a mismatch.
     */
    private static boolean awaitingManualModInfo = false;


    /**
     * The key bindings are null until onInitializeClient assigns them, and the tick handler reads
     * them directly.
     */
    public static class_304 openDrawKey;
    public static class_304 studioPickKey;
    public static class_304 toggleClimbKey;
    public static class_304 lockKey;
    public static class_304 camoKey;
    public static class_304 whistleKey;
    public static class_304 decoyKey;
    public static class_304 decoyClearKey;
    public static class_304 poseKey;
    public static class_304 poseTuneKey;
    public static class_304 hitboxDebugKey;
    public static class_304 freeCamKey;
    public static class_304 spectatePrevKey;
    public static class_304 spectateNextKey;
    public static class_304 spectateListKey;

    // Local whistle cooldown so spam doesn't flood the server.
    private static final long WHISTLE_COOLDOWN_MS = 2_000;
    /**
     * The last accepted whistle time in milliseconds, 0 until the first accepted press.
     */
    private static long lastWhistleMs = 0;

    // The mesh-inflated second outfit shell.
    public static final class_5601 OUTFIT_OUTER =
            new class_5601(
                    class_2960.method_60655("chameleon", "outfit_outer"), "main");
    /**
     * The slim-arm version of the outer shell. Its registration passes true for the slim model.
     */
    public static final class_5601 OUTFIT_OUTER_SLIM =
            new class_5601(
                    class_2960.method_60655("chameleon", "outfit_outer_slim"), "main");
    /** Mesh dilation for the outer outfit shell. */
    private static final float OUTFIT_SHELL_DILATION = 0.6F;

    @Override
    public void onInitializeClient() {
        FlatHiderRenderLayer.registerShader();
        HydroShaders.register();
        // Both shells use the same dilation on a 64x64 texture. The true/false argument separates
        // the slim variant from the wide one, and it must match the layer name it is registered
        // under.
        EntityModelLayerRegistry.registerModelLayer(OUTFIT_OUTER, () ->
                class_5607.method_32110(
                        class_591.method_32028(
                                new class_5605(OUTFIT_SHELL_DILATION), false), 64, 64));
        EntityModelLayerRegistry.registerModelLayer(OUTFIT_OUTER_SLIM, () ->
                class_5607.method_32110(
                        class_591.method_32028(
                                new class_5605(OUTFIT_SHELL_DILATION), true), 64, 64));
        EntityRendererRegistry.register(Chameleon.LEADERBOARD_NPC, LeaderboardNpcRenderer::new);
        LivingEntityFeatureRendererRegistrationCallback.EVENT.register((type, renderer, reg, ctx) -> {
            // The outfit layer is added only for this entity type and only when the renderer is a
            // class_1007. All other living entities keep their renderers unchanged.
            if (type == class_1299.field_6097 && renderer instanceof class_1007 pr) {
                reg.register(new OutfitFeatureRenderer(pr, ctx));
            }
        });

        // Paint Shotgun charge animation: model overrides pick the loading/loaded frame from this.
        FabricModelPredicateProviderRegistry.register(
                Chameleon.PAINT_SHOTGUN, class_2960.method_60655("chameleon", "charge"),
                (stack, world, entity, seed) -> entity == class_310.method_1551().field_1724
                        ? TagGun.reloadCharge() : 0.0f);
        // Gun skin: the item model's overrides pick the holder's skin variant from this.
        FabricModelPredicateProviderRegistry.register(
                Chameleon.PAINT_SHOTGUN, class_2960.method_60655("chameleon", "skin"),
                (stack, world, entity, seed) -> entity != null
                        ? CosmeticState.gunSkin(entity.method_5667()) * 0.1f : 0.0f);

        // G opens the skin studio.
        openDrawKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.draw", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "category.chameleon"));
        // Unbound by default.
        studioPickKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.studio_pick", class_3675.class_307.field_1668, -1, "category.chameleon"));
        toggleClimbKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.climb", class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, "category.chameleon"));
        lockKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.lock", class_3675.class_307.field_1668, GLFW.GLFW_KEY_X, "category.chameleon"));
        camoKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.camo", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.chameleon"));
        whistleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.whistle", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, "category.chameleon"));
        // C places a decoy; Z clears yours.
        decoyKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.decoy", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, "category.chameleon"));
        decoyClearKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.decoy_clear", class_3675.class_307.field_1668, GLFW.GLFW_KEY_Z, "category.chameleon"));
        // R opens the pose wheel.
        poseKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.pose", class_3675.class_307.field_1668, GLFW.GLFW_KEY_R, "category.chameleon"));
        // J toggles the pose tuner.
        poseTuneKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.pose_tune", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "category.chameleon"));
        // F6 toggles the hitbox debug view.
        hitboxDebugKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.hitbox_debug", class_3675.class_307.field_1668, GLFW.GLFW_KEY_F6, "category.chameleon"));
        // B free-look (FreeCam.java); ←/→ cycle which player you follow.
        freeCamKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.freecam", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, "category.chameleon"));
        spectatePrevKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.spectate_prev", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT, "category.chameleon"));
        spectateNextKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.spectate_next", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT, "category.chameleon"));
        spectateListKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.chameleon.spectate_list", class_3675.class_307.field_1668, GLFW.GLFW_KEY_N, "category.chameleon"));

        // Using the spectate compass opens the list of players to spectate.
        UseItemCallback.EVENT.register((player, world, hand) -> {
            class_1799 stack = player.method_5998(hand);
            // Only the client-side call handles the compass. Every other use passes the stack on,
            // so normal item use still happens.
            if (world.field_9236 && stack.method_31574(Chameleon.SPECTATE_COMPASS)) {
                SpectateListScreen.openLocal(class_310.method_1551());
                return class_1271.method_29237(stack, true);
            }
            return class_1271.method_22430(stack);
        });

        // Right-click a block with the Painting Placer to pick a painting for it.
        UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Only main-hand uses are handled, so a single click cannot open the picker once per
            // hand.
            if (!world.field_9236 || hand != class_1268.field_5808)
                return class_1269.field_5811;
            class_310 mc = class_310.method_1551();
            // The item check uses the local player's held stack, not the hand given to the
            // callback.
            if (mc.field_1724 != null && mc.field_1724.method_6047().method_31574(Chameleon.PAINTING_PLACER)) {
                // The picker gets the clicked block's position and the side that was hit.
                mc.method_1507(new PaintingPickerScreen(hit.method_17777(), hit.method_17780()));
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

        // Right-click the lobby leaderboard NPCs to cycle the board. Only the leaderboard's
        // own entities respond, so other entities keep their normal interaction.
        UseEntityCallback.EVENT.register((player, world, hand, entity, hit) -> {
            // Off-hand and server-side calls pass through untouched.
            if (!world.field_9236 || hand != class_1268.field_5808)
                return class_1269.field_5811;
            if (LeaderboardClient.isInteraction(entity)) {
                LeaderboardClient.cycle(class_310.method_1551());
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

        // -------- receive skin updates from the server --------------------------------------

        ClientPlayNetworking.registerGlobalReceiver(SkinUpdateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> ClientSkinManager.applySkin(payload.uuid(), payload.data())));

        // Camouflage broadcasts (server → all): apply / remove a player's live camo state.
        ClientPlayNetworking.registerGlobalReceiver(CamoStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> Camouflage.setCamouflaged(payload.uuid(), payload.camo())));

        // The server says whether camouflage is available.
        ClientPlayNetworking.registerGlobalReceiver(CamoFeatureS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> Camouflage.setFeatureEnabled(ctx.client(), payload.enabled())));

        // The server says whether the welcome guide is enabled.
        ClientPlayNetworking.registerGlobalReceiver(TutorialS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> WelcomeGuide.setEnabled(payload.enabled())));

        // Wipe-all receiver: clear every skin, the local camo and the drawing history.
        ClientPlayNetworking.registerGlobalReceiver(SkinResetS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    ClientSkinManager.clearAllSkins();
                    Camouflage.clearLocal();
                    DrawingScreen.clearHistory();
                }));

        // Skin-drop receiver — fires when a player's custom skin is removed by the
        // server. If the dropped UUID is *us*, also clear local camo + history because the
        // painting is gone. Keeps client state in sync with the server.
        ClientPlayNetworking.registerGlobalReceiver(SkinDropS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    ClientSkinManager.dropSkin(payload.uuid());
                    // Only a drop of the local player's own UUID clears local camouflage and the
                    // drawing history. A drop for another player removes just that player's skin.
                    if (ctx.client().field_1724 != null && ctx.client().field_1724.method_5667().equals(payload.uuid())) {
                        Camouflage.dropOwn(payload.uuid());
                        DrawingScreen.clearHistory();
                    }
                }));

        // Hide & Seek round state: the phase and the ticks left in it.
        ClientPlayNetworking.registerGlobalReceiver(HideSeekStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.applyServerState(
                        ctx.client(), payload.phase(), payload.ticksLeft())));

        // Position lock: a player's lock state and facing, for rendering.
        ClientPlayNetworking.registerGlobalReceiver(LockStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> PositionLock
                        .setRenderLocked(payload.uuid(), payload.locked(), payload.yaw(), payload.pitch())));

        // Decoys: place / clear one decoy, and the slot, cooldown and remaining counts.
        ClientPlayNetworking.registerGlobalReceiver(DecoyS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> DecoyManager.setDecoy(payload.owner(), payload.slot(),
                        payload.active(), payload.x(), payload.y(), payload.z(), payload.yaw(), payload.scale(),
                        payload.pose(), payload.ceiling())));
        // Slot, cooldown and remaining counts arrive in one packet and replace the previous values
        // together.
        ClientPlayNetworking.registerGlobalReceiver(DecoySlotsS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> DecoyManager.setSlots(
                        payload.slots(), payload.cooldownTicks(), payload.remaining())));

        // A remote player's pose changed. See PoseManager.
        ClientPlayNetworking.registerGlobalReceiver(PoseS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> PoseManager.setRemotePose(payload.uuid(), payload.pose())));

        // Cosmetics: a player changed their gun skin / hat / trail; the loadout is our own.
        ClientPlayNetworking.registerGlobalReceiver(GunSkinS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CosmeticState.setGunSkin(payload.uuid(), payload.skin(), payload.randomEachMatch())));
        ClientPlayNetworking.registerGlobalReceiver(HatS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CosmeticState.setOutfit(payload.uuid(), payload.hat())));
        ClientPlayNetworking.registerGlobalReceiver(TrailS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CosmeticState.setTrail(payload.uuid(), payload.trail())));
        ClientPlayNetworking.registerGlobalReceiver(LoadoutS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CosmeticState.setLoadout(payload.gunSkin(), payload.randomGunSkin(),
                        payload.outfit(), payload.trail(), payload.nameColor(), payload.effect())));

        // Server popups: a HUD title card with a chime.
        ClientPlayNetworking.registerGlobalReceiver(PopupS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    GameHud.showPopup(payload.title(), payload.subtitle(), payload.color());
                    UiSound.play(class_3417.field_14709, 1.0f, 0.55f);
                }));
        ClientPlayNetworking.registerGlobalReceiver(EntitlementsS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // Owned keys are set before the level, both from the same packet.
                    CosmeticState.setOwned(payload.keys());
                    CosmeticState.setLevel(payload.level());
                }));

        // Party roster.
        ClientPlayNetworking.registerGlobalReceiver(PartyS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> SocialClientState
                        .setParty(payload.members())));

        // Social-panel faces pushed with the roster: warm each row's skin cache so the panel
        // never opens to blank squares. Rows without skin data are skipped.
        ClientPlayNetworking.registerGlobalReceiver(SocialFacesS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // The ids list sets the loop length. The skins, names and signatures lists
                    // must be at least as long, with the same index pointing to the same row.
                    for (int i = 0; i < payload.ids().size(); i++) {
                        String value = payload.skins().get(i);
                        // Null and empty skin values are skipped. Unlike registerRowFace, a value
                        // made only of whitespace is still passed on.
                        if (value != null && !value.isEmpty())
                            SkinPrewarm.face(
                                    payload.ids().get(i), payload.names().get(i), value, payload.signatures().get(i));
                    }
                }));
        ClientPlayNetworking.registerGlobalReceiver(DebugPermS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HitboxDebug.setAuthorised(payload.allowed())));

        // The server asks to open the cosmetics screen, carrying our name colour and effect.
        // It never replaces a screen that is already open.
        ClientPlayNetworking.registerGlobalReceiver(OpenCosmeticsS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_310 mc = ctx.client();
                    // This returns before the name colour and effect are stored, so a request that
                    // hits an open screen changes nothing.
                    if (mc.field_1755 != null) return;   // never stack on an open screen
                    // The colour and effect are stored only when a local player exists. The screen
                    // opens either way.
                    if (mc.field_1724 != null) {
                        CosmeticState
                                .setNameColor(mc.field_1724.method_5667(), payload.nameColor());
                        CosmeticState
                                .setEffect(mc.field_1724.method_5667(), payload.effect());
                    }
                    mc.method_1507(new CosmeticScreen());
                }));

        // Per-player ceiling-mode flags (see CeilingState).
        ClientPlayNetworking.registerGlobalReceiver(CeilingS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CeilingState.set(payload.uuid(), payload.onCeiling())));

        // Hub state: whether we are in the hub, whether players are hidden, and whether we
        // are in the paint zone.
        ClientPlayNetworking.registerGlobalReceiver(HubStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> SocialClientState
                        .setHub(payload.inHub(), payload.hidePlayers(), payload.inPaintZone())));

        // Paint hydro config, sent as JSON.
        ClientPlayNetworking.registerGlobalReceiver(HydroConfigS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HydroState.applyJson(payload.json())));

        // Leaderboard rankings for the lobby boards.
        ClientPlayNetworking.registerGlobalReceiver(LeaderboardS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> SocialClientState
                        .setLeaderboard(payload.mode(), payload.names(), payload.values())));

        // The player-card and social panels: a requested snapshot opens the screen; pushed
        // updates only refresh it while it is already open.
        ClientPlayNetworking.registerGlobalReceiver(ProfileDataS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_310 mc = ctx.client();
                    registerRowFaces(payload);
                    // Faces are warmed before this check, so a pushed update still fills the skin
                    // cache even when it is dropped because no ProfileScreen is open. A requested
                    // snapshot (push false) always replaces the current screen.
                    if (payload.push() && !(mc.field_1755 instanceof ProfileScreen))
                        return;
                    mc.method_1507(new ProfileScreen(payload));
                }));

        // Progress data: always mirror it into the client tracker, then open the requested view.
        ClientPlayNetworking.registerGlobalReceiver(ProgressDataS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    class_310 mc = ctx.client();
                    ProgressClientState.apply(payload);
                    // Progress is applied before the switch, so every openView value updates the
                    // tracker. Values the switch does not name change no screen.
                    switch (payload.openView()) {
                        case "quests" -> {
                            // Coming from a quest or achievement screen, keep that screen's parent
                            // instead of stacking them.
                            class_437 parent = mc.field_1755;
                            // Unwrapping one level means that switching between the quest and
                            // achievement views reuses the first screen's parent. Going back then
                            // returns to where the player started instead of stepping through each
                            // view.
                            if (parent instanceof QuestScreen screen) {
                                parent = screen.parent();
                            } else if (parent instanceof AchievementScreen screen) {
                                parent = screen.parent();
                            }
                            mc.method_1507(new QuestScreen(
                                    parent, payload));
                        }
                        case "achievements" -> {
                            class_437 parent = mc.field_1755;
                            if (parent instanceof QuestScreen screen) {
                                parent = screen.parent();
                            } else if (parent instanceof AchievementScreen screen) {
                                parent = screen.parent();
                            }
                            mc.method_1507(new AchievementScreen(
                                    parent, payload));
                        }
                        // The welcome screen waits until the client can show it (see the tick handler).
                        case "welcome" -> ProgressClientState.armWelcome(payload);
                        default -> {}
                    }
                }));

        // Death animations: each player's selected style, and a death to play.
        ClientPlayNetworking.registerGlobalReceiver(DeathStyleS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> DeathAnimationState
                        .setSelected(payload.uuid(), payload.style(), payload.randomEachMatch())));
        ClientPlayNetworking.registerGlobalReceiver(DeathAnimationS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> DeathAnimationState
                        .play(payload.uuid(), payload.style())));

        // Team sizes.
        ClientPlayNetworking.registerGlobalReceiver(TeamCountS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setCounts(payload.hiders(), payload.seekers())));

        // Live roster: player ids and their roles.
        ClientPlayNetworking.registerGlobalReceiver(RosterS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setRoster(payload.ids(), payload.roles())));

        // The role the server assigned to us.
        ClientPlayNetworking.registerGlobalReceiver(RoleAssignS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.applyAssignedRole(payload.role())));

        // Per-player missed-shot scores, found state and the game mode.
        ClientPlayNetworking.registerGlobalReceiver(MissedScoreS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setMissedScore(payload.uuid(), payload.score())));
        ClientPlayNetworking.registerGlobalReceiver(FoundStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setFound(payload.uuid(), payload.found())));
        ClientPlayNetworking.registerGlobalReceiver(GameModeS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setMode(payload.mode())));

        // Sudden Death: the closing zone's centre, radius and shrink schedule.
        ClientPlayNetworking.registerGlobalReceiver(SuddenDeathS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // When the zone is inactive, the centre, radius and schedule fields are
                    // ignored and the state is cleared.
                    if (payload.active())
                        SuddenDeathState.set(true, payload.centreX(),
                                payload.centreZ(), payload.radius(), payload.nextShrink(), payload.step());
                    else
                        SuddenDeathState.clear();
                }));

        // The spectate list from the server.
        ClientPlayNetworking.registerGlobalReceiver(SpectateListS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> SpectateListScreen.open(ctx.client(),
                        payload.ids(), payload.names(), payload.roles(),
                        payload.x(), payload.y(), payload.z())));

        // End-of-round results screen.
        ClientPlayNetworking.registerGlobalReceiver(RoundResultsS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> ctx.client()
                        .method_1507(new RoundResultsScreen(payload.entries()))));

        // A paint shot: draw its effects and the shooter's gun fire.
        ClientPlayNetworking.registerGlobalReceiver(PaintShotS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // Skip shots from players hidden in the hub, whose avatars aren't drawn.
                    if (SocialClientState.shouldHideHubPlayer(payload.shooter()))
                        return;
                    PaintFx.onShot(payload);
                    GunFireFx.onShot(payload.shooter());
                }));
        // Tag confirmed by the server.
        ClientPlayNetworking.registerGlobalReceiver(TagConfirmS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> TagGun.onConfirm(payload.targetName())));
        // The server cleared the paint.
        ClientPlayNetworking.registerGlobalReceiver(PaintClearS2C.ID, (payload, ctx) ->
                ctx.client().execute(PaintFx::clear));

        // Map thumbnails: cache a received image.
        ClientPlayNetworking.registerGlobalReceiver(MapThumbS2C.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        ThumbCache.accept(payload.name(), payload.hash(), payload.data())));
        // The server's map names and thumbnail hashes for the cache.
        ClientPlayNetworking.registerGlobalReceiver(MapThumbManifestS2C.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        ThumbCache.applyManifest(payload.names(), payload.hashes())));
        // The server asks for a thumbnail capture of a map.
        ClientPlayNetworking.registerGlobalReceiver(MapThumbCaptureS2C.ID,
                (payload, ctx) -> ctx.client().execute(() ->
                        ThumbCapture.request(ctx.client(), payload.name())));

        // Map vote: open the screen, move the bars on live tallies, show the winner.
        ClientPlayNetworking.registerGlobalReceiver(MapVoteStartS2C.ID, (payload, ctx) ->
                ctx.client().execute(() ->
                        MapVoteScreen.open(ctx.client(), payload.names(), payload.authors(), payload.modes(), payload.durationTicks())));
        ClientPlayNetworking.registerGlobalReceiver(MapVoteTallyS2C.ID, (payload, ctx) ->
                ctx.client().execute(() ->
                        MapVoteScreen.tally(payload.counts(), payload.modeCounts(), payload.ticksLeft())));
        // The server's auto-whistle timer.
        ClientPlayNetworking.registerGlobalReceiver(AutoWhistleS2C.ID, (payload, ctx) ->
                ctx.client().execute(() ->
                        HideSeekGame.setWhistle(payload.ticksLeft(), payload.periodTicks())));

        ClientPlayNetworking.registerGlobalReceiver(MapVoteEndS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> MapVoteScreen.end(payload.winner(), payload.modeWinner())));

        // Version handshake. The server answers ModInfoC2S with its build + protocol.
        // We stay SILENT when both match and speak only on a mismatch.
        // /mcinfo asks explicitly, so that path prints the match too.
        ClientPlayNetworking.registerGlobalReceiver(ModInfoS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // This returns before the flag is touched, so a reply that arrives with no
                    // local player leaves an /mcinfo request still armed for the next reply.
                    if (ctx.client().field_1724 == null) return;
                    // The flag is read and cleared in one step, so it covers exactly one reply. If
                    // the join check's reply lands after /mcinfo arms the flag, that reply uses it
                    // up, and the /mcinfo reply then stays silent on a match.
                    boolean manual = awaitingManualModInfo;
                    awaitingManualModInfo = false;

                    String line;
                    // The protocol check comes before the build check, so a server on another
                    // protocol is reported only as incompatible, whatever its build tag.
                    if (payload.protocol() != ModInfo.PROTOCOL) {
                        line = "§7[Chameleon] server protocol §f" + payload.protocol()
                                + " §c✗ INCOMPATIBLE (client is §f" + ModInfo.PROTOCOL + "§c)";
                    } else if (!ModInfo.BUILD_TAG.equals(payload.buildTag())) {
                        // Same protocol but a different build: still playable, just a nudge.
                        line = "§7[Chameleon] server build §f" + payload.buildTag() + " §e≠ client §f"
                                + ModInfo.BUILD_TAG
                                + " §7— compatible (protocol " + ModInfo.PROTOCOL
                                + "), one side is behind";
                    } else {
                        // A null line means nothing is printed. That happens only when protocol
                        // and build both match and the reply was not asked for by /mcinfo.
                        line = manual ? "§7[Chameleon] server build §f" + payload.buildTag() + " §a✓ matches client" : null;
                    }
                    if (line != null) ctx.client().field_1724.method_7353(class_2561.method_43470(line), false);
                }));

        // -------- world-render hooks --------------------------------------------------------

        WorldRenderEvents.BEFORE_BLOCK_OUTLINE.register((ctx, hit) -> !PositionLock.isLocked());

        // World-render hooks:
        //  AFTER_ENTITIES — decoys and the cosmetics NPC preview.
        WorldRenderEvents.AFTER_ENTITIES.register(DecoyManager::renderAll);
        WorldRenderEvents.AFTER_ENTITIES.register(CosmeticsNpcPreview::render);
        //  AFTER_ENTITIES — worn hats (HatRenderer).
        WorldRenderEvents.AFTER_ENTITIES.register(HatRenderer::render);
        //  AFTER_ENTITIES — the paint effects (see PaintFx).
        WorldRenderEvents.AFTER_ENTITIES.register(PaintFx::render);
        //  AFTER_ENTITIES — the paint fluid pass (see hydro.HydroRenderer).
        WorldRenderEvents.AFTER_ENTITIES.register(HydroRenderer::render);
        //  AFTER_ENTITIES — the paint model's world pass (see PaintModel).
        WorldRenderEvents.AFTER_ENTITIES.register(PaintModel::renderWorld);
        //  AFTER_ENTITIES — stash the current frame's projection for PaintMode's depth cursor.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            Matrix4f p = ctx.projectionMatrix();
            // The matrix is copied so the stored projection keeps this frame's values if the
            // event's matrix is changed later. When no projection is supplied, the previous one
            // stays in place.
            if (p != null) PaintMode.lastProjection = new Matrix4f(p);
        });

        // -------- register debug commands ---------------------------------------------------

        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> {

            // Team joins are requests: when the server assigns teams, the feedback below only
            // echoes the asking.
            dispatcher.register(ClientCommandManager.literal("chameleonhider").executes(ctx -> {
                // requestRole returns false when the server assigns teams. In that case the
                // request was only passed on and no role is promised.
                if (HideSeekGame.requestRole(HideSeekGame.Role.HIDER)) {
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§aYou are a HIDER — G paint, K camo, jump into walls to climb, X lock, B free-look."));
                } else {
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§7Asked to join the HIDERS — this server assigns teams, so it decides."));
                }
                // Each command reports one success whatever happened inside it.
                return 1;
            }));

            dispatcher.register(ClientCommandManager.literal("chameleonseeker").executes(ctx -> {
                if (HideSeekGame.requestRole(HideSeekGame.Role.SEEKER)) {
                    // The position lock is forced off only when the seeker role is granted
                    // locally.
                    PositionLock.forceOff(class_310.method_1551());
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§cYou are a SEEKER — you get the §6Paint Shotgun§c: LMB = fire (during seek). Names & shadows off; climb allowed; no camo/shrink/studio."));
                } else {
                    ctx.getSource().sendFeedback(class_2561.method_43470(
                            "§7Asked to join the SEEKERS — this server assigns teams, so it decides."));
                }
                return 1;
            }));

            dispatcher.register(ClientCommandManager.literal("chameleonroundstart").executes(ctx -> {
                HideSeekGame.toggle(class_310.method_1551());
                return 1;
            }));

            dispatcher.register(ClientCommandManager.literal("chameleonhelp").executes(ctx -> {
                WelcomeGuide.show(class_310.method_1551(), true);
                return 1;
            }));

            dispatcher.register(ClientCommandManager.literal("chameleonclearpaint").executes(ctx -> {
                // Ask the server to wipe the paint when it has the mod; otherwise clear it locally.
                if (ClientPlayNetworking.canSend(PaintClearC2S.ID)) {
                    ClientPlayNetworking.send(PaintClearC2S.INSTANCE);
                    ctx.getSource().sendFeedback(class_2561.method_43470("§7Asked the server to clear paint."));
                } else {
                    PaintFx.clear();
                    ctx.getSource().sendFeedback(class_2561.method_43470("§aPaint cleared."));
                }
                return 1;
            }));

            dispatcher.register(ClientCommandManager.literal("mcinfo").executes(ctx -> {
                var client = class_310.method_1551();
                ctx.getSource().sendFeedback(class_2561.method_43470("§7[Chameleon] client build §f" + ModInfo.BUILD_TAG));
                // The address is printed only when a connection exists. Without one, the line is
                // left out.
                if (client.method_1562() != null && client.method_1562().method_48296() != null) {
                    ctx.getSource().sendFeedback(class_2561.method_43470("§7connected to §f" + client.method_1562().method_48296().method_10755()));
                }
                ctx.getSource().sendFeedback(class_2561.method_43470("§7phase §f" + HideSeekGame.getPhase() + " §7(" + HideSeekGame.secondsLeft() + "s left) §7| role §f" + HideSeekGame.getRole() + " §7| hiders/seekers §f" + HideSeekGame.hiders + "/" + HideSeekGame.seekers));
                ctx.getSource().sendFeedback(class_2561.method_43470(HeldItemWatch.report()));
                // The flag is armed only when a request is actually sent. Otherwise no reply is
                // expected and the flag stays clear.
                if (ClientPlayNetworking.canSend(ModInfoC2S.ID)) {
                    awaitingManualModInfo = true;
                    ClientPlayNetworking.send(new ModInfoC2S(ModInfo.BUILD_TAG, ModInfo.PROTOCOL));
                } else {
                    ctx.getSource().sendFeedback(class_2561.method_43470("§7server build: §cno mod channel (vanilla server or not connected)"));
                }
                return 1;
            }));
        });

        // -------- connection / teardown -----------------------------------------------------

        // Every join re-arms the guide: world and server switches are new first visits too.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            // The guide is re-enabled before the server can answer. A TutorialS2C received later
            // can still turn it off for this server.
            WelcomeGuide.setEnabled(true);
            WelcomeGuide.onJoin();
            ThumbCache.init();
            SkinPrewarm.onJoin();
            // The handshake is sent only when the server has the mod channel. Vanilla servers get
            // no check and no message.
            if (ClientPlayNetworking.canSend(ModInfoC2S.ID)) {
                // Answered by ModInfoS2C, which compares and stays silent on a match.
                ClientPlayNetworking.send(new ModInfoC2S(ModInfo.BUILD_TAG, ModInfo.PROTOCOL));
            }
        });

        // Each connection-scoped store is reset here so that no round, cosmetic, paint or
        // camouflage state from this server carries over to the next join.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            TagGun.reset();
            ThumbCache.clear();
            SocialClientState.clear();
            DeathAnimationState.clear();
            CosmeticState.clear();
            ProgressClientState.resetConnection();
            // Clear the /mcinfo flag so a request left unanswered here cannot make the next
            // server's silent join check print its match line.
            awaitingManualModInfo = false;
            SuddenDeathState.clear();
            FreeCam.resetConnection(client);
            PaintMode.resetConnection(client);
            HeldItemWatch.reset();
            PositionLock.resetConnection();          // drop the lock state
            PoseManager.resetConnection();           // drop every remote pose override
            SpiderClimb.resetConnection();           // drop climb state before the next join
            Camouflage.resetConnection();            // drop the camo state
            DecoyManager.resetConnection();          // drop placed decoys
            CeilingState.clear();                    // drop every ceiling-mode flag
            ClientSkinManager.resetConnection();     // drop received skins
            DrawingScreen.clearHistory();
            HideSeekGame.resetConnection();          // drop the round state
            PaintFx.clear();
            TrailFx.resetConnection();
            GunFireFx.resetConnection();
            HubNotice.release();
            GameHud.clearHint();
            CollisionState.resetConnection();
            HitboxDebug.reset();
            HydroState.clear();
            HydroSound.stop();
            HydroGrabPass.close();
            // This one clear is queued on the client's task queue instead of running inline, so it
            // runs on the client thread after the handler returns.
            client.execute(FlatHiderRenderLayer::clear);
        });

        // -------- tick ----------------------------------------------------------------------

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            HeldItemWatch.tick(client);
            WelcomeGuide.tick(client);
            // Open a pending welcome screen once no other screen is open and the player and
            // world are loaded.
            ProgressDataS2C startupWelcome =
                    ProgressClientState.takeWelcomeIfReady(
                            client.field_1755 == null,
                            client.field_1724 != null && client.field_1687 != null);
            // The welcome screen is taken only when no screen is open and both the player and the
            // world are loaded. Until then it stays pending and is checked again every tick.
            if (startupWelcome != null)
                client.method_1507(new WelcomeScreen(startupWelcome));
            PaintFx.tick();
            TrailFx.tick();
            LeaderboardClient.tick(client);
            CosmeticsNpcPreview.tick(client);
            ThumbCache.tick(client);
            ThumbCapture.tick(client);
            SkinPrewarm.tick(client);
            HydroState.tick();
            HydroSound.tick();
            SuddenDeathState.tick();
            DecoyManager.tick();
            TagGun.clientTick(client);
            FreeCam.tick(client);
            // Both paint-mode branches require a local player, so nothing is pinned while no
            // player exists.
            if (PaintMode.active && !PaintMode.freezeSet && client.field_1724 != null) {
                // Paint mode before the freeze point is set: stop horizontal motion and any
                // upward motion, keep falling, and freeze once grounded or clinging to a wall.
                class_746 pl = client.field_1724;
                // Only downward vertical speed is kept. A jump's +0.42 becomes 0, while a fall at
                // -0.08 carries on, so the player can still settle onto the ground.
                pl.method_18800(0.0, Math.min(0.0, pl.method_18798().field_1351), 0.0);
                // The freeze point is taken only once the player is grounded or holding a wall, so
                // a player painting mid-air drops first rather than hanging in place.
                if (pl.method_24828() || SpiderClimb.isHolding()) PaintMode.freezeAt(pl);
            }
            if (PaintMode.active && PaintMode.freezeSet && client.field_1724 != null) {
                // Hold the frozen spot every tick: clear velocity and fall distance, then pin the
                // position and its interpolation fields, and keep the player on the ground.
                class_746 pl = client.field_1724;
                // This runs on every tick while frozen, not once. Any movement that gets through
                // in between is undone by the next tick.
                pl.method_18800(0.0, 0.0, 0.0);
                pl.field_6017 = 0.0F;
                pl.method_5814(PaintMode.freezeX, PaintMode.freezeY, PaintMode.freezeZ);
                // The previous-position fields are set to the same point as the position, so
                // interpolation between frames has nothing to slide across.
                pl.field_6014 = pl.field_6038 = PaintMode.freezeX;
                pl.field_6036 = pl.field_5971 = PaintMode.freezeY;
                pl.field_5969 = pl.field_5989 = PaintMode.freezeZ;
                // Forcing the on-ground flag each tick keeps the pinned player out of the falling
                // state even when the freeze point is off the ground, for example while clinging
                // to a wall.
                pl.method_24830(true);
            }
            // Free-look: flip it, and step the selected spectator target through live players.
            while (freeCamKey.method_1436())    FreeCam.toggle(client);
            // Each handled press clears the HUD hint before it changes which player is followed.
            while (spectatePrevKey.method_1436()) { GameHud.clearHint(); FreeCam.cycleFollow(client, -1); }
            while (spectateNextKey.method_1436()) { GameHud.clearHint(); FreeCam.cycleFollow(client, 1); }
            while (spectateListKey.method_1436()) {   // same list as the spectate compass
                GameHud.clearHint();
                // The list opens only when FreeCam.canSpectate() allows it, but the press and the
                // hint are cleared either way.
                if (FreeCam.canSpectate()) SpectateListScreen.openLocal(client);
            }

            // The skin studio opens only when DrawingScreen.editingAllowed(); otherwise a notice
            // explains why.
            while (openDrawKey.method_1436()) {
                // Presses made before a player exists are still drained, so they do not open the
                // studio later.
                if (client.field_1724 == null) continue;
                if (!DrawingScreen.editingAllowed()) {
                    HubNotice.show(client, "§eThe Skin Studio opens for hiders, for seekers while "
                            + "the hiders hide, and inside the hub's paint practice area.");
                    continue;
                }
                // The free cam is switched off first so the studio opens with the camera back on
                // the player.
                FreeCam.deactivate(client, null);   // don't open behind a free cam
                client.method_1507(new DrawingScreen());
            }

            // Toggle wall climbing (V).
            while (toggleClimbKey.method_1436()) {
                SpiderClimb.toggle(client);
            }

            // Toggle position lock (X).
            while (lockKey.method_1436()) {
                PositionLock.toggle(client);
            }

            // Toggle camouflage (K) when the feature is enabled.
            while (camoKey.method_1436()) {
                // Presses made while the feature is off are consumed and discarded, so they do not
                // fire once it is enabled.
                if (Camouflage.isFeatureEnabled()) Camouflage.toggle(client);
            }

            // Place / clear decoys (C / Z).
            while (decoyKey.method_1436())      DecoyManager.placeLocal(client);
            while (decoyClearKey.method_1436()) DecoyManager.clearLocalAll(client);

            // R opens the pose wheel; J toggles the pose tuner.
            while (poseKey.method_1436()) {
                if (client.field_1724 != null) client.method_1507(new PoseWheelScreen());
            }
            while (poseTuneKey.method_1436()) PoseTuner.toggle(client);
            // The tuner ticks after its toggle keys are handled, so a toggle takes effect on the
            // same tick.
            PoseTuner.tick(client);

            // F6 toggles the hitbox debug view.
            while (hitboxDebugKey.method_1436()) HitboxDebug.toggle(client);

            // Whistle (H): sent to the server, with a local cooldown so button-mashing
            // doesn't spam packets.
            while (whistleKey.method_1436()) {
                if (client.field_1724 == null) continue;
                // Non-hiders get a notice, and found hiders get an action-bar message. Neither
                // counts toward the cooldown.
                if (!HideSeekGame.isHider()) {
                    HubNotice.show(client, "§eOnly hiders can whistle.");
                    continue;
                }
                if (HideSeekGame.isFound(client.field_1724.method_5667())) {
                    client.field_1724.method_7353(class_2561.method_43470("§eYou're out — no whistling."), true);
                    continue;
                }
                long now = System.currentTimeMillis();
                // Worked example with a 2000 ms cooldown: a press at 10000 ms is sent, one at
                // 11500 ms (1500 ms later) is dropped, and one at 12000 ms goes through. Because
                // lastWhistleMs starts at 0, the first press is always allowed.
                if (now - lastWhistleMs < WHISTLE_COOLDOWN_MS) continue;
                // The timestamp is taken before the channel check, so the local-sound fallback is
                // rate-limited the same way as the packet.
                lastWhistleMs = now;
                if (ClientPlayNetworking.canSend(WhistleC2S.ID)) {
                    ClientPlayNetworking.send(WhistleC2S.INSTANCE);
                } else {
                    // No mod channel on the server, so play the whistle locally.
                    client.method_1483().method_4873(
                            class_1109.method_4757(Chameleon.WHISTLE, 1.0f, 1.0f));
                }
            }

            // Climb ticks after this tick's V presses have been handled.
            SpiderClimb.tick(client);

            // The round logic ticks last, after every key press of this tick has been processed.
            HideSeekGame.tick(client);
        });

        // -------- HUD ----------------------------------------------------------------------

        HudRenderCallback.EVENT.register((ctx, counter) -> GameHud.render(ctx, class_310.method_1551()));
        HudRenderCallback.EVENT.register((ctx, counter) -> PoseTuner.renderHud(ctx, class_310.method_1551()));
        HudRenderCallback.EVENT.register((ctx, counter) -> HitboxDebug.renderHud(ctx, class_310.method_1551()));
    }

    /** Prewarm the faces of every friend and request row of a profile snapshot. */
    private static void registerRowFaces(ProfileDataS2C payload) {
        // Friends and requests are warmed from their id lists' lengths. Each row must be readable
        // for every index below that length.
        for (int i = 0; i < payload.friendIds().size(); i++)
            registerRowFace(payload.friendRow(i));
        for (int i = 0; i < payload.requestIds().size(); i++)
            registerRowFace(payload.requestRow(i));
    }

    /** Warm one profile-card face when the row carries skin data. */
    private static void registerRowFace(ProfileDataS2C.Person person) {
        // A blank or whitespace-only skin counts as no skin data here.
        if (person.skin() != null && !person.skin().isBlank()) {
            SkinPrewarm.face(person.id(), person.name(),
                    person.skin(), person.skinSignature());
        }
    }
}
