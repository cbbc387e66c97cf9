// Stand-in for Minecraft 1.21.1's class_3222 (ServerPlayerEntity): the player on the server side; what it is
// told goes to standard output, marked with its name when it is not the host's player.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    /** networkHandler (set by the handler made for this player). */
    public class_3244 field_13987;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
    }

    /** teleport(world, x, y, z, yaw, pitch): into another world if need be; the client follows. */
    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != method_37908()) {
            method_37908().removeEntity(this);
            setWorld(world);
            world.method_8649(this);
        }
        method_5814(x, y, z);
        method_36456(yaw);
        method_36457(pitch);
        standin.Host.teleported(this);
    }

    /** sendMessage: the host's player reads an overlay message on its client's action bar. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay && this == standin.Host.serverPlayer()) class_310.method_1551().field_1705.method_1758(message, false);
        else standin.Host.show(this, message, overlay);
    }

    /** hasPermissionLevel: the server's level for this player's profile. */
    @Override
    public boolean method_5687(int level) {
        return server.method_3835(method_7334()) >= level;
    }

    /** sendChatMessage(message, filterMaskEnabled, params): a chat line "<name> text". */
    public void method_43505(class_7604 message, boolean filterMaskEnabled, class_2556.class_7602 params) {
        class_7471 signed = ((class_7604.class_7607) message).comp_1082();
        standin.Host.show(this, class_2561.method_43470("<" + params.name().getString() + "> " + signed.method_46291().getString()), false);
    }
}
