// Stand-in for Minecraft 1.21.1's class_742 (AbstractClientPlayerEntity): a player in the client world.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** getSkinTextures: the default (Steve) skin; skins are not downloaded here. */
    public class_8685 method_52814() {
        return new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), null, null, null, null, false);
    }
}
