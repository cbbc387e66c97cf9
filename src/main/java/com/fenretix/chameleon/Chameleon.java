package com.fenretix.chameleon;

import com.fenretix.chameleon.block.LegacyBlocks;
import com.fenretix.chameleon.block.ModBlocks;
import com.fenretix.chameleon.block.StationBlocks;
import com.fenretix.chameleon.client.Poses;
import com.fenretix.chameleon.client.TagGun;
import com.fenretix.chameleon.entity.LeaderboardNpcEntity;
import com.fenretix.chameleon.game.Achievements;
import com.fenretix.chameleon.game.BackupManager;
import com.fenretix.chameleon.game.ChatFilter;
import com.fenretix.chameleon.game.ChatRate;
import com.fenretix.chameleon.game.Entitlements;
import com.fenretix.chameleon.game.GrowthMetrics;
import com.fenretix.chameleon.game.HydroCommands;
import com.fenretix.chameleon.game.HydroStore;
import com.fenretix.chameleon.game.LoopConfig;
import com.fenretix.chameleon.game.MapEntry;
import com.fenretix.chameleon.game.MapStore;
import com.fenretix.chameleon.game.ModerationStore;
import com.fenretix.chameleon.game.Progression;
import com.fenretix.chameleon.game.PublicStats;
import com.fenretix.chameleon.game.Quests;
import com.fenretix.chameleon.game.SocialStore;
import com.fenretix.chameleon.game.Staff;
import com.fenretix.chameleon.game.StarterJourney;
import com.fenretix.chameleon.net.AutoWhistleS2C;
import com.fenretix.chameleon.net.CamoFeatureS2C;
import com.fenretix.chameleon.net.CamoStateC2S;
import com.fenretix.chameleon.net.CamoStateS2C;
import com.fenretix.chameleon.net.CeilingC2S;
import com.fenretix.chameleon.net.CeilingS2C;
import com.fenretix.chameleon.net.ClimbStateC2S;
import com.fenretix.chameleon.net.DeathAnimationS2C;
import com.fenretix.chameleon.net.DeathStyleS2C;
import com.fenretix.chameleon.net.DebugPermS2C;
import com.fenretix.chameleon.net.DebugToggleC2S;
import com.fenretix.chameleon.net.DecoyC2S;
import com.fenretix.chameleon.net.DecoyS2C;
import com.fenretix.chameleon.net.DecoySlotsS2C;
import com.fenretix.chameleon.net.EntitlementsS2C;
import com.fenretix.chameleon.net.FoundStateS2C;
import com.fenretix.chameleon.net.FreeCamStateC2S;
import com.fenretix.chameleon.net.GameModeS2C;
import com.fenretix.chameleon.net.GunSkinS2C;
import com.fenretix.chameleon.net.HatS2C;
import com.fenretix.chameleon.net.HideSeekStateS2C;
import com.fenretix.chameleon.net.HideSeekToggleC2S;
import com.fenretix.chameleon.net.HubStateS2C;
import com.fenretix.chameleon.net.HydroConfigS2C;
import com.fenretix.chameleon.net.LeaderboardS2C;
import com.fenretix.chameleon.net.LoadoutS2C;
import com.fenretix.chameleon.net.LockStateC2S;
import com.fenretix.chameleon.net.LockStateS2C;
import com.fenretix.chameleon.net.MapThumbCaptureS2C;
import com.fenretix.chameleon.net.MapThumbManifestS2C;
import com.fenretix.chameleon.net.MapThumbRequestC2S;
import com.fenretix.chameleon.net.MapThumbS2C;
import com.fenretix.chameleon.net.MapThumbUploadC2S;
import com.fenretix.chameleon.net.MapVoteC2S;
import com.fenretix.chameleon.net.MapVoteEndS2C;
import com.fenretix.chameleon.net.MapVoteStartS2C;
import com.fenretix.chameleon.net.MapVoteTallyS2C;
import com.fenretix.chameleon.net.MissedScoreS2C;
import com.fenretix.chameleon.net.ModInfoC2S;
import com.fenretix.chameleon.net.ModInfoS2C;
import com.fenretix.chameleon.net.OpenCosmeticsS2C;
import com.fenretix.chameleon.net.PaintClearC2S;
import com.fenretix.chameleon.net.PaintClearS2C;
import com.fenretix.chameleon.net.PaintPlaceC2S;
import com.fenretix.chameleon.net.PaintShotS2C;
import com.fenretix.chameleon.net.PartyS2C;
import com.fenretix.chameleon.net.PopupS2C;
import com.fenretix.chameleon.net.PoseC2S;
import com.fenretix.chameleon.net.PoseS2C;
import com.fenretix.chameleon.net.ProfileDataS2C;
import com.fenretix.chameleon.net.ProgressActionC2S;
import com.fenretix.chameleon.net.ProgressDataS2C;
import com.fenretix.chameleon.net.RoleAssignS2C;
import com.fenretix.chameleon.net.RoleUpdateC2S;
import com.fenretix.chameleon.net.RosterS2C;
import com.fenretix.chameleon.net.RoundConfigC2S;
import com.fenretix.chameleon.net.RoundResultsS2C;
import com.fenretix.chameleon.net.ScaleUpdateC2S;
import com.fenretix.chameleon.net.SkinDropS2C;
import com.fenretix.chameleon.net.SkinResetS2C;
import com.fenretix.chameleon.net.SkinUpdateC2S;
import com.fenretix.chameleon.net.SkinUpdateS2C;
import com.fenretix.chameleon.net.SocialActionC2S;
import com.fenretix.chameleon.net.SocialFacesS2C;
import com.fenretix.chameleon.net.SpectateListC2S;
import com.fenretix.chameleon.net.SpectateListS2C;
import com.fenretix.chameleon.net.SuddenDeathS2C;
import com.fenretix.chameleon.net.TagConfirmS2C;
import com.fenretix.chameleon.net.TagFireC2S;
import com.fenretix.chameleon.net.TeamCountS2C;
import com.fenretix.chameleon.net.TrailS2C;
import com.fenretix.chameleon.net.TutorialS2C;
import com.fenretix.chameleon.net.WhistleC2S;
import com.fenretix.chameleon.world.ArenaInstances;
import com.fenretix.chameleon.world.VoidWorlds;
import com.mojang.brigadier.arguments.StringArgumentType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.api.object.builder.v1.entity.FabricDefaultAttributeRegistry;
import net.minecraft.class_1299;
import net.minecraft.class_1304;
import net.minecraft.class_1308;
import net.minecraft.class_1311;
import net.minecraft.class_1534;
import net.minecraft.class_1535;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2378;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

/**
 * The common entry point, run on both the client and the server before anything else. It
 * registers the items, the whistle sound, the leaderboard NPC, the blocks and every payload type,
 * and joins the server side to the game: the stores, the lifecycle and tick hooks, the admin
 * commands, the public-chat gate and the join/leave handling.
 *
 * <p>It also keeps the per-player round and movement state that the server-side mixins ask about
 * through the static predicates below. Those are plain set lookups, because the collision ones run
 * on every collision query.
 */
