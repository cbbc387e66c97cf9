/*
 * Turns the `hydro` command tree into edits of the one shared HydroConfig that HydroStore holds,
 * then pushes the whole config as JSON to players. node() wires each literal and optional argument
 * to a private handler. Most handlers change the stored config in place and then call saveAndPush,
 * which saves first and then broadcasts, so every client gets the full config rather than a delta.
 * Handlers that depend on position need a player source and return 0 with an error when there is
 * none. Shell preview is the exception: it builds a throwaway config and sends it to the calling
 * player alone, without saving.
 */
package com.fenretix.chameleon.game;

import com.google.gson.Gson;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.fenretix.chameleon.net.HydroConfigS2C;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * {@code /mcx hydro} \u2014 every way to place the water, and every live tunable,
 * as a command.
 *
 * <p>Each one changes the stored config and broadcasts the whole thing to
 * every player on the server.
 */
public final class HydroCommands {
    /**
     * Never instantiated; every member is static and the mutable state lives in HydroStore, not
     * here.
     */
    private HydroCommands() {
    }

    /**
     * Each optional argument level has its own executes, so shorter forms fall back to the literal
     * defaults shown here; for example, bare `lavalamp` means radius 48 and 300 masses, and
     * `lavalamp 60` means radius 60 and 300. Brigadier rejects out-of-range numbers before any
     * handler runs, so handlers only check limits the argument types cannot express, such as the
     * blob and gateway caps.
     */
    public static LiteralArgumentBuilder<class_2168> node() {
        // The bare `hydro` literal and the `list` literal both run status, so either one prints
        // the current placement summary.
        return class_2170.method_9247("hydro")
                .executes(ctx -> status(ctx.getSource()))

                // One command builds the whole paint cavern around the player.
                .then(class_2170.method_9247("lavalamp")
                        .executes(ctx -> lavaLamp(ctx.getSource(), 48, 300))
                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(8, 256))
                                .executes(ctx -> lavaLamp(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius"), 300))
                                .then(class_2170.method_9244("masses", IntegerArgumentType.integer(12, 1200))
                                        .executes(ctx -> lavaLamp(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius"),
                                                IntegerArgumentType.getInteger(ctx, "masses"))))))

                // Just want clouds? One command, no shell \u2014 puffy drifting
                // blobs on a transparent background, over the real sky.
                // Everything else below still exists for anyone who wants the
                // whole surround.
                .then(class_2170.method_9247("clouds")
                        .executes(ctx -> clouds(ctx.getSource(), 14, 70))
                        .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 64))
                                .executes(ctx -> clouds(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "count"), 70))
                                .then(class_2170.method_9244("spread", IntegerArgumentType.integer(8, 256))
                                        .executes(ctx -> clouds(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count"),
                                                IntegerArgumentType.getInteger(ctx, "spread"))))))

                .then(class_2170.method_9247("help")
                        .executes(ctx -> help(ctx.getSource())))

                // Where the surface the caustics project onto sits. Standing
                // on the actual floor and typing this is how the watery light
                // lands on the floor instead of at your eye level.
                .then(class_2170.method_9247("floor")
                        .executes(ctx -> setFloor(ctx.getSource())))

                .then(class_2170.method_9247("shell")
                        .then(class_2170.method_9247("set")
                                .executes(ctx -> setShell(ctx.getSource(), 64, false))
                                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(4, 512))
                                        .executes(ctx -> setShell(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius"), false))))
                        // Shows you the water \u2014 to you alone \u2014 without
                        // writing it anywhere, so you can move around and find
                        // a good spot before committing to it.
                        .then(class_2170.method_9247("preview")
                                .executes(ctx -> setShell(ctx.getSource(), 64, true))
                                .then(class_2170.method_9244("radius", IntegerArgumentType.integer(4, 512))
                                        .executes(ctx -> setShell(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "radius"), true))))
                        .then(class_2170.method_9247("fromsel")
                                .executes(ctx -> shellFromSelection(ctx.getSource())))
                        .then(class_2170.method_9247("off")
                                .executes(ctx -> shellOff(ctx.getSource()))))

                .then(class_2170.method_9247("blob")
                        .then(class_2170.method_9247("add")
                                .executes(ctx -> addBlob(ctx.getSource(), 1.6, 6.0))
                                .then(class_2170.method_9244("radius", DoubleArgumentType.doubleArg(0.2, 40.0))
                                        .executes(ctx -> addBlob(ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "radius"), 6.0))
                                        .then(class_2170.method_9244("drift", DoubleArgumentType.doubleArg(0, 128))
                                                .executes(ctx -> addBlob(ctx.getSource(),
                                                        DoubleArgumentType.getDouble(ctx, "radius"),
                                                        DoubleArgumentType.getDouble(ctx, "drift"))))))
                        .then(class_2170.method_9247("ring")
                                .executes(ctx -> addBlobRing(ctx.getSource(), 6))
                                .then(class_2170.method_9244("count", IntegerArgumentType.integer(1, 32))
                                        .executes(ctx -> addBlobRing(ctx.getSource(),
                                                IntegerArgumentType.getInteger(ctx, "count")))))
                        .then(class_2170.method_9247("color")
                                .then(class_2170.method_9244("index", IntegerArgumentType.integer(0, 63))
                                        .then(class_2170.method_9244("r", DoubleArgumentType.doubleArg(0, 1))
                                                .then(class_2170.method_9244("g", DoubleArgumentType.doubleArg(0, 1))
                                                        .then(class_2170.method_9244("b", DoubleArgumentType.doubleArg(0, 1))
                                                                .executes(ctx -> colorBlob(ctx.getSource(),
                                                                        IntegerArgumentType.getInteger(ctx, "index"),
                                                                        DoubleArgumentType.getDouble(ctx, "r"),
                                                                        DoubleArgumentType.getDouble(ctx, "g"),
                                                                        DoubleArgumentType.getDouble(ctx, "b"))))))))
                        .then(class_2170.method_9247("clear")
                                .executes(ctx -> clearBlobs(ctx.getSource()))))

                .then(class_2170.method_9247("gateway")
                        .then(class_2170.method_9247("add")
                                .executes(ctx -> addGateway(ctx.getSource(), 2.6, false))
                                .then(class_2170.method_9244("radius", DoubleArgumentType.doubleArg(0.5, 40.0))
                                        .executes(ctx -> addGateway(ctx.getSource(),
                                                DoubleArgumentType.getDouble(ctx, "radius"), false))))
                        .then(class_2170.method_9247("queue")
                                .executes(ctx -> addGateway(ctx.getSource(), 2.6, true)))
                        .then(class_2170.method_9247("clear")
                                .executes(ctx -> clearGateways(ctx.getSource()))))

                .then(class_2170.method_9247("tune")
                        .executes(ctx -> tuneList(ctx.getSource()))
                        .then(class_2170.method_9244("param", StringArgumentType.word())
                                .suggests((ctx, b) -> {
                                    // Suggestions are only hints; `param` is a free word, so a
                                    // name missing from TUNABLES still reaches tune, which rejects
                                    // it in its default branch.
                                    for (String p : TUNABLES) b.suggest(p);
                                    return b.buildFuture();
                                })
                                .then(class_2170.method_9244("value", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> tune(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "param"),
                                                DoubleArgumentType.getDouble(ctx, "value"))))))

                .then(class_2170.method_9247("preset")
                        .then(class_2170.method_9247("calm")
                                .executes(ctx -> preset(ctx.getSource(), "calm")))
                        .then(class_2170.method_9247("lively")
                                .executes(ctx -> preset(ctx.getSource(), "lively")))
                        .then(class_2170.method_9247("storm")
                                .executes(ctx -> preset(ctx.getSource(), "storm"))))

                .then(class_2170.method_9247("list")
                        .executes(ctx -> status(ctx.getSource())))

                .then(class_2170.method_9247("sync")
                        .executes(ctx -> {
                            // Sends the stored config again without saving or changing it, so
                            // clients that have drifted from the store get a copy that matches it.
                            broadcast(ctx.getSource().method_9211());
                            ctx.getSource().method_9226(() -> ok("Re-sent the water to every player."), false);
                            return 1;
                        }))

                .then(class_2170.method_9247("reset")
                        .executes(ctx -> reset(ctx.getSource())));
    }

    // ------------------------------------------------------------------
    // Sending

    public static void broadcast(MinecraftServer server) {
        // A null server means there is no one to send to, so this returns quietly instead of
        // failing.
        if (server == null) return;
        // Serialises once per broadcast and reuses the same string for every player, rather than
        // serialising again for each recipient.
        String json = HydroStore.json();
        // Goes through the server's player list in order; a failure for one player is caught
        // inside sendTo, so the loop carries on to the rest.
        for (class_3222 p : server.method_3760().method_14571()) sendTo(p, json);
    }

    /**
     * Sends the current stored config to one player, for callers outside this class that need to
     * update a single client.
     */
    public static void sendTo(class_3222 player) {
        sendTo(player, HydroStore.json());
    }

    /**
     * Private overload that takes JSON already built, so broadcast and the preview path can hand
     * in a string they made themselves.
     */
    private static void sendTo(class_3222 player, String json) {
        // Any exception from building or sending the packet is logged to stderr and swallowed, so
        // a failed send never aborts the command that triggered it.
        try {
            // Configs larger than this are not sent at all.
            if (json.length() <= HydroConfigS2C.MAX_CHARS) {
                // Only reached when the length check passes; an oversized config produces no
                // packet and no error message.
                ServerPlayNetworking.send(player, new HydroConfigS2C(json));
            }
        } catch (Exception ex) {
            System.err.println("[chameleon] failed to send hydro config: " + ex.getMessage());
        }
    }

    /**
     * Order matters here: the config is saved before it is broadcast, so what players receive
     * matches what was just persisted.
     */
    private static void saveAndPush(class_2168 src) {
        HydroStore.save();
        broadcast(src.method_9211());
    }

    // ------------------------------------------------------------------
    // Shell placement

    private static int setShell(class_2168 src, int radius, boolean previewOnly) {
        // A null here means the source is not a player, and the command cannot run because the
        // shell is centred on the caller's position.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player \u2014 it uses where you are standing."));
            return 0;
        }
        // This is the live stored object, not a copy; on the non-preview path it is edited in
        // place.
        HydroConfig cfg = HydroStore.get();
        // Preview and set place the shell identically; they differ only in where the result goes,
        // either to one client unsaved or to the store and every player.
        if (previewOnly) {
            // Build a throwaway config to send to this player alone, without
            // touching what is stored or what anybody else sees. Only the
            // shell is copied; blobs and gateways are the stored ones, shared.
            HydroConfig temp = new HydroConfig();
            // The shell is deep-copied so that applyShellPlacement cannot touch the stored shell;
            // without the copy a preview would silently edit the saved config.
            temp.shell = copyShell(cfg.shell);
            // These two assignments share the stored blob and gateway lists by reference, so the
            // preview shows the real blobs and gateways, and this code must not modify those
            // lists.
            temp.blobs = cfg.blobs;
            temp.gateways = cfg.gateways;
            // Vertical radius is 0.62 of the horizontal one; with the default radius 64 this gives
            // rx = rz = 64 and ry = 39.68.
            applyShellPlacement(temp.shell, p, radius, radius * 0.62, radius);
            // Serialises the sanitised temp config instead of calling HydroStore.json(), so only
            // the calling player sees this shell and the store is left untouched.
            sendTo(p, PREVIEW_GSON.toJson(temp.sanitised()));
            src.method_9226(() -> note("Preview only \u2014 you can see it, nobody else can. Run \u00A7e/mcx hydro shell set "
                    + radius + "\u00A77 to keep it, or move and preview again."), false);
            return 1;
        }
        // Commits the placement to the stored shell; saveAndPush then persists it and sends it to
        // everyone.
        applyShellPlacement(cfg.shell, p, radius, radius * 0.62, radius);
        saveAndPush(src);
        // The reported height is the full vertical diameter, twice ry, rounded; radius 64 gives
        // round(79.36) = 79 blocks.
        src.method_9226(() -> ok("Water shell set around you \u2014 radius \u00A7e" + radius
                + "\u00A7a, height \u00A7e" + Math.round(radius * 0.62 * 2)
                + "\u00A7a blocks. Tune it live with \u00A7e/mcx hydro tune\u00A7a."), false);
        return 1;
    }

    /**
     * Writes only placement fields plus the enabled flag, so tunables such as amplitude, mode or
     * colour keep whatever values the shell already had.
     */
    private static void applyShellPlacement(HydroConfig.Shell s, class_3222 p,
                                            double rx, double ry, double rz) {
        s.enabled = true;
        // Records the dimension as the string form of the world's registry key, so clients can
        // compare it against their own world.
        s.dim = p.method_37908().method_27983().method_29177().toString();
        s.x = p.method_23317();
        s.y = p.method_23318();
        s.z = p.method_23321();
        // Assume the player is standing on what should act as the floor.
        // `floor` recalibrates it once you are actually stood on the ground.
        s.floorY = p.method_23318();
        // All three radii are taken as given; setShell passes them in, and no clamping happens
        // here.
        s.rx = rx;
        s.ry = ry;
        s.rz = rz;
    }

    /**
     * Field-by-field copy of every shell property so that a preview can change placement without
     * sharing an object with the store; a new field added to Shell must also be added here, or
     * previews will send it at its default value.
     */
    private static HydroConfig.Shell copyShell(HydroConfig.Shell from) {
        HydroConfig.Shell s = new HydroConfig.Shell();
        s.enabled = from.enabled;
        s.dim = from.dim;
        s.x = from.x;
        s.y = from.y;
        s.z = from.z;
        s.rx = from.rx;
        s.ry = from.ry;
        s.rz = from.rz;
        s.floorY = from.floorY;
        s.layers = from.layers;
        s.layerGap = from.layerGap;
        s.alpha = from.alpha;
        s.amplitude = from.amplitude;
        s.frequency = from.frequency;
        s.speed = from.speed;
        s.twist = from.twist;
        s.tunnels = from.tunnels;
        s.tunnelDepth = from.tunnelDepth;
        s.tunnelSharpness = from.tunnelSharpness;
        s.tunnelSpin = from.tunnelSpin;
        s.baseR = from.baseR;
        s.baseG = from.baseG;
        s.baseB = from.baseB;
        s.iridescence = from.iridescence;
        s.fresnel = from.fresnel;
        s.foam = from.foam;
        s.mode = from.mode;
        s.ripples = from.ripples;
        s.caveScale = from.caveScale;
        s.caveDepth = from.caveDepth;
        s.caveSpeed = from.caveSpeed;
        return s;
    }

    // One reused Gson for previews, rather than a new one per preview.
    private static final Gson PREVIEW_GSON = new Gson();

    /**
     * Takes the shell's centre and radii from the caller's WorldEdit selection instead of from
     * their position, and edits the stored shell directly.
     */
    private static int shellFromSelection(class_2168 src) {
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        // Availability is checked before any selection lookup, so on servers without WorldEdit the
        // bridge is never asked for a selection.
        if (!WorldEditBridge.available()) {
            src.method_9213(class_2561.method_43470("WorldEdit isn't loaded on this server. Use /mcx hydro shell set <radius> instead."));
            return 0;
        }
        // A null selection means there is nothing to copy, and the command fails with instructions
        // on how to make one.
        WorldEditBridge.Selection sel = WorldEditBridge.selectionOf(p);
        if (sel == null) {
            src.method_9213(class_2561.method_43470("No WorldEdit selection. Try: //sel ellipsoid, left-click the hub centre, "
                    + "right-click to size it, then run this again."));
            return 0;
        }
        // Only placement fields and the enabled flag are overwritten; the shell mode and every
        // tunable keep their stored values.
        HydroConfig.Shell s = HydroStore.get().shell;
        s.enabled = true;
        s.dim = p.method_37908().method_27983().method_29177().toString();
        s.x = sel.x();
        s.y = sel.y();
        s.z = sel.z();
        s.rx = sel.rx();
        s.ry = sel.ry();
        s.rz = sel.rz();
        // The floor is the bottom of the selected ellipsoid, not the player's feet; a centre at Y
        // 80 with ry 20 puts the caustics at Y 60.
        s.floorY = sel.y() - sel.ry();
        saveAndPush(src);
        src.method_9226(() -> ok(String.format(
                "Shell taken from your WorldEdit selection \u2014 centre %.1f %.1f %.1f, radii %.1f / %.1f / %.1f.",
                sel.x(), sel.y(), sel.z(), sel.rx(), sel.ry(), sel.rz())), false);
        return 1;
    }

    // ------------------------------------------------------------------
    // Just the clouds

    /**
     * Sets up nothing but floating clouds: turns off the shell, clears any
     * blobs already there, and places {@code count} puffy clusters scattered
     * across roughly {@code spread} blocks around the player. The shell being
     * off is what leaves the background transparent \u2014 these are meant to
     * be seen against the actual sky.
     */
    private static int clouds(class_2168 src, int count, int spread) {
        // Cloud positions are offsets from the caller's position, so the command needs a player
        // source.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player \u2014 it builds the sky around where you stand."));
            return 0;
        }
        String dim = p.method_37908().method_27983().method_29177().toString();
        HydroConfig cfg = HydroStore.get();
        // Turning the shell off keeps its other settings, so a later `shell set` or `lavalamp`
        // restores the surround with its earlier tunables.
        cfg.shell.enabled = false;
        // Every existing blob is dropped, not just earlier clouds; gateways are left alone.
        cfg.blobs.clear();
        // The golden angle, π(3 − √5), is about 2.39996 rad (about 137.5°); stepping by it keeps
        // successive clouds from lining up along any ray.
        double golden = Math.PI * (3 - Math.sqrt(5));
        for (int i = 0; i < count; i++) {
            HydroConfig.Blob c = new HydroConfig.Blob();
            c.id = "cloud" + i;
            c.dim = dim;
            // Golden-angle spiral: scattered but never clumped, and no two
            // clouds end up sharing the same rhythm because `period` rises
            // with index independently of the angle.
            double angle = golden * i;
            // The square-root radius spreads clouds evenly over the disc rather than bunching them
            // at the centre; with count 14 and spread 70, cloud 0 sits about 13.2 blocks out and
            // cloud 13 about 68.7.
            double dist = spread * Math.sqrt((i + 0.5) / count);
            c.x = p.method_23317() + Math.cos(angle) * dist;
            c.z = p.method_23321() + Math.sin(angle) * dist;
            // Heights cycle over five bands: 22, 26.5, 31, 35.5 and 40 blocks above the player's
            // feet, repeating every fifth cloud.
            c.y = p.method_23318() + 22 + (i % 5) * 4.5;
            // Radii cycle over four sizes, 5.5, 7.7, 9.9 and 12.1, so neighbouring clouds differ
            // in bulk.
            c.radius = 5.5 + (i % 4) * 2.2;
            // Wider than tall, deeper front-to-back, so they read as actual
            // clouds rather than spherical balls floating at altitude.
            c.scaleX = 1.35 + (i % 3) * 0.22;
            // A fixed vertical squash of 0.42 against horizontal scales of 1.35 to 1.79 (x) and
            // 1.2 to 1.84 (z) gives every cloud a flattened shape.
            c.scaleY = 0.42;
            c.scaleZ = 1.2 + (i % 5) * 0.16;
            c.driftX = 12 + (i % 6) * 3.0;
            c.driftZ = 12 + (i % 4) * 4.0;
            c.driftY = 0.8;
            // Period grows by 11 per cloud, 140, 151, 162 and so on, and the seed by 37 per cloud,
            // so no two clouds share a motion timing or a noise pattern.
            c.period = 140 + i * 11.0;
            c.seed = i * 37 + 11;
            c.amplitude = 0.40 + (i % 3) * 0.05;
            c.frequency = 2.0 + (i % 4) * 0.25;
            c.morphSpeed = 0.030 + (i % 3) * 0.008;
            c.softness = 0.35;
            c.rim = 0.85;
            c.alpha = 0.92;
            cfg.blobs.add(c);
        }
        saveAndPush(src);
        src.method_9226(() -> ok("Sky built: \u00A7e" + count
                + "\u00A7a puffy clouds drifting out to \u00A7e" + spread
                + "\u00A7a blocks, on a transparent background (no shell)."), false);
        src.method_9226(() -> note("Softer edges: \u00A7e/mcx hydro tune softness 0.55"
                + "\u00A77. Puffier: \u00A7e/mcx hydro tune puff 0.55"
                + "\u00A77. Bigger: \u00A7e/mcx hydro tune blobsize 12"
                + "\u00A77. Remove them: \u00A7e/mcx hydro blob clear\u00A77."), false);
        return 1;
    }

    /**
     * The whole paint cavern in one command: a cave-mode shell drawn around
     * the player, scaled for about {@code massCount} interlocking masses.
     * Every blob and gateway is removed.
     */
    private static int lavaLamp(class_2168 src, int radius, int massCount) {
        // The cavern is centred on the caller, so a player source is required.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player \u2014 it builds the cave around where you stand."));
            return 0;
        }
        String dim = p.method_37908().method_27983().method_29177().toString();
        HydroConfig cfg = HydroStore.get();
        HydroConfig.Shell s = cfg.shell;
        s.enabled = true;
        // Switches the shell into cave mode; the other modes named in help are chosen elsewhere,
        // since nothing in this class sets them.
        s.mode = "cave";
        // No water ripples in the cave.
        s.ripples = false;
        s.dim = dim;
        s.x = p.method_23317();
        s.y = p.method_23318();
        s.z = p.method_23321();
        s.floorY = p.method_23318();
        s.rx = radius;
        // The cavern is squashed vertically to three quarters of the radius; the default radius 48
        // gives ry 36.
        s.ry = radius * 0.75;
        s.rz = radius;

        // Cave scale from the requested mass count: sqrt(massCount / 4\u03c0).
        s.caveScale = Math.sqrt(massCount / 12.566370614359172);
        s.caveDepth = 0.80;
        // Slow drift; `tune cavespeed 0` freezes it.
        s.caveSpeed = 0.1;

        // Blobs and gateways would render over or through the cavern.
        cfg.blobs.clear();
        // Both lists are emptied before saving, so the saved cavern has nothing else in it;
        // colours, speed and the other shell tunables not set above carry over from the stored
        // shell.
        cfg.gateways.clear();
        saveAndPush(src);
        src.method_9226(() -> ok("Paint cave built: radius \u00A7e" + radius
                + "\u00A7a, about \u00A7e" + massCount + "\u00A7a interlocking coloured masses enclosing you, no gaps."), false);
        src.method_9226(() -> note("Bigger masses: \u00A7e/mcx hydro lavalamp " + radius + " 140"
                + "\u00A77. Smaller: \u00A7e" + radius + " 600"
                + "\u00A77. Deeper relief: \u00A7e/mcx hydro tune cavedepth 0.9"
                + "\u00A77. Stop the drift: \u00A7e/mcx hydro tune cavespeed 0\u00A77."), false);
        return 1;
    }

    // Starting colours for paint masses.
    private static final double[][] PAINT_PALETTE = {
            {0.90, 0.10, 0.10}, // red
            {0.12, 0.20, 0.90}, // blue
            {0.95, 0.75, 0.05}, // yellow
            {0.10, 0.75, 0.15}, // green
            {0.95, 0.40, 0.05}, // orange
            {0.85, 0.85, 0.88}, // white
            {0.55, 0.10, 0.65}, // purple
            {0.45, 0.20, 0.10}, // brown
    };

    /**
     * Points the caustics at the floor you are standing on.
     */
    private static int setFloor(class_2168 src) {
        // Only the floor height changes; the shell's centre, radii and enabled flag are untouched,
        // so this also works while the shell is off.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player \u2014 it uses the height you are standing at."));
            return 0;
        }
        // Uses the caller's current feet Y, so running it in mid-air sets the floor to that
        // height.
        HydroStore.get().shell.floorY = p.method_23318();
        saveAndPush(src);
        src.method_9226(() -> ok(String.format(
                "Caustics now project onto Y %.1f \u2014 the surface you are standing on.", p.method_23318())), false);
        return 1;
    }

    /**
     * Only clears the enabled flag; placement and tunables stay stored so the shell can be
     * re-enabled unchanged.
     */
    private static int shellOff(class_2168 src) {
        HydroStore.get().shell.enabled = false;
        saveAndPush(src);
        src.method_9226(() -> ok("Water shell off."), false);
        return 1;
    }

    // ------------------------------------------------------------------
    // Blobs

    private static int addBlob(class_2168 src, double radius, double drift) {
        // The blob is placed at the caller, so a player source is required.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        HydroConfig cfg = HydroStore.get();
        // Caps the list at 64 blobs; the check runs before anything is built, so at the cap
        // nothing changes and nothing is saved.
        if (cfg.blobs.size() >= 64) {
            src.method_9213(class_2561.method_43470("64 blobs is the cap \u2014 /mcx hydro blob clear first."));
            return 0;
        }
        // The current list size becomes the new blob's index, so its id, seed and period follow on
        // from the blobs already there.
        cfg.blobs.add(makeBlob(p, radius, drift, cfg.blobs.size()));
        saveAndPush(src);
        // The reply reads the size after the add, so the first blob reports "1 total".
        src.method_9226(() -> ok("Blob added here (" + cfg.blobs.size() + " total)."), false);
        return 1;
    }

    /**
     * Lays blobs in a ring around you \u2014 at just over half the shell radius
     * if the shell is on, otherwise 12 blocks out \u2014 each with a slightly
     * different size and period so they do not visibly move in step. Stops
     * at the 64-blob cap.
     */
    private static int addBlobRing(class_2168 src, int count) {
        // The ring is centred on the caller, so a player source is required.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        HydroConfig cfg = HydroStore.get();
        HydroConfig.Shell s = cfg.shell;
        // With the shell on, the ring radius is 0.55 of the wider horizontal shell radius, so a
        // radius-64 shell gives 35.2; with it off, the ring sits at 12 blocks.
        double spread = s.enabled ? Math.max(s.rx, s.rz) * 0.55 : 12;
        int added = 0;
        // The cap is checked on each pass, so a ring that would go past 64 blobs is cut short and
        // `added` counts only the blobs actually placed.
        for (int i = 0; i < count && cfg.blobs.size() < 64; i++) {
            double angle = (Math.PI * 2 / count) * i;
            // Sizes cycle 1.2, 1.7, 2.2 and drift is 35% of the ring radius, for example 12.32 for
            // a radius of 35.2; makeBlob's position, y and period are then overwritten below.
            HydroConfig.Blob b = makeBlob(p, 1.2 + (i % 3) * 0.5, spread * 0.35, cfg.blobs.size());
            b.x = p.method_23317() + Math.cos(angle) * spread;
            b.z = p.method_23321() + Math.sin(angle) * spread;
            b.y = p.method_23318() + 2 + (i % 4);
            // Replaces makeBlob's period with one that rises 2.7 per ring slot (18, 20.7, 23.4 and
            // so on), so neighbouring ring blobs never swing in step.
            b.period = 18 + (i * 2.7);
            cfg.blobs.add(b);
            added++;
        }
        saveAndPush(src);
        // A lambda can only capture an effectively final local, so the counter is copied into one
        // before the reply.
        int finalAdded = added;
        src.method_9226(() -> ok(finalAdded + " blobs placed in a ring around you ("
                + cfg.blobs.size() + " total)."), false);
        return 1;
    }

    /**
     * Builds a blob at the player's position, 2.5 blocks above the feet, with drift on both
     * horizontal axes; callers may overwrite any field before adding it.
     */
    private static HydroConfig.Blob makeBlob(class_3222 p, double radius, double drift, int index) {
        HydroConfig.Blob b = new HydroConfig.Blob();
        // Ids come from the list position at creation time, so after a clear the numbering starts
        // again from blob0.
        b.id = "blob" + index;
        b.dim = p.method_37908().method_27983().method_29177().toString();
        b.x = p.method_23317();
        b.y = p.method_23318() + 2.5;
        b.z = p.method_23321();
        b.radius = radius;
        b.driftX = drift;
        // Vertical drift is 35% of the horizontal drift but never below 1; drift 6 gives 2.1, and
        // drift 0 gives 1.0.
        b.driftY = Math.max(1.0, drift * 0.35);
        b.driftZ = drift;
        // Different phases \u2014 this is most of what stops several drifting
        // shapes from visibly swinging past each other in the same rhythm.
        b.seed = index * 37 + 11;
        // Periods cycle through seven values, 20 to 38 in steps of 3, repeating every seventh
        // blob.
        b.period = 20 + (index % 7) * 3.0;
        return b;
    }

    /** Recolours one existing blob. Index counts from 0 in the order the blobs were added. */
    private static int colorBlob(class_2168 src, int index, double r, double g, double b) {
        // Recolouring needs no player, because it targets a blob by its index in the stored list.
        HydroConfig cfg = HydroStore.get();
        // The argument type already keeps the index between 0 and 63, so only the upper bound
        // against the current list size needs checking here.
        if (index >= cfg.blobs.size()) {
            src.method_9213(class_2561.method_43470("There is no blob " + index + " \u2014 there are "
                    + cfg.blobs.size() + " (numbered from 0)."));
            return 0;
        }
        HydroConfig.Blob blob = cfg.blobs.get(index);
        blob.colR = r;
        blob.colG = g;
        blob.colB = b;
        saveAndPush(src);
        src.method_9226(() -> ok("Blob " + index + " recoloured."), false);
        return 1;
    }

    /**
     * Removes every blob, clouds included, since all of them live in the same list; gateways and
     * the shell are kept.
     */
    private static int clearBlobs(class_2168 src) {
        HydroStore.get().blobs.clear();
        saveAndPush(src);
        src.method_9226(() -> ok("All blobs removed."), false);
        return 1;
    }

    // ------------------------------------------------------------------
    // Gateways

    /**
     * Places a gateway ring where you stand, its centre {@code radius * 0.9}
     * above your feet. Stops at the 16-gateway cap.
     *
     * @param queue mark it as a queue gateway
     */
    private static int addGateway(class_2168 src, double radius, boolean queue) {
        // The ring is placed at the caller, so a player source is required.
        class_3222 p = src.method_44023();
        if (p == null) {
            src.method_9213(class_2561.method_43470("Run this as a player."));
            return 0;
        }
        HydroConfig cfg = HydroStore.get();
        // At 16 gateways the command fails before building anything, so nothing is saved.
        if (cfg.gateways.size() >= 16) {
            src.method_9213(class_2561.method_43470("16 gateways is the cap \u2014 /mcx hydro gateway clear first."));
            return 0;
        }
        HydroConfig.Gateway g = new HydroConfig.Gateway();
        // The id prefix shows the kind and the suffix is the list size, so ids count both kinds
        // together, as in gate0, queue1, gate2.
        g.id = (queue ? "queue" : "gate") + cfg.gateways.size();
        g.dim = p.method_37908().method_27983().method_29177().toString();
        g.x = p.method_23317();
        // The centre is raised 0.9 of the radius above the feet; the default 2.6 puts it 2.34
        // blocks up, so the ring stands on the ground.
        g.y = p.method_23318() + radius * 0.9;
        g.z = p.method_23321();
        g.radius = radius;
        // Thickness scales at 0.17 of the radius with a floor of 0.18; radius 2.6 gives 0.442,
        // while radius 0.5 would give 0.085 and is raised to 0.18.
        g.thickness = Math.max(0.18, radius * 0.17);
        // 90 degrees off the player's own yaw.
        g.yaw = p.method_36454() + 90.0;
        // The queue command always uses the default radius 2.6; only plain `add` accepts a radius.
        g.queuePad = queue;
        cfg.gateways.add(g);
        saveAndPush(src);
        if (queue) {
            src.method_9226(() -> ok("Queue gateway placed here. Stand on the queue pad when you run this "
                    + "and walking through the ring IS stepping on the pad \u2014 the pad does the gameplay, "
                    + "the ring is what players see."), false);
        } else {
            src.method_9226(() -> ok("Gateway placed (" + cfg.gateways.size() + " total)."), false);
        }
        return 1;
    }

    /**
     * Removes every gateway of both kinds; blobs and the shell are kept.
     */
    private static int clearGateways(class_2168 src) {
        HydroStore.get().gateways.clear();
        saveAndPush(src);
        src.method_9226(() -> ok("All gateways removed."), false);
        return 1;
    }

    // ------------------------------------------------------------------
    // Tuning

    private static final String[] TUNABLES = {
            "amplitude", "frequency", "speed", "twist", "layers", "layergap",
            "alpha", "tunnels", "tunneldepth", "tunnelsharpness", "tunnelspin",
            "red", "green", "blue", "iridescence", "fresnel", "foam",
            "rx", "ry", "rz", "floory", "glow", "blobalpha", "morphspeed",
            "puff", "softness", "rim", "blobsize", "swing",
            // Paint cave
            "cavescale", "cavedepth", "cavespeed"
    };

    /**
     * Writes one named value into the stored config and pushes it live; every name in TUNABLES has
     * a matching case here, and the value itself has no range limit.
     */
    private static int tune(class_2168 src, String param, double value) {
        HydroConfig.Shell s = HydroStore.get().shell;
        // Lower-casing makes names case-insensitive; the lower-cased name is also what the reply
        // prints.
        switch (param.toLowerCase()) {
            case "amplitude" -> s.amplitude = value;
            case "frequency" -> s.frequency = value;
            case "speed" -> s.speed = value;
            case "twist" -> s.twist = value;
            // Integer settings truncate toward zero, so 2.9 layers becomes 2 and -1.5 tunnels
            // becomes -1.
            case "layers" -> s.layers = (int) value;
            case "layergap" -> s.layerGap = value;
            case "alpha" -> s.alpha = value;
            case "tunnels" -> s.tunnels = (int) value;
            case "tunneldepth" -> s.tunnelDepth = value;
            case "tunnelsharpness" -> s.tunnelSharpness = value;
            case "tunnelspin" -> s.tunnelSpin = value;
            case "red" -> s.baseR = value;
            case "green" -> s.baseG = value;
            case "blue" -> s.baseB = value;
            case "iridescence" -> s.iridescence = value;
            case "fresnel" -> s.fresnel = value;
            case "foam" -> s.foam = value;
            case "rx" -> s.rx = value;
            case "ry" -> s.ry = value;
            case "rz" -> s.rz = value;
            case "floory" -> s.floorY = value;
            // Paint cave
            case "cavescale" -> s.caveScale = value;
            case "cavedepth" -> s.caveDepth = value;
            case "cavespeed" -> s.caveSpeed = value;
            // Blob knobs apply to every blob at once.
            case "glow" -> HydroStore.get().blobs.forEach(b -> b.glow = value);
            case "blobalpha" -> HydroStore.get().blobs.forEach(b -> b.alpha = value);
            case "morphspeed" -> HydroStore.get().blobs.forEach(b -> b.morphSpeed = value);
            case "puff" -> HydroStore.get().blobs.forEach(b -> b.amplitude = value);
            case "softness" -> HydroStore.get().blobs.forEach(b -> b.softness = value);
            case "rim" -> HydroStore.get().blobs.forEach(b -> b.rim = value);
            case "blobsize" -> HydroStore.get().blobs.forEach(b -> b.radius = value);
            case "swing" -> HydroStore.get().blobs.forEach(b -> b.ringSwing = value);
            // Unknown names return 0 before saveAndPush, so a typo never triggers a save or a
            // broadcast.
            default -> {
                src.method_9213(class_2561.method_43470("Unknown parameter '" + param
                        + "'. Run /mcx hydro tune with no arguments to list them."));
                return 0;
            }
        }
        // Every known name, shell or blob, ends here, so a single tune always saves and broadcasts
        // the whole config once.
        saveAndPush(src);
        src.method_9226(() -> ok(param.toLowerCase() + " = " + value + " (live for everyone)."), false);
        return 1;
    }

    /**
     * Prints a fixed subset of the shell tunables with their current values; it reads them only
     * and does not save or broadcast.
     */
    private static int tuneList(class_2168 src) {
        HydroConfig.Shell s = HydroStore.get().shell;
        src.method_9226(() -> class_2561.method_43470("\u00A7bHub water \u2014 live tunables")
                .method_27692(class_124.field_1067), false);
        src.method_9226(() -> tuneLine("amplitude", s.amplitude, "wave height"), false);
        src.method_9226(() -> tuneLine("frequency", s.frequency, "wave size (higher = busier)"), false);
        src.method_9226(() -> tuneLine("speed", s.speed, "how fast it moves"), false);
        src.method_9226(() -> tuneLine("twist", s.twist, "twisting vs plain bobbing"), false);
        src.method_9226(() -> tuneLine("layers", s.layers, "nested shells (1-4)"), false);
        src.method_9226(() -> tuneLine("alpha", s.alpha, "opacity"), false);
        src.method_9226(() -> tuneLine("tunnels", s.tunnels, "funnels bored into the wall"), false);
        src.method_9226(() -> tuneLine("tunneldepth", s.tunnelDepth, "how deep they cut"), false);
        src.method_9226(() -> tuneLine("tunnelsharpness", s.tunnelSharpness, "how tight their mouths are"), false);
        src.method_9226(() -> tuneLine("iridescence", s.iridescence, "oil-slick hue sweep, 0-1"), false);
        // Combined rows print only their first value, baseR here and rx below, even though the
        // label names all three.
        src.method_9226(() -> tuneLine("red/green/blue", s.baseR, "base colour, 0-1 each"), false);
        src.method_9226(() -> tuneLine("rx/ry/rz", s.rx, "radii \u2014 or use shell fromsel"), false);
        return 1;
    }

    /**
     * Builds one coloured row of the form name = value, then a description, using trim so whole
     * numbers print without decimals.
     */
    private static class_2561 tuneLine(String name, double value, String what) {
        return class_2561.method_43470("\u00A7e" + name + "\u00A77 = \u00A7f" + trim(value) + "\u00A77  \u2014 " + what);
    }

    /**
     * Whole numbers print as integers and everything else to three decimals; 3.0 shows as 3, 1.4
     * as 1.400 and 0.035 as 0.035.
     */
    private static String trim(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.3f", v);
    }

    /**
     * Each preset overwrites the same eight shell fields and leaves colour, radii, mode and all
     * blob settings as they were.
     */
    private static int preset(class_2168 src, String name) {
        HydroConfig.Shell s = HydroStore.get().shell;
        switch (name) {
            case "calm" -> {
                s.amplitude = 0.035; s.frequency = 1.4; s.speed = 0.035; s.twist = 0.35;
                s.tunnels = 3; s.tunnelDepth = 0.20; s.alpha = 0.34; s.iridescence = 0.30;
            }
            case "lively" -> {
                s.amplitude = 0.055; s.frequency = 1.8; s.speed = 0.055; s.twist = 0.55;
                s.tunnels = 5; s.tunnelDepth = 0.30; s.alpha = 0.42; s.iridescence = 0.45;
            }
            case "storm" -> {
                s.amplitude = 0.100; s.frequency = 2.6; s.speed = 0.110; s.twist = 0.95;
                s.tunnels = 8; s.tunnelDepth = 0.42; s.alpha = 0.55; s.iridescence = 0.65;
            }
            // Only reachable by a name outside the three literals node registers; it returns 0
            // without a message, saving or broadcasting.
            default -> {
                return 0;
            }
        }
        saveAndPush(src);
        src.method_9226(() -> ok("Preset '" + name + "' applied."), false);
        return 1;
    }

    /**
     * Discards the whole config, shell, blobs and gateways alike, in favour of a freshly built
     * default.
     */
    private static int reset(class_2168 src) {
        // Calls broadcast directly instead of saveAndPush, so no HydroStore.save() call is made on
        // this path; anything persisted is up to replace.
        HydroStore.replace(new HydroConfig());
        broadcast(src.method_9211());
        src.method_9226(() -> ok("Hub water reset to defaults (and switched off)."), false);
        return 1;
    }

    /**
     * Read-only summary that prints the shell's placement, or its off state, along with blob and
     * gateway counts and whether WorldEdit is present.
     */
    private static int status(class_2168 src) {
        HydroConfig cfg = HydroStore.get();
        HydroConfig.Shell s = cfg.shell;
        src.method_9226(() -> class_2561.method_43470("\u00A7b\u00A7lHub water"), false);
        src.method_9226(() -> class_2561.method_43470(s.enabled
                ? String.format("\u00A77Shell: \u00A7aon\u00A77 at %.0f %.0f %.0f, radii %.0f/%.0f/%.0f in %s",
                s.x, s.y, s.z, s.rx, s.ry, s.rz, s.dim)
                : "\u00A77Shell: \u00A7coff\u00A77 \u2014 transparent background. Clouds drift against the real sky."), false);
        // The "Clouds" figure is the size of the whole blob list, so it also counts blobs added
        // with `blob add` or `blob ring`.
        src.method_9226(() -> class_2561.method_43470("\u00A77Clouds: \u00A7f" + cfg.blobs.size()
                + "\u00A77   Gateways: \u00A7f" + cfg.gateways.size()), false);
        src.method_9226(() -> class_2561.method_43470("\u00A77WorldEdit: "
                + (WorldEditBridge.available() ? "\u00A7aavailable \u00A77(//sel ellipsoid \u2192 /mcx hydro shell fromsel)" : "\u00A78not loaded")), false);
        src.method_9226(() -> class_2561.method_43470(
                "\u00A77Everything is client-rendered; the server does no per-tick work for this."), false);
        return 1;
    }

    /**
     * Prints fixed reference text only; nothing is read from or written to the store, and the
     * quoted defaults are not looked up.
     */
    private static int help(class_2168 src) {
        line(src, "\u00A7b\u00A7lHub water \u2014 what everything actually does");
        line(src, "");
        line(src, "\u00A7f\u00A7lJust want clouds?");
        line(src, "  \u00A7e/mcx hydro clouds\u00A77 \u2014 14 puffy drifting clouds overhead, transparent background. Done.");
        line(src, "  \u00A7e/mcx hydro clouds 24 90\u00A77 \u2014 24 clouds spread out to 90 blocks.");
        line(src, "  \u00A78No shell is placed, on purpose: you see the real sky behind them.");
        line(src, "");
        line(src, "\u00A7f\u00A7lJust want the lava lamp?");
        line(src, "  \u00A7e/mcx hydro lavalamp\u00A77 \u2014 builds the whole paint cavern around you. Done.");
        line(src, "  \u00A7e/mcx hydro lavalamp 48 140\u00A77 \u2014 radius 48, ~140 masses. Lower number = BIGGER masses.");
        line(src, "");
        line(src, "\u00A7f\u00A7lThe three pieces");
        line(src, "  \u00A7eshell\u00A77 \u2014 the giant surround. \u00A7fcave\u00A77 (the paint cavern), \u00A7fvoid\u00A77 (flat pure black) or \u00A7fwater\u00A77.");
        line(src, "  \u00A7eclouds\u00A77 \u2014 the floating masses. Leave the shell off and they drift against the real sky.");
        line(src, "  \u00A7egateway\u00A77 \u2014 a standing ring you walk through to join the queue. \u00A78Ignore it unless you want that.");
        line(src, "");
        line(src, "\u00A7f\u00A7lSettings that matter, in order");
        line(src, "  \u00A7especial\u00A77 = \u00A7f/mcx hydro tune <name> <number>\u00A77, live for everyone, no restart.");
        line(src, "  \u00A7ered green blue\u00A77 (0-1) \u2014 the colour. \u00A7e0.06 0.42 0.55\u00A77 is the default blue.");
        line(src, "  \u00A7eiridescence\u00A77 (0-1) \u2014 oil-slick rainbow sweep. 0 = flat colour, 1 = full rainbow.");
        line(src, "  \u00A7espeed\u00A77 \u2014 how fast everything moves. \u00A7e0.03\u00A77 slow, \u00A7e0.12\u00A77 restless.");
        line(src, "  \u00A7ealpha\u00A77 (0-1) \u2014 how solid the shell is. Ignored in void mode.");
        line(src, "  \u00A7eamplitude\u00A77 \u2014 how big the waves on the shell are.");
        line(src, "  \u00A7efrequency\u00A77 \u2014 wave SIZE. Low = few big rolls, high = lots of small ripples.");
        line(src, "  \u00A7etwist\u00A77 \u2014 0 makes it bob like a balloon, 1 makes it churn and twist.");
        line(src, "  \u00A7etunnels\u00A77 \u2014 number of funnels bored into the shell. \u00A7etunneldepth\u00A77 = how deep.");
        line(src, "");
        line(src, "\u00A7f\u00A7lThe paint cavern");
        line(src, "  \u00A7ecavescale\u00A77 \u2014 how many masses. Higher = more and smaller. \u00A7e4.9\u00A77 default.");
        line(src, "  \u00A7ecavedepth\u00A77 \u2014 how far each mass bulges out, relative to its own width. \u00A7e0.80\u00A77 default.");
        line(src, "  \u00A7ecavespeed\u00A77 \u2014 how fast the masses drift around. \u00A7e0.1\u00A77 slow, \u00A7e0\u00A77 frozen.");
        line(src, "");
        line(src, "\u00A7f\u00A7lClouds");
        line(src, "  \u00A7epuff\u00A77 \u2014 how far the lumps stand out. \u00A7e0.2\u00A77 nearly a ball, \u00A7e0.6\u00A77 very knobbly.");
        line(src, "  \u00A7esoftness\u00A77 \u2014 how wispy the edge is. \u00A7e0.15\u00A77 crisp, \u00A7e0.6\u00A77 misty. Never 0.");
        line(src, "  \u00A7emorphspeed\u00A77 \u2014 how fast they billow. \u00A7e0.03\u00A77 barely moves, \u00A7e0.2\u00A77 looks like smoke.");
        line(src, "  \u00A7erim\u00A77 \u2014 silver lining where the sun is behind a cloud. Turn it UP, not down.");
        line(src, "  \u00A7eblobsize\u00A77 \u2014 radius of every cloud, in blocks. \u00A7eblobalpha\u00A77 \u2014 how solid they are.");
        line(src, "  \u00A7e/mcx hydro blob color <n> <r> <g> <b>\u00A77 \u2014 tint cloud n (numbered from 0). 1 1 1 = white.");
        line(src, "  \u00A7e/mcx hydro blob clear\u00A77 \u2014 remove them all.");
        line(src, "  \u00A7erx ry rz\u00A77 \u2014 width / height / depth of the surround, in blocks.");
        line(src, "");
        line(src, "\u00A7f\u00A7lFixing things");
        line(src, "  \u00A7e/mcx hydro\u00A77 \u2014 what is currently placed and where.");
        line(src, "  \u00A7e/mcx hydro floor\u00A77 \u2014 stand on the real floor, run it, caustics move there.");
        line(src, "  \u00A7e/mcx hydro reset\u00A77 \u2014 wipe everything and start over.");
        return 1;
    }

    /**
     * Sends one chat line to the source; the false argument is the same one every reply in this
     * class passes.
     */
    private static void line(class_2168 src, String text) {
        src.method_9226(() -> class_2561.method_43470(text), false);
    }

    /**
     * Prefixes a colour code so success messages stand out from the grey notes that note produces.
     */
    private static class_2561 ok(String message) {
        return class_2561.method_43470("\u00A7a" + message);
    }

    /**
     * Prefixes a grey colour code for secondary hints that follow an ok message.
     */
    private static class_2561 note(String message) {
        return class_2561.method_43470("\u00A77" + message);
    }
}
