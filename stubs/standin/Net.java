// Stand-in host: the in-process connection between the one client and the server. Each payload is
// encoded with its registered codec into a fresh buffer and decoded again, and the copy goes to the
// other side's receiver at once (payloads to a joining client wait until its JOIN has run).
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_746;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

public final class Net {
    private static final Map<class_8710.class_9154<?>, ServerPlayNetworking.PlayPayloadHandler<?>> SERVER = new HashMap<>();
    private static final Map<class_8710.class_9154<?>, ClientPlayNetworking.PlayPayloadHandler<?>> CLIENT = new HashMap<>();

    /** Sees each payload the client sends, as the server gets it (tests watch the connection here); null: none. */
    public static volatile java.util.function.Consumer<class_8710> toServerTap;
    /** Sees each payload the server sends to any player, with or without a client here; null: none. */
    public static volatile java.util.function.Consumer<class_8710> toClientTap;

    private Net() { }

    /** One receiver per id: false when the id already has one. The payload type must be registered (C2S) first. */
    public static synchronized <T extends class_8710> boolean registerServerReceiver(class_8710.class_9154<T> id, ServerPlayNetworking.PlayPayloadHandler<T> handler) {
        requireType(PayloadTypeRegistry.playC2S(), id, "C2S");
        return SERVER.putIfAbsent(id, handler) == null;
    }

    /** One receiver per id: false when the id already has one. The payload type must be registered (S2C) first. */
    public static synchronized <T extends class_8710> boolean registerClientReceiver(class_8710.class_9154<T> id, ClientPlayNetworking.PlayPayloadHandler<T> handler) {
        requireType(PayloadTypeRegistry.playS2C(), id, "S2C");
        return CLIENT.putIfAbsent(id, handler) == null;
    }

    public static synchronized boolean clientCanReceive(class_8710.class_9154<?> id) {
        return Host.connected() && CLIENT.containsKey(id);
    }

    public static synchronized boolean serverCanReceive(class_8710.class_9154<?> id) {
        return Host.connected() && SERVER.containsKey(id);
    }

    /** Client to server: encode, decode, hand the copy to the server's receiver with the server player. */
    public static void sendToServer(class_8710 payload) {
        if (!Host.connected()) throw new IllegalStateException("Cannot send packets when not in game!");
        sendToServer(Host.serverPlayer(), payload);
    }

    /** As the client of that server player would send it (tests: a player the host has no client for). */
    @SuppressWarnings("unchecked")
    public static void sendToServer(class_3222 player, class_8710 payload) {
        class_8710 copy = transfer(PayloadTypeRegistry.playC2S(), payload, "server");
        if (toServerTap != null) toServerTap.accept(copy);
        ServerPlayNetworking.PlayPayloadHandler<class_8710> handler;
        synchronized (Net.class) { handler = (ServerPlayNetworking.PlayPayloadHandler<class_8710>) SERVER.get(payload.method_56479()); }
        if (handler == null) return;
        MinecraftServer server = Host.server();
        handler.receive(copy, new ServerPlayNetworking.Context() {
            @Override public MinecraftServer server() { return server; }
            @Override public class_3222 player() { return player; }
            @Override public PacketSender responseSender() { return SENDER; }
        });
    }

    /**
     * Server to a player: only the joined player has a client; a payload for anyone else is dropped after
     * encoding. While held (the player is joining), payloads wait, in order, until the client has joined.
     */
    public static void sendToClient(class_3222 player, class_8710 payload) {
        class_8710 copy = transfer(PayloadTypeRegistry.playS2C(), payload, "client");
        if (toClientTap != null) toClientTap.accept(copy);
        if (held != null) held.add(() -> deliverToClient(player, copy));
        else deliverToClient(player, copy);
    }

    /** true: payloads to the client wait; false: those waiting are delivered (to a client still connected). */
    public static void holdClientbound(boolean hold) {
        if (hold) {
            if (held == null) held = new ArrayList<>();
            return;
        }
        if (held == null) return;
        // Payloads sent while these are delivered queue behind them, as on a real connection.
        while (!held.isEmpty()) held.remove(0).run();
        held = null;
    }

    private static List<Runnable> held;

    @SuppressWarnings("unchecked")
    private static void deliverToClient(class_3222 player, class_8710 copy) {
        if (!Host.connected() || player != Host.serverPlayer()) return;
        ClientPlayNetworking.PlayPayloadHandler<class_8710> handler;
        synchronized (Net.class) { handler = (ClientPlayNetworking.PlayPayloadHandler<class_8710>) CLIENT.get(copy.method_56479()); }
        if (handler == null) return;
        class_310 client = Host.client();
        class_746 clientPlayer = client.field_1724;
        handler.receive(copy, new ClientPlayNetworking.Context() {
            @Override public class_310 client() { return client; }
            @Override public class_746 player() { return clientPlayer; }
            @Override public PacketSender responseSender() { return SENDER; }
        });
    }

    private static final PacketSender SENDER = new PacketSender() { };

    private static void requireType(PayloadTypeRegistry<class_9129> registry, class_8710.class_9154<?> id, String side) {
        if (registry.codec(id) == null)
            throw new IllegalArgumentException("Cannot register handler as no payload type has been registered with name \"" + id + "\" for " + side);
    }

    @SuppressWarnings("unchecked")
    private static class_8710 transfer(PayloadTypeRegistry<class_9129> registry, class_8710 payload, String to) {
        class_9139<? super class_9129, class_8710> codec = (class_9139<? super class_9129, class_8710>) registry.codec(payload.method_56479());
        if (codec == null)
            throw new IllegalArgumentException("Payload " + payload.method_56479() + " may not be sent to the " + to + " as it is not registered using PayloadTypeRegistry");
        class_9129 buf = new class_9129();
        try {
            codec.encode(buf, payload);
            class_8710 copy = codec.decode(buf);
            if (buf.readableBytes() > 0)
                throw new IllegalStateException("Packet " + payload.method_56479() + " was larger than I expected, found " + buf.readableBytes() + " bytes extra whilst reading packet");
            return copy;
        } finally {
            buf.release();
        }
    }
}