public class Chameleon implements ModInitializer {

    // -------- registered objects --------------------------------------------------------------

    /** The seeker's gun. */
    public static final class_1792 PAINT_SHOTGUN = new class_1792(new class_1792.class_1793().method_7889(1));
    /** Given to spectators; using it opens the spectate list on the client. */
    public static final class_1792 SPECTATE_COMPASS = new class_1792(new class_1792.class_1793().method_7889(1));
    /** Right-clicking a block with it opens the painting picker on the client. */
    public static final class_1792 PAINTING_PLACER = new class_1792(new class_1792.class_1793().method_7889(1));

    public static final class_3414 WHISTLE = class_3414.method_47908(id("whistle"));

    /** Display-only podium body. The builder's default size, 0.6 × 1.8, is a player's. */
    public static final class_1299<LeaderboardNpcEntity> LEADERBOARD_NPC =
            class_1299.class_1300.method_5903(LeaderboardNpcEntity::new, class_1311.field_17715)
                    .method_5905("leaderboard_npc");

    // -------- server state read by the predicates ---------------------------------------------

    /** Round phases as HideSeekStateS2C carries them (the client's HideSeekGame.Phase order). */
    public static final int PHASE_IDLE = 0;
    public static final int PHASE_HIDE = 1;
    public static final int PHASE_SEEK = 2;
    /** Roles as RoleAssignS2C and RosterS2C carry them (0 = none). */
    public static final int ROLE_HIDER = 1;
    public static final int ROLE_SEEKER = 2;
    /** The plain round, in GameModeS2C's order (the client's HideSeekGame.Mode): a caught hider stays out. */
    public static final int MODE_NORMAL = 0;

    /** The running server; null while none runs. */
    private static MinecraftServer server;
    /** loop.json, read when the server starts. */
    private static LoopConfig loop = new LoopConfig();
    /** The round phase and the ticks left in it, as last broadcast. */
    private static int roundPhase = PHASE_IDLE;
    private static int roundTicksLeft = 0;
    /** Sent to every joining player as CamoFeatureS2C. */
    private static boolean camoEnabled = true;

    /** Players whose client was last told a phase other than IDLE (its CollisionState.playersSolid). */
    private static final Set<UUID> IN_ROUND = ConcurrentHashMap.newKeySet();
    /** Role per player in the round; players without a role are absent. */
    private static final Map<UUID, Integer> ROLES = new ConcurrentHashMap<>();
    /** Hiders caught this round. */
    private static final Set<UUID> CAUGHT = ConcurrentHashMap.newKeySet();
    /** Each seeker's tags this round. */
    private static final Map<UUID, Integer> TAGS = new ConcurrentHashMap<>();
    /** Players standing in the hub's paint (practice) zone, as last sent in HubStateS2C. */
    private static final Set<UUID> PRACTICE = ConcurrentHashMap.newKeySet();
    /** Players clinging to a wall or ceiling. */
    private static final Set<UUID> CLINGING = ConcurrentHashMap.newKeySet();
    /** Players on a ceiling, as their last CeilingC2S said. */
    private static final Set<UUID> CEILING = ConcurrentHashMap.newKeySet();
    /** The decoy slots each player has placed. */
    private static final Map<UUID, Set<Integer>> DECOYS = new ConcurrentHashMap<>();
    /** Players in a position lock, whom the game holds in place, so they may hang in the air. */
    private static final Set<UUID> HELD_STILL = ConcurrentHashMap.newKeySet();
    /** Players in free cam, held in place the same way. */
    private static final Set<UUID> FREE_CAM = ConcurrentHashMap.newKeySet();
    /** Each player's current custom skin (PNG bytes), sent to players who join later. */
    private static final Map<UUID, byte[]> SKINS = new ConcurrentHashMap<>();

    /** Server tick of each seeker's last shot, for the gun's cooldown. */
    private static final Map<UUID, Integer> LAST_SHOT = new ConcurrentHashMap<>();
    /** Chunks of a thumbnail an operator is uploading, by index. */
    private static final Map<UUID, byte[][]> UPLOADS = new ConcurrentHashMap<>();

    /** Quests and the social store are written this often (20 ticks = 1 second). */
    private static final int FLUSH_INTERVAL_TICKS = 20 * 60;
    /** The phase lengths of the client's own round (HideSeekGame.hideSeconds and seekSeconds). */
    private static final int HIDE_SECONDS = 45, SEEK_SECONDS = 110;

    // -------- predicates (server side; called by the mixins) ----------------------------------

    /** Whether the player's client plays with round collision, so the server must agree. */
    public static boolean usesRoundCollision(UUID id) {
        return IN_ROUND.contains(id);
    }

    public static boolean isPlayerCaught(UUID id) {
        return CAUGHT.contains(id);
    }

    /** A hider or a seeker while a round runs for them. */
    public static boolean isRoundParticipant(UUID id) {
        return IN_ROUND.contains(id) && ROLES.getOrDefault(id, 0) != 0;
    }

    public static boolean isUncaughtHider(UUID id) {
        return IN_ROUND.contains(id) && ROLES.getOrDefault(id, 0) == ROLE_HIDER && !CAUGHT.contains(id);
    }

    public static boolean isInPracticeZone(UUID id) {
        return PRACTICE.contains(id);
    }

    public static boolean isClinging(UUID id) {
        return CLINGING.contains(id);
    }

    public static boolean isHeldStill(UUID id) {
        return HELD_STILL.contains(id) || FREE_CAM.contains(id);
    }

    /**
     * Players share a chat channel when they are in the same world, so hub, arena and test-world
     * chat stay apart. A player who is not online (or no server) does not split the channel.
     */
    public static boolean sameChatChannel(UUID recipient, UUID sender) {
        MinecraftServer s = server;
        if (s == null) return true;
        class_3222 to = s.method_3760().method_14602(recipient);
        class_3222 from = s.method_3760().method_14602(sender);
        return to == null || from == null || to.method_37908() == from.method_37908();
    }

    // -------- start-up ------------------------------------------------------------------------

