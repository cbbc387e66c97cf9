/*
 * Sends a player's loadout from server to client as five small integer ids and one random-gun-skin
 * flag, and the constructor checks every id.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

public record LoadoutS2C(int gunSkin, boolean randomGunSkin, int outfit, int trail,
                         int nameColor, int effect)
        implements class_8710 {

    public static final class_8710.class_9154<LoadoutS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "loadout_s2c"));

    /**
     * Six codec/getter pairs in constructor order: each of the five ints uses field_48550 and the
     * flag uses field_48547.
     */
    public static final class_9139<class_9129, LoadoutS2C> CODEC =
            class_9139.method_58025(
                    class_9135.field_48550, LoadoutS2C::gunSkin,
                    class_9135.field_48547, LoadoutS2C::randomGunSkin,
                    class_9135.field_48550, LoadoutS2C::outfit,
                    class_9135.field_48550, LoadoutS2C::trail,
                    class_9135.field_48550, LoadoutS2C::nameColor,
                    class_9135.field_48550, LoadoutS2C::effect,
                    LoadoutS2C::new);

    /** A loadout slot is a small bounded id in [0, 64]; every slot is checked
     *  when the payload is built. */
    public LoadoutS2C {
        // CODEC decodes through LoadoutS2C::new, so these checks also run on received packets, not
        // only when a payload is built here; randomGunSkin is a boolean and needs no bound.
        NetValidation.requireRange(gunSkin, 0, 64, "loadout gun skin");
        NetValidation.requireRange(outfit, 0, 64, "loadout outfit");
        NetValidation.requireRange(trail, 0, 64, "loadout trail");
        NetValidation.requireRange(nameColor, 0, 64, "loadout name colour");
        NetValidation.requireRange(effect, 0, 64, "loadout effect");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
