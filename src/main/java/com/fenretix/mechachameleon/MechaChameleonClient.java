/*
 * Sets up the client side of a hide-and-seek game from one init method, handing most of the work
 * to static managers such as HideSeekGame, Camouflage, DecoyManager, PaintFx and FreeCam. Server
 * packets reach those managers through receivers that each queue their work onto the client
 * thread. Key bindings are kept in static fields and polled by a single end-of-tick handler, which
 * also ticks the managers and turns key presses into actions. Item and block use callbacks, world
 * and HUD render hooks, and client commands complete the setup. The mcinfo command sends
 * ModInfoC2S, and the server's reply comes back through the ModInfoS2C receiver, which checks the
 * server's build tag against the client's.
 */
package com.fenretix.mechachameleon;

import com.fenretix.mechachameleon.client.Camouflage;
import com.fenretix.mechachameleon.client.CeilingState;
import com.fenretix.mechachameleon.client.ClientSkinManager;
import com.fenretix.mechachameleon.client.DecoyManager;
import com.fenretix.mechachameleon.client.FreeCam;
import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PaintFx;
import com.fenretix.mechachameleon.client.PaintModel;
import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.PoseTuner;
import com.fenretix.mechachameleon.client.PositionLock;
import com.fenretix.mechachameleon.client.SpiderClimb;
import com.fenretix.mechachameleon.client.TagGun;
import com.fenretix.mechachameleon.client.gui.DrawingScreen;
import com.fenretix.mechachameleon.client.gui.MapVoteScreen;
import com.fenretix.mechachameleon.client.gui.RoundResultsScreen;
import com.fenretix.mechachameleon.client.gui.SpectateListScreen;
import com.fenretix.mechachameleon.client.hud.GameHud;
import com.fenretix.mechachameleon.net.AutoWhistleS2C;
import com.fenretix.mechachameleon.net.CamoFeatureS2C;
import com.fenretix.mechachameleon.net.CamoStateS2C;
import com.fenretix.mechachameleon.net.CeilingS2C;
import com.fenretix.mechachameleon.net.DecoyS2C;
import com.fenretix.mechachameleon.net.FoundStateS2C;
import com.fenretix.mechachameleon.net.GameModeS2C;
import com.fenretix.mechachameleon.net.HideSeekStateS2C;
import com.fenretix.mechachameleon.net.LockStateS2C;
import com.fenretix.mechachameleon.net.MapThumbS2C;
import com.fenretix.mechachameleon.net.MapVoteEndS2C;
import com.fenretix.mechachameleon.net.MapVoteStartS2C;
import com.fenretix.mechachameleon.net.MapVoteTallyS2C;
import com.fenretix.mechachameleon.net.MissedScoreS2C;
import com.fenretix.mechachameleon.net.ModInfoC2S;
import com.fenretix.mechachameleon.net.ModInfoS2C;
import com.fenretix.mechachameleon.net.PaintShotS2C;
import com.fenretix.mechachameleon.net.PoseS2C;
import com.fenretix.mechachameleon.net.RoleAssignS2C;
import com.fenretix.mechachameleon.net.RoundResultsS2C;
import com.fenretix.mechachameleon.net.SkinResetS2C;
import com.fenretix.mechachameleon.net.SkinUpdateS2C;
import com.fenretix.mechachameleon.net.SpectateListS2C;
import com.fenretix.mechachameleon.net.TagConfirmS2C;
import com.fenretix.mechachameleon.net.TeamCountS2C;
import com.fenretix.mechachameleon.net.WhistleC2S;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.client.rendering.v1.WorldRenderEvents;
import net.fabricmc.fabric.api.object.builder.v1.client.model.FabricModelPredicateProviderRegistry;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1271;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

/**
 * Client entry point whose only work is registration in onInitializeClient; the key bindings are
 * public static so they can be reached without an instance, and the whistle timer is shared across
 * ticks.
 */
public class MechaChameleonClient implements ClientModInitializer {