    @Override
    public void onInitialize() {
        // Registries: the ids are what worlds and item models refer to, so keep them stable.
        class_2378.method_10230(class_7923.field_41178, id("paint_shotgun"), PAINT_SHOTGUN);
        class_2378.method_10230(class_7923.field_41178, id("spectate_compass"), SPECTATE_COMPASS);
        class_2378.method_10230(class_7923.field_41178, id("painting_placer"), PAINTING_PLACER);
        class_2378.method_10230(class_7923.field_41172, id("whistle"), WHISTLE);
        class_2378.method_10230(class_7923.field_41177, id("leaderboard_npc"), LEADERBOARD_NPC);
        // A mob cannot be built without its default attributes.
        FabricDefaultAttributeRegistry.register(LEADERBOARD_NPC, class_1308.method_26828());
        ModBlocks.register();
        LegacyBlocks.register();
        StationBlocks.register();

        registerPayloadTypes();

        Achievements.load();
        ChatFilter.load();
        Entitlements.load();
        GrowthMetrics.load();
        ModerationStore.load();
        Progression.load();
        PublicStats.load();
        Quests.load();
        SocialStore.load();
        Staff.load();
        StarterJourney.load();

        ServerLifecycleEvents.SERVER_STARTED.register(s -> {
            server = s;
            // MapStore first: its one-time move of the old world folder only runs while
            // <world>/chameleon does not exist yet, and HydroStore.init creates it.
            MapStore.init(s);
            HydroStore.init(s);
            BackupManager.init(s);
            ArenaInstances.sweepOrphans(s);
            loop = MapStore.loadLoop();
        });
        ServerTickEvents.END_SERVER_TICK.register(s -> {
            ArenaInstances.tickMaintenance(s.method_3780());
            if (s.method_3780() % FLUSH_INTERVAL_TICKS == 0) {
                Quests.flush();
                SocialStore.flush();
            }
            // The round runs on: HIDE into SEEK, SEEK into IDLE.
            if (roundPhase != PHASE_IDLE && --roundTicksLeft <= 0) {
                if (roundPhase == PHASE_HIDE) setPhase(PHASE_SEEK, SEEK_SECONDS * 20);
                else {
                    recordRound();
                    setPhase(PHASE_IDLE, 0);
                }
            }
            // A player who walks into or out of the paint zone is told, and isInPracticeZone follows.
            if (s.method_3780() % 20 == 0) for (class_3222 player : s.method_3760().method_14571()) {
                boolean was = PRACTICE.contains(player.method_5667());
                HubStateS2C hub = hubState(player);
                if (hub.inPaintZone() != was) send(player, hub);
            }
        });
        ServerLifecycleEvents.SERVER_STOPPING.register(s -> {
            Quests.flush();
            SocialStore.flush();
            ArenaInstances.releaseAll();
            BackupManager.snapshot("shutdown");
            server = null;
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("mcx")
                    .requires(source -> source.method_9259(2))
                    .then(HydroCommands.node())
                    .then(class_2170.method_9247("instance")
                            .then(class_2170.method_9247("template")
                                    .then(class_2170.method_9244("map", StringArgumentType.word())
                                            .executes(ctx -> openTemplate(ctx.getSource(),
                                                    StringArgumentType.getString(ctx, "map"))))))
                    .then(class_2170.method_9247("void")
                            .executes(ctx -> openVoid(ctx.getSource()))));
            dispatcher.register(class_2170.method_9247("mcmod")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("reloadfilter")
                            .executes(ctx -> reloadFilter(ctx.getSource()))));
            dispatcher.register(class_2170.method_9247("mcmap")
                    .requires(source -> source.method_9259(2))
                    .then(class_2170.method_9247("thumb")
                            .then(class_2170.method_9244("map", StringArgumentType.word())
                                    .executes(ctx -> captureThumb(ctx.getSource(),
                                            StringArgumentType.getString(ctx, "map"))))));
        });

        ServerMessageEvents.ALLOW_CHAT_MESSAGE.register((message, sender, params) ->
                allowChat(sender, message.method_46291().getString()));

        ServerPlayConnectionEvents.JOIN.register((handler, sender, s) -> onJoin(handler));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, s) -> forget(handler.field_14140.method_5667()));
        registerReceivers();
    }

    private static void registerPayloadTypes() {
        // Each side must know a payload's type before it can send or receive it.
        var s2c = PayloadTypeRegistry.playS2C();
        s2c.register(AutoWhistleS2C.ID, AutoWhistleS2C.CODEC);
        s2c.register(CamoFeatureS2C.ID, CamoFeatureS2C.CODEC);
        s2c.register(CamoStateS2C.ID, CamoStateS2C.CODEC);
        s2c.register(CeilingS2C.ID, CeilingS2C.CODEC);
        s2c.register(DeathAnimationS2C.ID, DeathAnimationS2C.CODEC);
        s2c.register(DeathStyleS2C.ID, DeathStyleS2C.CODEC);
        s2c.register(DebugPermS2C.ID, DebugPermS2C.CODEC);
        s2c.register(DecoyS2C.ID, DecoyS2C.CODEC);
        s2c.register(DecoySlotsS2C.ID, DecoySlotsS2C.CODEC);
        s2c.register(EntitlementsS2C.ID, EntitlementsS2C.CODEC);
        s2c.register(FoundStateS2C.ID, FoundStateS2C.CODEC);
        s2c.register(GameModeS2C.ID, GameModeS2C.CODEC);
        s2c.register(GunSkinS2C.ID, GunSkinS2C.CODEC);
        s2c.register(HatS2C.ID, HatS2C.CODEC);
        s2c.register(HideSeekStateS2C.ID, HideSeekStateS2C.CODEC);
        s2c.register(HubStateS2C.ID, HubStateS2C.CODEC);
        s2c.register(HydroConfigS2C.ID, HydroConfigS2C.CODEC);
        s2c.register(LeaderboardS2C.ID, LeaderboardS2C.CODEC);
        s2c.register(LoadoutS2C.ID, LoadoutS2C.CODEC);
        s2c.register(LockStateS2C.ID, LockStateS2C.CODEC);
        s2c.register(MapThumbCaptureS2C.ID, MapThumbCaptureS2C.CODEC);
        s2c.register(MapThumbManifestS2C.ID, MapThumbManifestS2C.CODEC);
        s2c.register(MapThumbS2C.ID, MapThumbS2C.CODEC);
        s2c.register(MapVoteEndS2C.ID, MapVoteEndS2C.CODEC);
        s2c.register(MapVoteStartS2C.ID, MapVoteStartS2C.CODEC);
        s2c.register(MapVoteTallyS2C.ID, MapVoteTallyS2C.CODEC);
        s2c.register(MissedScoreS2C.ID, MissedScoreS2C.CODEC);
        s2c.register(ModInfoS2C.ID, ModInfoS2C.CODEC);
        s2c.register(OpenCosmeticsS2C.ID, OpenCosmeticsS2C.CODEC);
        s2c.register(PaintClearS2C.ID, PaintClearS2C.CODEC);
        s2c.register(PaintShotS2C.ID, PaintShotS2C.CODEC);
        s2c.register(PartyS2C.ID, PartyS2C.CODEC);
        s2c.register(PopupS2C.ID, PopupS2C.CODEC);
        s2c.register(PoseS2C.ID, PoseS2C.CODEC);
        s2c.register(ProfileDataS2C.ID, ProfileDataS2C.CODEC);
        s2c.register(ProgressDataS2C.ID, ProgressDataS2C.CODEC);
        s2c.register(RoleAssignS2C.ID, RoleAssignS2C.CODEC);
        s2c.register(RosterS2C.ID, RosterS2C.CODEC);
        s2c.register(RoundResultsS2C.ID, RoundResultsS2C.CODEC);
        s2c.register(SkinDropS2C.ID, SkinDropS2C.CODEC);
        s2c.register(SkinResetS2C.ID, SkinResetS2C.CODEC);
        s2c.register(SkinUpdateS2C.ID, SkinUpdateS2C.CODEC);
        s2c.register(SocialFacesS2C.ID, SocialFacesS2C.CODEC);
        s2c.register(SpectateListS2C.ID, SpectateListS2C.CODEC);
        s2c.register(SuddenDeathS2C.ID, SuddenDeathS2C.CODEC);
        s2c.register(TagConfirmS2C.ID, TagConfirmS2C.CODEC);
        s2c.register(TeamCountS2C.ID, TeamCountS2C.CODEC);
        s2c.register(TrailS2C.ID, TrailS2C.CODEC);
        s2c.register(TutorialS2C.ID, TutorialS2C.CODEC);
        var c2s = PayloadTypeRegistry.playC2S();
        c2s.register(CamoStateC2S.ID, CamoStateC2S.CODEC);
        c2s.register(CeilingC2S.ID, CeilingC2S.CODEC);
        c2s.register(ClimbStateC2S.ID, ClimbStateC2S.CODEC);
        c2s.register(DebugToggleC2S.ID, DebugToggleC2S.CODEC);
        c2s.register(DecoyC2S.ID, DecoyC2S.CODEC);
        c2s.register(FreeCamStateC2S.ID, FreeCamStateC2S.CODEC);
        c2s.register(HideSeekToggleC2S.ID, HideSeekToggleC2S.CODEC);
        c2s.register(LockStateC2S.ID, LockStateC2S.CODEC);
        c2s.register(MapThumbRequestC2S.ID, MapThumbRequestC2S.CODEC);
        c2s.register(MapThumbUploadC2S.ID, MapThumbUploadC2S.CODEC);
        c2s.register(MapVoteC2S.ID, MapVoteC2S.CODEC);
        c2s.register(ModInfoC2S.ID, ModInfoC2S.CODEC);
        c2s.register(PaintClearC2S.ID, PaintClearC2S.CODEC);
        c2s.register(PaintPlaceC2S.ID, PaintPlaceC2S.CODEC);
        c2s.register(PoseC2S.ID, PoseC2S.CODEC);
        c2s.register(ProgressActionC2S.ID, ProgressActionC2S.CODEC);
        c2s.register(RoleUpdateC2S.ID, RoleUpdateC2S.CODEC);
        c2s.register(RoundConfigC2S.ID, RoundConfigC2S.CODEC);
        c2s.register(ScaleUpdateC2S.ID, ScaleUpdateC2S.CODEC);
        c2s.register(SkinUpdateC2S.ID, SkinUpdateC2S.CODEC);
        c2s.register(SocialActionC2S.ID, SocialActionC2S.CODEC);
        c2s.register(SpectateListC2S.ID, SpectateListC2S.CODEC);
        c2s.register(TagFireC2S.ID, TagFireC2S.CODEC);
        c2s.register(WhistleC2S.ID, WhistleC2S.CODEC);
    }

    // -------- commands ------------------------------------------------------------------------

    /** {@code /mcx instance template <map>}: open the map's template world and go there to build. */
    private static int openTemplate(class_2168 source, String map) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        class_3218 world = ArenaInstances.openTemplate(source.method_9211(), map);
        // The map's own spot when it is registered, otherwise the middle of the template.
        MapEntry spot = storedMap(map);
        if (spot != null) player.method_14251(world, spot.x, spot.y, spot.z, spot.yaw, spot.pitch);
        else player.method_14251(world, 0.5, 64.0, 0.5, player.method_36454(), player.method_36455());
        source.method_9226(() -> class_2561.method_43470("§aIn the template of §e" + map + "§a ("
                + ArenaInstances.templateId(map) + "). Build the arena here; every round plays in a fresh copy."), false);
        return 1;
    }

    /** The stored map whose slug matches the typed name (a word can't hold its spaces), or null. */
    private static MapEntry storedMap(String map) {
        MapEntry spot = null;
        for (MapEntry entry : MapStore.load())
            if (ArenaInstances.slug(map).equals(ArenaInstances.slug(entry.name))) spot = entry;
        return spot;
    }

    /** {@code /mcx void}: open the void test world, build its pad if missing, and go there. */
    private static int openVoid(class_2168 source) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        class_3218 world = VoidWorlds.open(source.method_9211());
        if (!VoidWorlds.hasPad(world)) VoidWorlds.buildTestPad(world);
        player.method_14251(world, VoidWorlds.spawnX(), VoidWorlds.spawnY(), VoidWorlds.spawnZ(),
                player.method_36454(), player.method_36455());
        source.method_9226(() -> class_2561.method_43470("§aWelcome to §e" + VoidWorlds.SPIKE_ID + "§a."), false);
        return 1;
    }

    /** {@code /mcmod reloadfilter}: re-read chat-filter.txt. */
    private static int reloadFilter(class_2168 source) {
        ChatFilter.load();
        source.method_9226(() -> class_2561.method_43470("§aChat filter reloaded: §e"
                + ChatFilter.blockedCount() + "§a blocked entries."), false);
        return 1;
    }

    /** {@code /mcmap thumb <map>}: the operator's client takes the shot and uploads it. */
    private static int captureThumb(class_2168 source, String typed) {
        class_3222 player = source.method_44023();
        if (player == null) {
            source.method_9213(class_2561.method_43470("Run this as a player — the thumbnail is taken from your view."));
            return 0;
        }
        MapEntry stored = storedMap(typed);
        String map = stored != null ? stored.name : typed;
        ServerPlayNetworking.send(player, new MapThumbCaptureS2C(map));
        source.method_9226(() -> class_2561.method_43470("§aTaking the thumbnail for §e" + map + "§a from your view."), false);
        return 1;
    }

    // -------- public chat ---------------------------------------------------------------------

    /** Mute, then rate limit, then word filter. A refused line tells only its sender why. */
    private static boolean allowChat(class_3222 player, String text) {
        UUID id = player.method_5667();
        ModerationStore.Punishment mute = ModerationStore.mute(id);
        if (mute != null) {
            player.method_7353(class_2561.method_43470("§cYou are muted" + until(mute) + "."), false);
            return false;
        }
        ChatRate.Verdict verdict = ChatRate.check(id, text);
        if (verdict != null) {
            player.method_7353(class_2561.method_43470(ChatRate.warning(verdict)), false);
            return false;
        }
        if (ChatFilter.match(text) != null) {
            int minutes = ChatFilter.strike(id);
            if (minutes > 0) {
                ModerationStore.punish(id, false, minutes, "chat filter", "chat-filter");
                player.method_7353(class_2561.method_43470("§cMessage blocked. You are muted for "
                        + ModerationStore.duration(minutes) + "."), false);
            } else {
                player.method_7353(class_2561.method_43470("§cMessage blocked by the chat filter (strike "
                        + ChatFilter.strikes(id) + ")."), false);
            }
            return false;
        }
        return true;
    }

    /** " for 14m" while a punishment runs out, "" when it is permanent. */
    private static String until(ModerationStore.Punishment p) {
        if (p.expiresAt == 0) return "";
        return " for " + ModerationStore.duration((int) Math.max(1,
                Math.ceil((p.expiresAt - System.currentTimeMillis()) / 60_000.0)));
    }

    // -------- join / leave --------------------------------------------------------------------

    private static void onJoin(class_3244 handler) {
        class_3222 player = handler.field_14140;
        UUID id = player.method_5667();
        ModerationStore.Punishment ban = ModerationStore.ban(id);
        if (ban != null) {
            handler.method_52396(class_2561.method_43470("§cYou are banned from this server" + until(ban) + "."
                    + (ban.reason.isBlank() ? "" : "\n§7Reason: §f" + ban.reason)));
            return;
        }
        String name = player.method_7334().getName();
        PublicStats.remember(id, name);
        SocialStore.remember(id, name);
        Staff.remember(id, name);

        // Daily login: the streak pays XP once a day, and both may unlock achievements.
        Quests.Login login = Quests.login(id);
        if (login.xp() > 0) Progression.addXp(id, login.xp());
        for (Achievements.Def unlocked : Achievements.evaluate(id)) Progression.addXp(id, unlocked.xp());
        GrowthMetrics.Join join = GrowthMetrics.login(id);

        // What the client's state starts from.
        send(player, new GameModeS2C(MODE_NORMAL));
        send(player, new CamoFeatureS2C(camoEnabled));
        send(player, new TutorialS2C(loop.tutorialEnabled));
        HydroCommands.sendTo(player);
        send(player, new EntitlementsS2C(new ArrayList<>(Entitlements.keysFor(id)), Progression.level(id)));
        for (PublicStats.Stat stat : List.of(PublicStats.Stat.HIDING_POINTS, PublicStats.Stat.BEST_HIDING,
                PublicStats.Stat.LEVEL, PublicStats.Stat.WINSTREAK)) {
            send(player, leaderboard(stat));
        }
        send(player, thumbManifest());
        if (Staff.isStaff(id)) send(player, new DebugPermS2C(true));
        SKINS.forEach((owner, png) -> {
            if (!owner.equals(id)) send(player, new SkinUpdateS2C(owner, png));
        });
        sendRoundState(player, roundPhase, roundTicksLeft);
        broadcastTeams();
        send(player, progressData(id, join.firstJoin() ? "welcome" : ""));
        send(player, hubState(player));
    }

    /** Drops what the server kept about a player for this connection only. */
    private static void forget(UUID id) {
        ChatRate.forget(id);
        IN_ROUND.remove(id);
        if (ROLES.remove(id) != null) broadcastTeams();
        CAUGHT.remove(id);
        TAGS.remove(id);
        PRACTICE.remove(id);
        CLINGING.remove(id);
        CEILING.remove(id);
        DECOYS.remove(id);
        HELD_STILL.remove(id);
        FREE_CAM.remove(id);
        SKINS.remove(id);
        PoseState.remove(id);
        LAST_SHOT.remove(id);
        UPLOADS.remove(id);
    }

    // -------- client actions ------------------------------------------------------------------

    /** What the server does with each client action (Fabric runs these on the server thread). */
    private static void registerReceivers() {
        ServerPlayNetworking.registerGlobalReceiver(ModInfoC2S.ID, (payload, ctx) -> {
            // Another protocol cannot play here; VersionMismatchLinkMixin keys on the title.
            if (payload.protocol() != ModInfo.PROTOCOL) ctx.player().field_13987.method_52396(class_2561.method_43470(
                    ModInfo.KICK_TITLE_MISMATCH + "\n§7Server " + ModInfo.versionLine() + "§7, client "
                            + payload.buildTag() + " §8(protocol " + payload.protocol() + ")"));
            else send(ctx.player(), new ModInfoS2C(ModInfo.BUILD_TAG, ModInfo.PROTOCOL));
        });
        ServerPlayNetworking.registerGlobalReceiver(SkinUpdateC2S.ID, (payload, ctx) -> {
            // A 64×64 skin only, as every client accepts.
            if (!ImageSafety.validPng(payload.data(), 64, 64)) return;
            SKINS.put(ctx.player().method_5667(), payload.data());
            sendAll(new SkinUpdateS2C(ctx.player().method_5667(), payload.data()));
        });
        ServerPlayNetworking.registerGlobalReceiver(CamoStateC2S.ID, (payload, ctx) -> {
            sendAll(new CamoStateS2C(ctx.player().method_5667(), payload.camo()));
            if (payload.camo()) starter(ctx.player(), StarterJourney.Step.CAMO);
        });
        ServerPlayNetworking.registerGlobalReceiver(CeilingC2S.ID, (payload, ctx) -> {
            // The ceiling is part of the wall cling; only ClimbStateC2S ends the cling.
            if (payload.onCeiling()) CLINGING.add(ctx.player().method_5667());
            mark(CEILING, ctx.player(), payload.onCeiling());
            sendAll(new CeilingS2C(ctx.player().method_5667(), payload.onCeiling()));
        });
        ServerPlayNetworking.registerGlobalReceiver(ClimbStateC2S.ID, (payload, ctx) ->
                mark(CLINGING, ctx.player(), payload.climbing()));
        ServerPlayNetworking.registerGlobalReceiver(LockStateC2S.ID, (payload, ctx) -> {
            mark(HELD_STILL, ctx.player(), payload.locked());
            sendAll(new LockStateS2C(ctx.player().method_5667(), payload.locked(), payload.yaw(), payload.pitch()));
            if (payload.locked()) starter(ctx.player(), StarterJourney.Step.LOCK);
        });
        ServerPlayNetworking.registerGlobalReceiver(FreeCamStateC2S.ID, (payload, ctx) ->
                mark(FREE_CAM, ctx.player(), payload.active()));
        ServerPlayNetworking.registerGlobalReceiver(PoseC2S.ID, (payload, ctx) -> {
            // No pose (-1) or one the clients still have; the hitbox follows on the server too.
            int pose = payload.pose();
            if (pose < -1 || pose >= Poses.LIST.length || pose >= 0 && Poses.isRetired(pose)) return;
            PoseState.apply(ctx.player(), pose < 0 ? null : pose);
            sendAll(new PoseS2C(ctx.player().method_5667(), pose));
        });
        ServerPlayNetworking.registerGlobalReceiver(WhistleC2S.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            player.method_37908().method_43128(null, player.method_23317(), player.method_23318(),
                    player.method_23321(), WHISTLE, class_3419.field_15248, 1.0f, 1.0f);
        });
        ServerPlayNetworking.registerGlobalReceiver(PaintClearC2S.ID, (payload, ctx) ->
                sendAll(PaintClearS2C.INSTANCE));
        ServerPlayNetworking.registerGlobalReceiver(PaintPlaceC2S.ID, (payload, ctx) ->
                placePainting(ctx.player(), payload));
        ServerPlayNetworking.registerGlobalReceiver(ProgressActionC2S.ID, (payload, ctx) ->
                progressAction(ctx.player(), payload.action(), payload.value()));
        ServerPlayNetworking.registerGlobalReceiver(SocialActionC2S.ID, (payload, ctx) ->
                socialAction(ctx.player(), payload.action(), payload.target(), payload.value()));
        ServerPlayNetworking.registerGlobalReceiver(MapThumbRequestC2S.ID, (payload, ctx) -> {
            byte[] png = MapStore.fitForWire(MapStore.readThumb(payload.name()));
            if (png != null)
                send(ctx.player(), new MapThumbS2C(payload.name(), MapStore.thumbHash(payload.name()), png));
        });
        ServerPlayNetworking.registerGlobalReceiver(MapThumbUploadC2S.ID, (payload, ctx) ->
                thumbChunk(ctx.player(), payload));

        // The round, as the client runs it alone, but for everyone.
        ServerPlayNetworking.registerGlobalReceiver(HideSeekToggleC2S.ID, (payload, ctx) -> {
            if (!ctx.player().method_5687(2) && !Staff.isStaff(ctx.player().method_5667())) return;
            if (roundPhase == PHASE_IDLE) setPhase(PHASE_HIDE, HIDE_SECONDS * 20);
            else setPhase(PHASE_IDLE, 0);
        });
        ServerPlayNetworking.registerGlobalReceiver(RoleUpdateC2S.ID, (payload, ctx) -> {
            class_3222 player = ctx.player();
            Integer old = payload.role() == 0 ? ROLES.remove(player.method_5667())
                    : ROLES.put(player.method_5667(), payload.role());
            // A seeker holds the gun; whoever stops seeking gives it back.
            if (payload.role() == ROLE_SEEKER)
                player.method_5673(class_1304.field_6173, new class_1799(PAINT_SHOTGUN));
            else if (old != null && old == ROLE_SEEKER && player.method_6047().method_31574(PAINT_SHOTGUN))
                player.method_5673(class_1304.field_6173, class_1799.field_8037);
            send(player, new RoleAssignS2C(payload.role()));
            broadcastTeams();
        });
        // The client's size picker offers 0.5 to 0.85 and full size is 1.
        ServerPlayNetworking.registerGlobalReceiver(ScaleUpdateC2S.ID, (payload, ctx) -> ctx.player()
                .method_5996(class_5134.field_47760).method_6192(Math.max(0.5f, Math.min(1.0f, payload.scale()))));
        ServerPlayNetworking.registerGlobalReceiver(TagFireC2S.ID, (payload, ctx) -> fire(ctx.player()));
        ServerPlayNetworking.registerGlobalReceiver(DecoyC2S.ID, (payload, ctx) -> decoy(ctx.player(), payload));
        // Hitbox debug shows hiders through walls, so a staff member's switch goes on the record.
        ServerPlayNetworking.registerGlobalReceiver(DebugToggleC2S.ID, (payload, ctx) -> {
            if (Staff.isStaff(ctx.player().method_5667())) ModerationStore.audit(ctx.player().method_7334().getName(),
                    payload.on() ? "HITBOX DEBUG ON" : "HITBOX DEBUG OFF", "", "");
        });
    }

    private static void mark(Set<UUID> set, class_3222 player, boolean on) {
        if (on) set.add(player.method_5667());
        else set.remove(player.method_5667());
    }

    /** A new phase for everyone; a new round starts with nobody caught. */
    private static void setPhase(int phase, int ticks) {
        if (phase == PHASE_HIDE) {
            CAUGHT.clear();
            TAGS.clear();
        }
        roundPhase = phase;
        roundTicksLeft = ticks;
        for (class_3222 player : server.method_3760().method_14571()) sendRoundState(player, phase, ticks);
    }

    /**
     * One shot of the seeker's gun (TagGun's range and cooldown, in a firing phase): the nearest
     * uncaught hider along the look, before any block, is caught. Everyone sees the shot.
     */
    private static void fire(class_3222 shooter) {
        UUID id = shooter.method_5667();
        int now = server.method_3780();
        if (roundPhase < PHASE_SEEK || ROLES.getOrDefault(id, 0) != ROLE_SEEKER
                || !shooter.method_6047().method_31574(PAINT_SHOTGUN)
                || now - LAST_SHOT.getOrDefault(id, now - TagGun.TAG_COOLDOWN) < TagGun.TAG_COOLDOWN) return;
        LAST_SHOT.put(id, now);
        class_243 eye = shooter.method_33571();
        class_243 end = eye.method_1019(shooter.method_5828(1.0f).method_1021(TagGun.TAG_RANGE));
        class_3965 block = shooter.method_37908().method_17742(new class_3959(eye, end,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, shooter));
        class_243 hit = block.method_17784();
        class_3222 target = null;
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player.method_37908() != shooter.method_37908() || !isUncaughtHider(player.method_5667())) continue;
            // Boxes grown as the client's decoy check grows them; each hit shortens the ray.
            Optional<class_243> at = player.method_5829().method_1014(0.15).method_992(eye, hit);
            if (at.isPresent()) {
                hit = at.get();
                target = player;
            }
        }
        int color = ThreadLocalRandom.current().nextInt(0x1000000);
        boolean onBlock = target == null && block.method_17783() == class_239.class_240.field_1332;
        sendAll(new PaintShotS2C(id, eye.field_1352, eye.field_1351, eye.field_1350, hit.field_1352, hit.field_1351,
                hit.field_1350, color, block.method_17777(), onBlock ? block.method_17780().method_10146() : -1,
                ThreadLocalRandom.current().nextInt(5), color));
        if (target == null) return;
        CAUGHT.add(target.method_5667());
        TAGS.merge(id, 1, Integer::sum);
        sendAll(new FoundStateS2C(target.method_5667(), true));
        send(shooter, new TagConfirmS2C(target.method_7334().getName()));
    }

    /**
     * SEEK ran out: the round counts for everyone with a role. Hiders win while one of them is
     * uncaught, seekers when none is. No code scores hiding, so the round gives no hiding points.
     */
    private static void recordRound() {
        boolean hidersWin = false;
        for (var role : ROLES.entrySet())
            if (role.getValue() == ROLE_HIDER && !CAUGHT.contains(role.getKey())) hidersWin = true;
        Map<UUID, class_3222> players = new HashMap<>();
        Map<UUID, String> names = new HashMap<>();
        Map<UUID, Boolean> winners = new HashMap<>();
        Map<UUID, Long> xp = new HashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            UUID id = player.method_5667();
            Integer role = ROLES.get(id);
            if (role == null) continue;
            boolean seeker = role == ROLE_SEEKER, won = seeker != hidersWin;
            int catches = TAGS.getOrDefault(id, 0);
            players.put(id, player);
            names.put(id, player.method_7334().getName());
            winners.put(id, won);
            long award = Progression.PLAY_XP + (won ? Progression.WIN_XP : 0) + Progression.performanceBonus(0, catches);
            for (Quests.Completion done : Quests.recordRound(id, Map.of(Quests.Metric.ROUNDS, 1L,
                    Quests.Metric.WINS, won ? 1L : 0L, Quests.Metric.CATCHES, (long) catches,
                    Quests.Metric.SURVIVE, !seeker && !CAUGHT.contains(id) ? 1L : 0L,
                    Quests.Metric.SEEK_WINS, seeker && won ? 1L : 0L))) {
                award += done.def().xp();
            }
            xp.put(id, award);
        }
        PublicStats.completeRound(names, Map.of(), winners);
        Progression.addXpBatch(xp);
        players.forEach((id, player) -> {
            for (Achievements.Def unlocked : Achievements.evaluate(id)) Progression.addXp(id, unlocked.xp());
            GrowthMetrics.firstRound(id);
            starter(player, StarterJourney.Step.ROUND);
            send(player, progressData(id, ""));
            send(player, new EntitlementsS2C(new ArrayList<>(Entitlements.keysFor(id)), Progression.level(id)));
        });
    }

    /**
     * A decoy placed where the player stands now, as the server knows the player, or every decoy
     * of the player pulled; the other players are told.
     */
    private static void decoy(class_3222 player, DecoyC2S p) {
        UUID id = player.method_5667();
        Set<Integer> placed = DECOYS.computeIfAbsent(id, k -> ConcurrentHashMap.newKeySet());
        if (p.active()) {
            placed.add(p.slot());
            Integer pose = PoseState.poseOf(id);
            sendOthers(player, new DecoyS2C(id, p.slot(), true, player.method_23317(), player.method_23318(),
                    player.method_23321(), player.method_36454(), player.method_55693(), pose == null ? -1 : pose,
                    CEILING.contains(id)));
            return;
        }
        for (int slot : List.copyOf(placed)) sendOthers(player, DecoyS2C.off(id, slot));
        placed.clear();
    }

    /** The painting picker's choice: that variant hung on the clicked face, by a player holding the placer. */
    private static void placePainting(class_3222 player, PaintPlaceC2S p) {
        class_2378<class_1535> variants = player.method_37908().method_30349().method_30530(class_7924.field_41209);
        class_2960 variantId = class_2960.method_12829(p.variant());
        class_1535 variant = variantId == null ? null : variants.method_10223(variantId);
        // Paintings hang on walls only (facings 2..5), within reach of the block clicked.
        if (variant == null || p.facing() < 2 || p.facing() > 5 || !player.method_6047().method_31574(PAINTING_PLACER)
                || player.method_5649(p.x() + 0.5, p.y() + 0.5, p.z() + 0.5) > 8 * 8) return;
        class_2350 facing = class_2350.values()[p.facing()];
        player.method_37908().method_8649(new class_1534(player.method_37908(),
                new class_2338(p.x(), p.y(), p.z()).method_10093(facing), facing, variants.method_47983(variant)));
    }

    /** A progress screen's action; the answer is the progress data, opening the view the action belongs to. */
    private static void progressAction(class_3222 player, String action, String value) {
        UUID id = player.method_5667();
        switch (action) {
            case "feature" -> Achievements.setFeatured(id, value);
            case "track" -> Quests.setTracked(id, value);
            case "starter_open" -> starter(player, StarterJourney.Step.OPEN_STUDIO);
            case "starter_pick" -> starter(player, StarterJourney.Step.PICK_COLOR);
            default -> { }
        }
        send(player, progressData(id, switch (action) {
            case "feature", "open_achievements" -> "achievements";
            case "track", "open_quests" -> "quests";
            default -> "";
        }));
    }

    /** A starter step done; the last one grants the journey's reward. */
    private static void starter(class_3222 player, StarterJourney.Step step) {
        UUID id = player.method_5667();
        if (StarterJourney.complete(id, step).journeyJustCompleted()
                && Entitlements.grant(id, StarterJourney.REWARD_KEY))
            send(player, new EntitlementsS2C(new ArrayList<>(Entitlements.keysFor(id)), Progression.level(id)));
    }

    /** A profile screen's friend or setting action; the card it came from is refreshed. */
    private static void socialAction(class_3222 player, String action, UUID target, int value) {
        UUID id = player.method_5667();
        switch (action) {
            case "friend_request" -> SocialStore.request(id, target);
            case "friend_accept" -> SocialStore.accept(id, target);
            case "friend_decline" -> SocialStore.decline(id, target);
            case "friend_remove" -> SocialStore.remove(id, target);
            default -> {
                // setting_friends, setting_parties, setting_hideplayers: the store names what follows.
                if (!action.startsWith("setting_")) return;
                SocialStore.setSetting(id, action.substring("setting_".length()), value);
                send(player, hubState(player));
            }
        }
        // Accept and decline are buttons on the player's own card; the others on the card of the target.
        boolean ownCard = action.equals("friend_accept") || action.equals("friend_decline");
        send(player, profileData(id, ownCard ? id : target, true));
    }

    /** One chunk of an operator's capture (from /mcmap thumb); once all are in, the PNG is stored and announced. */
    private static void thumbChunk(class_3222 player, MapThumbUploadC2S p) {
        if (!player.method_5687(2) || p.total() < 1 || p.total() > MapThumbUploadC2S.MAX_TOTAL_CHUNKS
                || p.index() < 0 || p.index() >= p.total()) return;
        // A first chunk, or another count, starts a new image.
        byte[][] parts = UPLOADS.compute(player.method_5667(), (id, old) ->
                old == null || p.index() == 0 || old.length != p.total() ? new byte[p.total()][] : old);
        parts[p.index()] = p.chunk();
        for (byte[] part : parts) if (part == null) return;
        UPLOADS.remove(player.method_5667());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        for (byte[] part : parts) png.writeBytes(part);
        boolean saved = MapStore.writeThumb(p.name(), png.toByteArray()) != null;
        player.method_7353(class_2561.method_43470(saved ? "§aThumbnail of §e" + p.name() + "§a saved."
                : "§cThe thumbnail of §e" + p.name() + "§c could not be saved."), false);
        if (saved) sendAll(thumbManifest());
    }

    // -------- payload builders ----------------------------------------------------------------

    /** Sends only to a client that has the channel, so a client without the mod gets nothing. */
    private static void send(class_3222 player, class_8710 payload) {
        if (ServerPlayNetworking.canSend(player, payload.method_56479())) ServerPlayNetworking.send(player, payload);
    }

    private static void sendAll(class_8710 payload) {
        MinecraftServer s = server;
        if (s != null) for (class_3222 player : s.method_3760().method_14571()) send(player, payload);
    }

    private static void sendOthers(class_3222 from, class_8710 payload) {
        for (class_3222 player : server.method_3760().method_14571()) if (player != from) send(player, payload);
    }

    /** Every role (RosterS2C) and the team sizes (TeamCountS2C), to everyone. */
    private static void broadcastTeams() {
        List<UUID> ids = new ArrayList<>();
        List<Integer> roles = new ArrayList<>();
        ROLES.forEach((id, role) -> {
            ids.add(id);
            roles.add(role);
        });
        int hiders = (int) roles.stream().filter(role -> role == ROLE_HIDER).count();
        sendAll(new RosterS2C(ids, roles));
        sendAll(new TeamCountS2C(hiders, roles.size() - hiders));
    }

    /** Tells one player the round phase and keeps {@link #usesRoundCollision} equal to what that client now uses. */
    private static void sendRoundState(class_3222 player, int phase, int ticksLeft) {
        // A client without the channel never hears of the round, so it keeps vanilla collision.
        IN_ROUND.remove(player.method_5667());
        if (!ServerPlayNetworking.canSend(player, HideSeekStateS2C.ID)) return;
        if (phase != PHASE_IDLE) IN_ROUND.add(player.method_5667());
        ServerPlayNetworking.send(player, new HideSeekStateS2C(phase, ticksLeft));
    }

    /**
     * The hub flags where the player stands now, and {@link #isInPracticeZone} to match. The hub
     * is the dimension of hub.json (the overworld while none is set); the paint zone is the sphere
     * of loop.json.
     */
    private static HubStateS2C hubState(class_3222 player) {
        String dimension = player.method_37908().method_27983().method_29177().toString();
        MapEntry hub = MapStore.loadHub();
        boolean inHub = dimension.equals(hub != null ? hub.dimension : "minecraft:overworld");
        LoopConfig c = loop;
        boolean inPaintZone = inHub && c.paintZoneEnabled && dimension.equals(c.paintZoneDim)
                && player.method_5649(c.paintZoneX, c.paintZoneY, c.paintZoneZ) <= c.paintZoneRadius * c.paintZoneRadius;
        if (inPaintZone) PRACTICE.add(player.method_5667());
        else PRACTICE.remove(player.method_5667());
        return new HubStateS2C(inHub, SocialStore.hideHubPlayers(player.method_5667()), inPaintZone);
    }

    /** Quests, achievements and starter steps for one player; {@code openView} picks the screen. */
    private static ProgressDataS2C progressData(UUID id, String openView) {
        List<ProgressDataS2C.Quest> quests = new ArrayList<>();
        for (Quests.Def def : Quests.dailyFor(id)) quests.add(quest(id, def, false));
        for (Quests.Def def : Quests.weeklyFor(id)) quests.add(quest(id, def, true));
        List<ProgressDataS2C.Achievement> achievements = new ArrayList<>();
        String featured = Achievements.featuredId(id);
        for (Achievements.Def def : Achievements.all()) {
            achievements.add(new ProgressDataS2C.Achievement(def.id(), def.title(), def.description(),
                    Achievements.has(id, def.id()), def.id().equals(featured),
                    Achievements.progress(id, def.id()), Achievements.target(def.id()), def.xp()));
        }
        List<ProgressDataS2C.StarterStep> steps = new ArrayList<>();
        for (StarterJourney.Step step : StarterJourney.steps()) {
            steps.add(new ProgressDataS2C.StarterStep(step.name(), step.text(), StarterJourney.done(id, step)));
        }
        return new ProgressDataS2C(openView, Quests.streak(id), Quests.bestStreak(id), Quests.trackedId(id),
                quests, achievements, steps, StarterJourney.complete(id), StarterJourney.REWARD_TEXT);
    }

    private static ProgressDataS2C.Quest quest(UUID id, Quests.Def def, boolean weekly) {
        return new ProgressDataS2C.Quest(def.id(), def.text(), weekly, Quests.isDone(id, def, weekly),
                Quests.progress(id, def, weekly), def.target(), def.xp());
    }

    /** The card of {@code target} as {@code viewer} sees it; only the own card lists friends and requests. */
    private static ProfileDataS2C profileData(UUID viewer, UUID target, boolean push) {
        PublicStats.Snapshot stats = PublicStats.get(target);
        SocialStore.View social = SocialStore.view(target);
        boolean self = viewer.equals(target);
        People friends = People.of(self ? social.friends() : List.of());
        People requests = People.of(self ? social.incoming() : List.of());
        return new ProfileDataS2C(target, social.name(), self, SocialStore.areFriends(viewer, target),
                Progression.level(target), Progression.xpIntoLevel(target), Progression.xpForNextLevel(target),
                stats.hidingPoints(), stats.bestHidingPoints(), stats.wins(), stats.games(), stats.winstreak(),
                stats.bestWinstreak(), Achievements.profileLine(target), social.allowFriendRequests(),
                social.allowPartyInvites(), social.hideHubPlayers(), social.leaderboardMode(),
                friends.ids, friends.names, friends.blank, friends.blank, friends.online, friends.status,
                requests.ids, requests.names, requests.blank, requests.blank, requests.online, requests.status, push);
    }

    /** The rows of one profile list; skins stay blank, so the card draws the default face. */
    private record People(List<UUID> ids, List<String> names, List<String> blank, List<Boolean> online,
                          List<String> status) {
        static People of(List<UUID> ids) {
            People rows = new People(ids, new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
            for (UUID id : ids) {
                boolean online = server != null && server.method_3760().method_14602(id) != null;
                rows.names.add(SocialStore.name(id));
                rows.blank.add("");
                rows.online.add(online);
                rows.status.add(online ? "Online" : "");
            }
            return rows;
        }
    }

    /** The top ten for one stat; the client's pages are the stat's position + 1 (0 wipes). */
    private static LeaderboardS2C leaderboard(PublicStats.Stat stat) {
        List<String> names = new ArrayList<>();
        List<Long> values = new ArrayList<>();
        for (PublicStats.Snapshot row : PublicStats.top(stat, 10)) {
            names.add(row.name());
            values.add(switch (stat) {
                case HIDING_POINTS -> row.hidingPoints();
                case BEST_HIDING -> row.bestHidingPoints();
                case LEVEL -> (long) row.level();
                default -> (long) row.winstreak();
            });
        }
        return new LeaderboardS2C(stat.ordinal() + 1, names, values);
    }

    /** Every registered map that has a thumbnail, with its hash, so clients fetch only what changed. */
    private static MapThumbManifestS2C thumbManifest() {
        List<String> names = new ArrayList<>();
        List<Integer> hashes = new ArrayList<>();
        for (MapEntry map : MapStore.load()) {
            int hash = MapStore.thumbHash(map.name);
            if (hash != 0) {
                names.add(map.name);
                hashes.add(hash);
            }
        }
        return new MapThumbManifestS2C(names, hashes);
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("chameleon", path);
    }
}
