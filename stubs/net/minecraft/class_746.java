// Stand-in for Minecraft 1.21.1's class_746 (ClientPlayerEntity): the local player; its messages go to standard output.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** networkHandler. */
    public class_634 field_3944;

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        standin.Host.show(message, overlay);
    }

    /** hasPermissionLevel: the level the server gives this player. */
    @Override
    public boolean method_5687(int level) {
        return standin.Host.server() != null && standin.Host.server().method_3835(method_7334()) >= level;
    }
}
