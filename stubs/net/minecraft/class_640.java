// Stand-in for Minecraft 1.21.1's class_640 (PlayerListEntry).
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    /** getProfile. */
    public GameProfile method_2966() { return profile; }

    /** getSkinTextures: the default (Steve) skin; skins are not downloaded here. */
    public class_8685 method_52810() {
        return new class_8685(class_2960.method_60656("textures/entity/player/wide/steve.png"), null, null, null, null, false);
    }
}
