// Stand-in for Minecraft 1.21.1's class_746 (ClientPlayerEntity): the local player; its messages go to standard output.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    /** networkHandler. */
    public class_634 field_3944;
    /** input: the keyboard's movement, read each tick. */
    public class_743 field_3913 = new class_743(class_310.method_1551().field_1690);

    public class_746(class_638 world, GameProfile profile, class_634 networkHandler) {
        super(world, profile);
        this.field_3944 = networkHandler;
    }

    /** sendMessage: an overlay message goes to the action bar. */
    @Override
    public void method_7353(class_2561 message, boolean overlay) {
        if (overlay) class_310.method_1551().field_1705.method_1758(message, false);
        else standin.Host.show(message, false);
    }

    /** tick: the keyboard input, then sprinting while forward and sprint are held, and a jump while jump is. */
    @Override
    public void method_5773() {
        field_3913.method_3129(false, 0.0f);
        method_5728(field_3913.field_3910 && class_310.method_1551().field_1690.field_1867.method_1434());
        if (field_3913.field_3904) method_6043();
    }

    /** hasPermissionLevel: the level the server gives this player. */
    @Override
    public boolean method_5687(int level) {
        return standin.Host.server() != null && standin.Host.server().method_3835(method_7334()) >= level;
    }
}