    /**
     * These twelve bindings are null until onInitializeClient assigns them; the tick handler polls
     * every one of them, so each must be assigned before the first tick.
     */
    public static class_304 openDrawKey;
    public static class_304 toggleClimbKey;
    public static class_304 lockKey;
    public static class_304 camoKey;
    public static class_304 whistleKey;
    public static class_304 decoyKey;
    public static class_304 poseKey;
    public static class_304 poseTuneKey;
    public static class_304 freeCamKey;
    public static class_304 spectatePrevKey;
    public static class_304 spectateNextKey;
    public static class_304 spectateListKey;

    /**
     * Minimum gap between accepted manual whistles, measured in wall-clock milliseconds with
     * System.currentTimeMillis rather than in game ticks.
     */
    private static final long WHISTLE_COOLDOWN_MS = 2000;
    /**
     * Time of the last accepted whistle. Starting at 0 lets the first press through, because the
     * current epoch time is far larger than 2000 ms; only the whistle loop in the tick handler
     * reads or writes it.
     */
    private static long lastWhistleMs = 0;

    /**
     * Registers everything once at client start: a model predicate, key bindings, use callbacks,
     * packet receivers, render hooks, commands, a join hook, the tick handler and HUD layers; the
     * tick handler later depends on the key fields assigned here.
     */
    @Override
    public void onInitializeClient() {
        // The charge predicate for PAINT_SHOTGUN reports TagGun.reloadCharge() only when the
        // entity being rendered is the same object as field_1724 of class_310.method_1551(); every
        // other holder, and a null entity, reads 0, so only the local holder's model reflects the
        // reload.
        FabricModelPredicateProviderRegistry.register(
                MechaChameleon.PAINT_SHOTGUN,
                class_2960.method_60655("mechachameleon", "charge"),
                (stack, world, entity, seed) -> entity == class_310.method_1551().field_1724 ? TagGun.reloadCharge() : 0f);
        // Each binding has a translation key, the field_1668 type, a default GLFW key and the
        // shared category; the hider and seeker command messages below name these default letters
        // in fixed text.
        openDrawKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.draw", class_3675.class_307.field_1668, GLFW.GLFW_KEY_G, "category.mechachameleon"));
        toggleClimbKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.climb", class_3675.class_307.field_1668, GLFW.GLFW_KEY_V, "category.mechachameleon"));
        lockKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.lock", class_3675.class_307.field_1668, GLFW.GLFW_KEY_X, "category.mechachameleon"));
        camoKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.camo", class_3675.class_307.field_1668, GLFW.GLFW_KEY_K, "category.mechachameleon"));
        whistleKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.whistle", class_3675.class_307.field_1668, GLFW.GLFW_KEY_H, "category.mechachameleon"));
        decoyKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.decoy", class_3675.class_307.field_1668, GLFW.GLFW_KEY_C, "category.mechachameleon"));
        poseKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.pose", class_3675.class_307.field_1668, GLFW.GLFW_KEY_R, "category.mechachameleon"));
        poseTuneKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.pose_tune", class_3675.class_307.field_1668, GLFW.GLFW_KEY_J, "category.mechachameleon"));
        freeCamKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.freecam", class_3675.class_307.field_1668, GLFW.GLFW_KEY_B, "category.mechachameleon"));
        spectatePrevKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.spectate_prev", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT, "category.mechachameleon"));
        spectateNextKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.spectate_next", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT, "category.mechachameleon"));
        spectateListKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.mechachameleon.spectate_list", class_3675.class_307.field_1668, GLFW.GLFW_KEY_N, "category.mechachameleon"));

        // Right-click with the Spectate Compass opens the teleport picker
        net.fabricmc.fabric.api.event.player.UseItemCallback.EVENT.register((player, world, hand) -> {
            // The stack is taken from the hand that was used, so the compass works from either
            // hand.
            class_1799 st = player.method_5998(hand);
            // Both field_9236 of the world and a SPECTATE_COMPASS match are required; in any other
            // case the callback returns the method_22430 result and does not open the picker.
            if (world.field_9236 && st.method_31574(MechaChameleon.SPECTATE_COMPASS)) {
                com.fenretix.mechachameleon.client.gui.SpectateListScreen
                        .openLocal(class_310.method_1551());
                // The picker opens locally through openLocal, without waiting for the server's
                // SpectateListS2C.
                return class_1271.method_29237(st, true);
            }
            return class_1271.method_22430(st);
        });

        // Right-clicking a block with the Painting Placer opens the live variant picker.
        net.fabricmc.fabric.api.event.player.UseBlockCallback.EVENT.register((player, world, hand, hit) -> {
            // Returns field_5811 early unless field_9236 is true and the hand is field_5808, so a
            // use with the other hand never opens the picker.
            if (!world.field_9236 || hand != class_1268.field_5808) return class_1269.field_5811;
            class_310 mc = class_310.method_1551();
            // The item check reads method_6047 on mc.field_1724 instead of the callback's player
            // and hand, and a null field_1724 falls through to field_5811.
            if (mc.field_1724 != null && mc.field_1724.method_6047().method_31574(com.fenretix.mechachameleon.MechaChameleon.PAINTING_PLACER)) {
                // The picker gets the block position and side from the hit result, so the painting
                // variant is chosen for the exact face that was clicked.
                mc.method_1507(new com.fenretix.mechachameleon.client.gui.PaintingPickerScreen(
                        hit.method_17777(), hit.method_17780()));
                return class_1269.field_5812;
            }
            return class_1269.field_5811;
        });

        // Packet receivers
        ClientPlayNetworking.registerGlobalReceiver(SkinUpdateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> ClientSkinManager.applySkin(payload.uuid(), payload.data())));

