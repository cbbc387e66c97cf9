// Stand-in host: the game's own part around the mod. It loads the mod's entry points from fabric.mod.json,
// runs the one server and the one client in this process, joins the player, ticks both sides and prints
// what the player would read.
package standin;

import com.fenretix.chameleon.net.RoleUpdateC2S;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.message.v1.ServerMessageEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1535;
import net.minecraft.class_2378;
import net.minecraft.class_2556;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_419;
import net.minecraft.class_5134;
import net.minecraft.class_5455;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_745;
import net.minecraft.class_746;
import net.minecraft.class_7471;
import net.minecraft.class_7924;
import net.minecraft.class_9812;
import net.minecraft.server.MinecraftServer;
import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Host {
    /** Where a joining player stands. */
    public static final double SPAWN_X = 0.5, SPAWN_Y = 64.0, SPAWN_Z = 0.5;
    public static final String PLAYER_NAME = "Player";

    private static boolean booted;
    private static boolean stopped;
    private static MinecraftServer server;
    private static class_310 client;
    private static class_3222 serverPlayer;
    private static class_3244 handler;
    private static boolean connected;
    private static boolean joining;
    private static boolean kickPending;
    /** Why the server last disconnected the player, for the client's disconnect screen. */
    private static class_2561 kickReason;
    /** Other players, with no client of their own, by name; and each as the client's world holds it. */
    private static final Map<String, class_3244> others = new HashMap<>();
    private static final Map<String, class_745> seen = new HashMap<>();

    private Host() { }

    /** The run folder: system property standin.runDir, else "run" under the working directory. */
    public static Path runDir() {
        return Path.of(System.getProperty("standin.runDir", "run")).toAbsolutePath();
    }

    public static MinecraftServer server() { return server; }

    public static class_3222 serverPlayer() { return serverPlayer; }

    public static class_310 client() { return client; }

    /** Whether the player is connected (joined and not disconnected). */
    public static boolean connected() { return connected; }

    /** Once per process: entry points, server start, join. */
    public static synchronized void boot() {
        if (booted) return;
        booted = true;
        try {
            Files.createDirectories(runDir());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Every mixin applies now, so one that can't fails the start instead of a later class load.
        MixinEnvironment.getCurrentEnvironment().audit();
        JsonObject entrypoints = readModJson().getAsJsonObject("entrypoints");
        client = new class_310();
        for (String name : entryClasses(entrypoints, "main")) instantiate(name, ModInitializer.class).onInitialize();
        for (String name : entryClasses(entrypoints, "client")) instantiate(name, ClientModInitializer.class).onInitializeClient();
        startServer();
        join();
    }

    private static void startServer() {
        server = new MinecraftServer(runDir());
        loadPaintingVariants();
        Commands.initServer(server);
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(server);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
    }

    /** The player joins: server side (INIT, JOIN), then the client (its commands, JOIN); payloads the server sends meanwhile arrive after the client's JOIN. */
    private static void join() {
        GameProfile profile = offlineProfile(PLAYER_NAME);
        server.method_3760().method_14582(profile);
        serverPlayer = new class_3222(server, server.method_30002(), profile);
        serverPlayer.method_5814(SPAWN_X, SPAWN_Y, SPAWN_Z);
        handler = new class_3244(serverPlayer);
        // A kick before the client has joined refuses the player; a later one disconnects it.
        joining = true;
        ServerPlayConnectionEvents.INIT.invoker().onPlayInit(handler, server);
        if (handler.isDisconnected()) {
            joining = false;
            serverPlayer = null;
            disconnectScreen("Failed to connect to the server");
            return;
        }
        server.method_3760().add(serverPlayer);
        class_634 networkHandler = new class_634();
        class_638 world = new class_638(() -> serverPlayer.method_37908());
        class_746 player = new class_746(world, profile, networkHandler);
        world.method_8649(player);
        player.method_5814(SPAWN_X, SPAWN_Y, SPAWN_Z);
        client.field_1687 = world;
        client.field_1724 = player;
        client.setNetworkHandler(networkHandler);
        connected = true;
        Net.holdClientbound(true);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(handler, new PacketSender() { }, server);
        joining = false;
        if (handler.isDisconnected()) {
            dropConnection();
            Net.holdClientbound(false);
            disconnectScreen("Failed to connect to the server");
            return;
        }
        Commands.initClient();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, new PacketSender() { }, client);
        Net.holdClientbound(false);
        settle();
    }

    /** The profile an offline-mode server gives a player of that name. */
    private static GameProfile offlineProfile(String name) {
        return new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }

    /** n ticks; each: server tick (START/END_SERVER_TICK), then client tick (the open screen, the world, the use key, END_CLIENT_TICK). */
    public static void tick(int n) {
        for (int i = 0; i < n; i++) {
            settle();
            if (connected) {
                // The client's movement reaches the server, as movement packets would.
                class_746 p = client.field_1724;
                serverPlayer.method_5814(p.method_23317(), p.method_23318(), p.method_23321());
                serverPlayer.method_36456(p.method_36454());
                serverPlayer.method_36457(p.method_36455());
                serverPlayer.method_24830(p.method_24828());
            }
            if (server != null && !stopped) server.tick();
            // What the server put in the player's hand and its scale reach the client, as the inventory and attribute
            // syncs would; the other players' places, looks and scales too, as entity tracking would.
            if (connected) {
                client.field_1724.method_5673(class_1304.field_6173, serverPlayer.method_6047().method_7972());
                copyScale(serverPlayer, client.field_1724);
                seen.forEach((name, copy) -> {
                    class_3222 other = others.get(name).field_14140;
                    copy.method_5814(other.method_23317(), other.method_23318(), other.method_23321());
                    copy.method_36456(other.method_36454());
                    copy.method_36457(other.method_36455());
                    copyScale(other, copy);
                });
            }
            settle();
            if (client.field_1755 != null) client.field_1755.method_25393();
            if (client.field_1687 != null) {
                client.field_1687.tick();
                client.updateCrosshairTarget();
                // Keys reach the game's own bindings only while no screen is open.
                if (client.field_1755 == null) client.handleInputEvents();
            }
            ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(client);
        }
        settle();
    }

    private static void copyScale(class_1309 from, class_1309 to) {
        to.method_5996(class_5134.field_47760).method_6192(from.method_5996(class_5134.field_47760).method_6201());
    }

    /** Runs what a kick left pending: the disconnect happens between ticks, as the connection would close. */
    public static void settle() {
        if (kickPending) {
            kickPending = false;
            disconnect();
            disconnectScreen("Connection Lost");
        }
    }

    /** The client's disconnect screen, with the reason the server gave. */
    private static void disconnectScreen(String title) {
        client.method_1507(new class_419(null, class_2561.method_43470(title), new class_9812(kickReason)));
    }

    /** A public chat message from the player: ALLOW_CHAT_MESSAGE, then broadcast as "<Player> text". */
    public static void chat(String text) {
        if (!connected) return;
        class_7471 message = new class_7471(serverPlayer.method_5667(), class_2561.method_43470(text));
        class_2556.class_7602 params = new class_2556.class_7602(serverPlayer.method_5477());
        if (ServerMessageEvents.ALLOW_CHAT_MESSAGE.invoker().allowChatMessage(message, serverPlayer, params))
            server.method_3760().method_43512(message, serverPlayer, params);
    }

    /**
     * Another player, with no client here, joins at that spot and asks for a role (0 none, 1 hider,
     * 2 seeker) as its client would. False when the server refused it.
     */
    public static boolean joinOther(String name, int role, double x, double y, double z) {
        GameProfile profile = offlineProfile(name);
        class_3222 other = new class_3222(server, server.method_30002(), profile);
        other.method_5814(x, y, z);
        class_3244 otherHandler = new class_3244(other);
        ServerPlayConnectionEvents.INIT.invoker().onPlayInit(otherHandler, server);
        if (otherHandler.isDisconnected()) return false;
        server.method_3760().add(other);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(otherHandler, new PacketSender() { }, server);
        if (otherHandler.isDisconnected()) {
            leaveOther(otherHandler);
            return false;
        }
        others.put(name, otherHandler);
        if (connected) {
            class_745 copy = new class_745(client.field_1687, profile);
            client.field_1687.method_8649(copy);
            copy.method_5814(x, y, z);
            seen.put(name, copy);
        }
        show(class_2561.method_43470(name + " joined the game"), false);
        Net.sendToServer(other, new RoleUpdateC2S(role));
        return true;
    }

    /** That other player leaves; false when no such player is here. */
    public static boolean leaveOther(String name) {
        class_3244 otherHandler = others.remove(name);
        if (otherHandler == null) return false;
        if (seen.containsKey(name)) seen.remove(name).method_31472();
        leaveOther(otherHandler);
        show(class_2561.method_43470(name + " left the game"), false);
        return true;
    }

    private static void leaveOther(class_3244 otherHandler) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(otherHandler, server);
        server.method_3760().method_14611(otherHandler.field_14140);
    }

    /** The player leaves: DISCONNECT on the client, then on the server; the player is removed. */
    public static void disconnect() {
        if (!connected) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(client.method_1562(), client);
        dropConnection();
    }

    private static void dropConnection() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(handler, server);
        server.method_3760().method_14611(serverPlayer);
        connected = false;
        client.field_1724 = null;
        client.field_1687 = null;
        client.field_1765 = null;
        client.setNetworkHandler(null);
    }

    /** The server stops: SERVER_STOPPING, the player is disconnected, SERVER_STOPPED. */
    public static void stop() {
        if (server == null || stopped) return;
        stopped = true;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server);
        disconnect();
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
    }

    /** What that player reads: the host's player's as below, another's (no client here) marked "[name] ". */
    public static void show(class_3222 player, class_2561 text, boolean actionBar) {
        String to = player == serverPlayer ? "" : "[" + player.method_5477().getString() + "] ";
        show(class_2561.method_43470(to + text.getString()), actionBar);
    }

    /** What the player reads, one line without its § colour codes: action-bar text prefixed "[action bar] ". */
    public static void show(class_2561 text, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "") + text.getString().replaceAll("§.", ""));
    }

    /** Called when the server teleports a player: the client's player follows (as the position packet would). */
    public static void teleported(class_3222 player) {
        if (!connected || player != serverPlayer) return;
        class_746 p = client.field_1724;
        p.method_5814(player.method_23317(), player.method_23318(), player.method_23321());
        p.method_36456(player.method_36454());
        p.method_36457(player.method_36455());
    }

    /** Called when the server disconnects a player's handler (the reason is already printed). */
    public static void kicked(class_3244 kickedHandler, class_2561 reason) {
        if (kickedHandler != handler) return;
        kickReason = reason;
        kickPending = !joining;
    }

    private static JsonObject readModJson() {
        try (InputStream in = Host.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json not found on the classpath");
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static List<String> entryClasses(JsonObject entrypoints, String kind) {
        List<String> names = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(kind)) return names;
        for (JsonElement e : entrypoints.getAsJsonArray(kind))
            names.add(e.isJsonObject() ? e.getAsJsonObject().get("value").getAsString() : e.getAsString());
        return names;
    }

    private static <T> T instantiate(String name, Class<T> type) {
        Class<?> cls;
        try {
            cls = Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Entry point class " + name + " from fabric.mod.json was not found", e);
        }
        if (!type.isAssignableFrom(cls))
            throw new IllegalStateException("Entry point class " + name + " does not implement " + type.getSimpleName());
        try {
            return type.cast(cls.getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not create entry point " + name, e);
        }
    }

    /** The data-driven painting variants (data/NS/painting_variant/NAME.json on the classpath), as the server loads them. */
    private static void loadPaintingVariants() {
        class_2378<class_1535> registry = new class_5455() { }.method_30530(class_7924.field_41209);
        try {
            Enumeration<URL> roots = Host.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                for (String entry : list(root)) {
                    String[] parts = entry.split("/");
                    if (parts.length != 3 || !parts[1].equals("painting_variant") || !parts[2].endsWith(".json")) continue;
                    class_2960 id = class_2960.method_60655(parts[0], parts[2].substring(0, parts[2].length() - 5));
                    if (registry.method_10223(id) != null) continue;
                    try (InputStream in = Host.class.getClassLoader().getResourceAsStream("data/" + entry)) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        class_2378.method_10230(registry, id, new class_1535(json.get("width").getAsInt(),
                                json.get("height").getAsInt(), class_2960.method_12829(json.get("asset_id").getAsString())));
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Every file under a classpath "data" root, as paths relative to it. */
    private static List<String> list(URL root) throws IOException {
        List<String> found = new ArrayList<>();
        if (root.getProtocol().equals("file")) {
            Path dir;
            try {
                dir = Path.of(root.toURI());
            } catch (URISyntaxException e) {
                throw new IOException(e);
            }
            try (Stream<Path> walk = Files.walk(dir)) {
                walk.filter(Files::isRegularFile).forEach(p -> found.add(dir.relativize(p).toString().replace('\\', '/')));
            }
        } else if (root.getProtocol().equals("jar")) {
            JarURLConnection connection = (JarURLConnection) root.openConnection();
            connection.setUseCaches(false);
            try (JarFile jar = connection.getJarFile()) {
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String name = entries.nextElement().getName();
                    if (name.startsWith("data/") && !name.endsWith("/")) found.add(name.substring(5));
                }
            }
        }
        return found;
    }
}
