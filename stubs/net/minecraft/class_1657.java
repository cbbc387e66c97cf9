// Stand-in for Minecraft 1.21.1's class_1657 (PlayerEntity): a living entity with a game profile.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    /** PLAYER_MODEL_PARTS: which skin layers the player shows. */
    protected static final class_2940<Byte> field_7518 = class_2945.method_12791(class_1657.class, class_2943.field_13319);
    private final GameProfile profile;
    private class_1796 cooldowns;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(class_1299.field_6097, world);
        this.profile = profile;
        setUuid(profile.getId());
    }

    public GameProfile method_7334() { return profile; }

    @Override
    protected void method_5693(class_2945.class_9222 builder) {
        super.method_5693(builder);
        builder.method_56912(field_7518, (byte) 0);
    }

    /** getBaseDimensions: a player stands 0.6 wide and 1.8 high. */
    @Override public class_4048 method_55694(class_4050 pose) { return super.method_55694(pose); }

    @Override
    public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }

    /** sendMessage(text, overlay): shown only by players that have a screen (the host's players). */
    public void method_7353(class_2561 message, boolean overlay) { }

    /** getItemCooldownManager. */
    public class_1796 method_7357() {
        if (cooldowns == null) cooldowns = new class_1796();
        return cooldowns;
    }
}