        // Every receiver wraps its work in ctx.client().execute, because Fabric runs play
        // receivers off the client thread. The handler bodies then run on the client thread, the
        // same thread as the tick handler below, in the order the packets arrived.
        ClientPlayNetworking.registerGlobalReceiver(CamoStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> Camouflage.setCamouflaged(payload.uuid(), payload.camo())));

        // Unlike setCamouflaged, the feature switch is passed the client as well as the flag.
        ClientPlayNetworking.registerGlobalReceiver(CamoFeatureS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> Camouflage.setFeatureEnabled(ctx.client(), payload.enabled())));

        ClientPlayNetworking.registerGlobalReceiver(SkinResetS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> {
                    // Skins and local camouflage are cleared inside one queued task, so no tick
                    // can run between the two clears.
                    ClientSkinManager.clearAllSkins();
                    Camouflage.clearLocal();
                }));

        // The phase and ticksLeft stored here are what mcinfo later shows through getPhase and
        // secondsLeft.
        ClientPlayNetworking.registerGlobalReceiver(HideSeekStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.applyServerState(ctx.client(), payload.phase(), payload.ticksLeft())));

        ClientPlayNetworking.registerGlobalReceiver(LockStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> PositionLock.setRenderLocked(payload.uuid(), payload.locked(), payload.yaw(), payload.pitch())));

        // The nine payload values are passed to setDecoy by position, so this argument order must
        // match that method's parameter order.
        ClientPlayNetworking.registerGlobalReceiver(DecoyS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> DecoyManager.setDecoy(payload.owner(), payload.active(),
                        payload.x(), payload.y(), payload.z(), payload.yaw(), payload.scale(), payload.pose(), payload.ceiling())));

        ClientPlayNetworking.registerGlobalReceiver(PoseS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> PoseManager.setRemotePose(payload.uuid(), payload.pose())));

        ClientPlayNetworking.registerGlobalReceiver(CeilingS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> CeilingState.set(payload.uuid(), payload.onCeiling())));

        ClientPlayNetworking.registerGlobalReceiver(TeamCountS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setCounts(payload.hiders(), payload.seekers())));

        // The role the server assigns goes through applyAssignedRole, while the chameleonhider and
        // chameleonseeker commands below use setRole instead.
        ClientPlayNetworking.registerGlobalReceiver(RoleAssignS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.applyAssignedRole(payload.role())));

        ClientPlayNetworking.registerGlobalReceiver(MissedScoreS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setMissedScore(payload.uuid(), payload.score())));

        ClientPlayNetworking.registerGlobalReceiver(FoundStateS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setFound(payload.uuid(), payload.found())));

        ClientPlayNetworking.registerGlobalReceiver(GameModeS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setMode(payload.mode())));

        // The list receiver calls SpectateListScreen.open with the server's ids, names, roles and
        // coordinates, whereas openLocal, used by the compass and the list key, takes only the
        // client.
        ClientPlayNetworking.registerGlobalReceiver(SpectateListS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> SpectateListScreen.open(
                        ctx.client(), payload.ids(), payload.names(), payload.roles(), payload.x(), payload.y(), payload.z())));

        // Each results packet builds a new RoundResultsScreen from its entries and passes it to
        // method_1507.
        ClientPlayNetworking.registerGlobalReceiver(RoundResultsS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> ctx.client().method_1507(new RoundResultsScreen(payload.entries()))));

        ClientPlayNetworking.registerGlobalReceiver(PaintShotS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> PaintFx.onShot(payload)));
        ClientPlayNetworking.registerGlobalReceiver(TagConfirmS2C.ID, (payload, ctx) ->
                ctx.client().execute(() -> TagGun.onConfirm(payload.targetName())));
        // Clearing paint that the server requests runs the same PaintFx.clear that the
        // chameleonclearpaint command calls locally.
        ClientPlayNetworking.registerGlobalReceiver(com.fenretix.mechachameleon.net.PaintClearS2C.ID, (payload, ctx) ->
                ctx.client().execute(PaintFx::clear));

        // The map vote uses four packets: start opens the screen with names and duration, tally
        // updates counts and ticks left, end passes the winner, and thumb supplies image data for
        // one map name. Each handler only forwards its values, so the order of calls is left to
        // the server.
        ClientPlayNetworking.registerGlobalReceiver(MapVoteStartS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> MapVoteScreen.open(ctx.client(), p.names(), p.durationTicks())));
        ClientPlayNetworking.registerGlobalReceiver(MapVoteTallyS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> MapVoteScreen.tally(p.counts(), p.ticksLeft())));
        ClientPlayNetworking.registerGlobalReceiver(MapVoteEndS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> MapVoteScreen.end(p.winner())));
        ClientPlayNetworking.registerGlobalReceiver(MapThumbS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> MapVoteScreen.applyServerThumb(p.name(), p.data())));
        // The automatic whistle timing is stored in HideSeekGame as ticksLeft and periodTicks; the
        // manual H whistle below keeps its own cooldown.
        ClientPlayNetworking.registerGlobalReceiver(AutoWhistleS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> HideSeekGame.setWhistle(p.ticksLeft(), p.periodTicks())));

        // Compares the server's build tag with this client's, so a stale server jar is obvious in chat.
        ClientPlayNetworking.registerGlobalReceiver(ModInfoS2C.ID, (p, ctx) ->
                ctx.client().execute(() -> {
                    // When field_1724 is null the reply is dropped, since the message is shown
                    // through method_7353 on it.
                    class_310 mc = ctx.client();
                    if (mc.field_1724 == null) return;
                    // The literal compared here is the same literal that mcinfo prints as the
                    // client build, so the two strings must be changed together or every server
                    // will be reported as stale.
                    boolean match = "2026-07-03w".equals(p.buildTag());
                    mc.field_1724.method_7353(class_2561.method_43470(match
                            ? "§7[Mecha] server build §f" + p.buildTag() + " §a✓ matches client"
                            : "§7[Mecha] server build §f" + p.buildTag() + " §c✗ STALE (client is §f2026-07-03w§c) — re-upload the server jar"), false);
                }));

        // The AFTER_ENTITIES listeners are registered in this order: decoys, paint effects, the
        // paint model, then the projection capture.
        WorldRenderEvents.AFTER_ENTITIES.register(DecoyManager::renderAll);
        WorldRenderEvents.AFTER_ENTITIES.register(PaintFx::render);
        WorldRenderEvents.AFTER_ENTITIES.register(PaintModel::renderWorld);
        // Remember the last world projection matrix for PaintMode.
        WorldRenderEvents.AFTER_ENTITIES.register(ctx -> {
            // A null matrix leaves the previous lastProjection in place. A non-null one is copied
            // with the JOML copy constructor, so later changes to the renderer's matrix do not
            // change the stored value.
            org.joml.Matrix4f p = ctx.projectionMatrix();
            if (p != null) com.fenretix.mechachameleon.client.PaintMode.lastProjection = new org.joml.Matrix4f(p);
        });

        // Client-side role and game commands
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, access) -> {
            // These commands run on the client only and change local state; of the six, only
            // chameleonclearpaint and mcinfo send anything to the server, and only when the
            // channel is there.
            dispatcher.register(ClientCommandManager.literal("chameleonhider")
                    .executes(ctx -> {
                        HideSeekGame.setRole(HideSeekGame.Role.HIDER);
                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§aYou are a HIDER — G paint, K camo, V climb, X lock, B free-look. Scroll to zoom out."));
                        return 1;
                    }));
            dispatcher.register(ClientCommandManager.literal("chameleonseeker")
                    .executes(ctx -> {
                        HideSeekGame.setRole(HideSeekGame.Role.SEEKER);
                        // Becoming a seeker also turns the position lock off through forceOff, so
                        // a seeker does not stay locked from an earlier hider role.
                        PositionLock.forceOff(class_310.method_1551());
                        ctx.getSource().sendFeedback(class_2561.method_43470(
                                "§cYou are a SEEKER — you get the §6Paint Shotgun§c: LMB = fire (during seek). Names & shadows off; climb allowed; no camo/shrink/studio."));
                        return 1;
                    }));
            dispatcher.register(ClientCommandManager.literal("chameleonroundstart")
                    .executes(ctx -> {
                        // The same command both starts and ends a round, because it only calls
                        // HideSeekGame.toggle.
                        HideSeekGame.toggle(class_310.method_1551());
                        return 1;
                    }));
            // Re-open the welcome guide any time.
            dispatcher.register(ClientCommandManager.literal("chameleonhelp")
                    .executes(ctx -> {
                        // The true argument is passed here, while the join hook below goes through
                        // onJoin and the tick handler through tick.
                        com.fenretix.mechachameleon.client.WelcomeGuide.show(
                                class_310.method_1551(), true);
                        return 1;
                    }));
            // Clear the paint overlay locally and, when the mod channel is there, on the server too
            dispatcher.register(ClientCommandManager.literal("chameleonclearpaint")
                    .executes(ctx -> {
                        // Without the PaintClearC2S channel, for example on a server without the
                        // mod, only the local overlay is cleared and the feedback still says the
                        // paint was cleared.
                        if (net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.canSend(
                                com.fenretix.mechachameleon.net.PaintClearC2S.ID))
                            net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking.send(
                                    com.fenretix.mechachameleon.net.PaintClearC2S.INSTANCE);
                        com.fenretix.mechachameleon.client.PaintFx.clear();
                        ctx.getSource().sendFeedback(class_2561.method_43470("§aPaint cleared."));
                        return 1;
                    }));
            // Show the client build, connection and game state, and ask the server for its build.
            dispatcher.register(ClientCommandManager.literal("mcinfo")
                    .executes(ctx -> {
                        // Prints the client build, the connection address, then phase, seconds
                        // left, role and team counts, and finally asks the server for its build.
                        class_310 client = class_310.method_1551();
                        ctx.getSource().sendFeedback(class_2561.method_43470("§7[Chameleon] client build §f2026-07-03w"));
                        // Both method_1562 and its method_48296 are checked for null before the
                        // address is read, and String.valueOf prints "null" rather than throwing
                        // if the address itself is null.
                        if (client.method_1562() != null && client.method_1562().method_48296() != null)
                            ctx.getSource().sendFeedback(class_2561.method_43470("§7connected to §f" + String.valueOf(client.method_1562().method_48296().method_10755())));
                        ctx.getSource().sendFeedback(class_2561.method_43470("§7phase §f" + HideSeekGame.getPhase() + " §7(" + HideSeekGame.secondsLeft() + "s left) §7| role §f" + HideSeekGame.getRole() + " §7| hiders/seekers §f" + HideSeekGame.hiders + "/" + HideSeekGame.seekers));
                        // The server build is not printed here; it arrives later in the ModInfoS2C
                        // receiver. When the channel is missing, an explanation is printed
                        // instead.
                        if (ClientPlayNetworking.canSend(ModInfoC2S.ID)) ClientPlayNetworking.send(ModInfoC2S.INSTANCE);
                        else ctx.getSource().sendFeedback(class_2561.method_43470("§7server build: §cno mod channel (vanilla server or not connected)"));
                        return 1;
                    }));
        });

        // Welcome guide on join.
        net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents.JOIN.register(
                (handler, sender, client) -> com.fenretix.mechachameleon.client.WelcomeGuide.onJoin());
        // Runs at the end of every client tick in a fixed order: manager ticks, the Paint Mode
        // pin, key handling, PoseTuner.tick, the whistle loop, then SpiderClimb.tick and
        // HideSeekGame.tick last.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            com.fenretix.mechachameleon.client.WelcomeGuide.tick(client);
            PaintFx.tick();
            TagGun.clientTick(client);
            FreeCam.tick(client);

            // Paint Mode: pin the player at the freeze point every tick.
            if (com.fenretix.mechachameleon.client.PaintMode.active
                    && com.fenretix.mechachameleon.client.PaintMode.freezeSet
                    && client.field_1724 != null) {
                // Velocity is set to zero with method_18800 and field_6017 to 0 before the
                // position is reset, so no movement carried over from this tick remains.
                var pl = client.field_1724;
                pl.method_18800(0, 0, 0);
                pl.field_6017 = 0f;
                double fx = com.fenretix.mechachameleon.client.PaintMode.freezeX;
                double fy = com.fenretix.mechachameleon.client.PaintMode.freezeY;
                double fz = com.fenretix.mechachameleon.client.PaintMode.freezeZ;
                // After method_5814, the paired fields for each axis are set to the same freeze
                // coordinate, fx, fy and fz, so the player stays fixed even though the pin runs
                // again on the next tick.
                pl.method_5814(fx, fy, fz);
                pl.field_6014 = pl.field_6038 = fx;
                pl.field_6036 = pl.field_5971 = fy;
                pl.field_5969 = pl.field_5989 = fz;
                pl.method_24830(true);
            }

            // Free-Cam (B)
            while (freeCamKey.method_1436()) FreeCam.toggle(client);
            // Spectate cycling
            while (spectatePrevKey.method_1436()) FreeCam.cycleFollow(client, -1);
            while (spectateNextKey.method_1436()) FreeCam.cycleFollow(client, +1);
            // Each loop runs its body once for every true result of method_1436 in this tick. Here
            // the list opens only if FreeCam.canSpectate allows it, and a refused press does
            // nothing.
            while (spectateListKey.method_1436()) {
                if (FreeCam.canSpectate()) com.fenretix.mechachameleon.client.gui.SpectateListScreen.openLocal(client);
            }

            // Skin Studio (G) — seekers can't open it.
            while (openDrawKey.method_1436()) {
                // When field_1724 is null, continue skips the press but keeps the loop running, so
                // method_1436 is still polled until it returns false.
                if (client.field_1724 == null) continue;
                // Seekers get a method_7353 message with true instead of the studio; any other
                // role, including no role, may open it.
                if (HideSeekGame.isSeeker()) {
                    client.field_1724.method_7353(
                            class_2561.method_43470("§eSeekers can't open the Skin Studio."), true);
                } else {
                    FreeCam.deactivate(client, null);   // opening the studio ends free-cam
                    client.method_1507(new DrawingScreen());
                }
            }

            // Toggle Climb (V)
            while (toggleClimbKey.method_1436()) SpiderClimb.toggle(client);

            // Lock Position (X)
            while (lockKey.method_1436()) PositionLock.toggle(client);

            // Toggle Camouflage (K)
            while (camoKey.method_1436()) {
                // Presses while Camouflage.isFeatureEnabled() is false do nothing, and the server
                // switches the feature through CamoFeatureS2C.
                if (Camouflage.isFeatureEnabled()) Camouflage.toggle(client);
            }

            // Decoy (C)
            while (decoyKey.method_1436()) DecoyManager.toggleLocal(client);

            // Pose Wheel (R)
            while (poseKey.method_1436()) {
                // The pose wheel opens only when field_1724 exists; otherwise the press does
                // nothing.
                if (client.field_1724 != null) client.method_1507(new com.fenretix.mechachameleon.client.gui.PoseWheelScreen());
            }

            // Pose Tuner (J)
            while (poseTuneKey.method_1436()) PoseTuner.toggle(client);
            // Runs after the J toggle in the same tick, so a change of tuner state is picked up by
            // tick at once.
            com.fenretix.mechachameleon.client.PoseTuner.tick(client);

            // Manual whistle (H) — hiders only, with a short local cooldown. Without the mod
            // channel the whistle sound is just played locally.
            while (whistleKey.method_1436()) {
                // Presses with a null field_1724 are skipped before any checks. A non-hider gets a
                // message and does not touch the cooldown timer.
                if (client.field_1724 == null) continue;
                if (!HideSeekGame.isHider()) {
                    client.field_1724.method_7353(class_2561.method_43470("§eOnly hiders can whistle."), true);
                    continue;
                }
                long nowMs = System.currentTimeMillis();
                // The cooldown is checked before the channel is chosen, so it limits both paths.
                // For example, a whistle at 10000 ms sets lastWhistleMs to 10000; a press at 11500
                // is skipped because 1500 < 2000, and one at 12000 passes because 2000 is not less
                // than 2000.
                if (nowMs - lastWhistleMs < WHISTLE_COOLDOWN_MS) continue;
                lastWhistleMs = nowMs;
                // With the mod channel present, only WhistleC2S is sent and the client plays
                // nothing itself; without it, method_4873 plays WHISTLE at volume 1 and pitch 1 on
                // this client only.
                if (ClientPlayNetworking.canSend(WhistleC2S.ID)) {
                    ClientPlayNetworking.send(WhistleC2S.INSTANCE);
                } else {
                    client.method_1483().method_4873(class_1109.method_4757(MechaChameleon.WHISTLE, 1.0f, 1.0f));
                }
            }

            // These two ticks run after every key has been handled, so a toggle of climb, lock or
            // role made this tick is already applied when they run.
            SpiderClimb.tick(client);
            HideSeekGame.tick(client);
        });

        // The HUD layers are registered in this order, so GameHud draws first, then TagGun, then
        // PoseTuner. Each gets the client from class_310.method_1551() and ignores the tick
        // counter.
        HudRenderCallback.EVENT.register((context, tickCounter) ->
                GameHud.render(context, class_310.method_1551()));
        HudRenderCallback.EVENT.register((context, tickCounter) ->
                TagGun.renderHud(context, class_310.method_1551()));
        HudRenderCallback.EVENT.register((context, tickCounter) ->
                com.fenretix.mechachameleon.client.PoseTuner.renderHud(context, class_310.method_1551()));
    }
}
