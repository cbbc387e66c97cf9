// Stand-in for Fabric API's ClientPlayNetworking: global receivers and send, over the stand-in connection.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.minecraft.class_310;
import net.minecraft.class_746;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() { }

    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> id, PlayPayloadHandler<T> handler) {
        return standin.Net.registerClientReceiver(id, handler);
    }

    /** True only when the server side has a receiver for the id. */
    public static boolean canSend(class_8710.class_9154<?> id) {
        return standin.Net.serverCanReceive(id);
    }

    public static void send(class_8710 payload) {
        standin.Net.sendToServer(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_310 client();
        class_746 player();
        PacketSender responseSender();
    }
}
