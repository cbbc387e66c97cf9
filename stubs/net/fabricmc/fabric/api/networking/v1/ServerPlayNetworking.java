// Stand-in for Fabric API's ServerPlayNetworking: global receivers and send, over the stand-in connection.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() { }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return standin.Net.registerServerReceiver(id, handler);
    }

    /**
     * The player is ignored: any registered client receiver counts, whereas Fabric API checks that
     * player's connection.
     */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return standin.Net.clientCanReceive(id);
    }

    public static void send(class_3222 player, class_8710 payload) {
        standin.Net.sendToClient(player, payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        MinecraftServer server();
        class_3222 player();
        PacketSender responseSender();
    }
}
