/*
 * Replicates one decoy slot of a given owner to clients: its position, yaw, scale, pose index and
 * ceiling flag, or an inactive marker that hides one slot or, with slot -1, every slot. The
 * compact constructor checks every value, and read also goes through it, so out-of-range or
 * non-finite numbers are caught on decode as well as on send. The pose check reads Poses.LIST and
 * Poses.isRetired, so both ends need the same pose list for a packet to decode.
 */
package com.fenretix.chameleon.net;

import com.fenretix.chameleon.client.Poses;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * S2C: the replicated state of one decoy slot.
 *
 * <p>{@code slot} -1 with {@code active} false clears every slot of the owner. {@code scale} must
 * lie in 0.25..2.0. {@code pose} -1 means no pose; otherwise it indexes {@link Poses#LIST} and
 * must not be a retired pose.
 */
public record DecoyS2C(UUID owner, int slot, boolean active,
                        double x, double y, double z, float yaw, float scale, int pose,
                        boolean ceiling) implements class_8710 {
    public DecoyS2C {
        NetValidation.requireRange(slot, -1, 7, "decoy slot");
        // An inactive record may name one slot or -1, but an active one needs 0..7.
        if (active && slot < 0) throw new IllegalArgumentException("an active decoy needs a real slot");
        NetValidation.requireFinite(x, "decoy x");
        NetValidation.requireFinite(y, "decoy y");
        NetValidation.requireFinite(z, "decoy z");
        NetValidation.requireFinite(yaw, "decoy yaw");
        NetValidation.requireFinite(scale, "decoy scale");
        // Comparisons with NaN are always false, so this bound alone would let a NaN scale
        // through.
        if (scale < 0.25F || scale > 2.0F) {
            throw new IllegalArgumentException("decoy scale is outside 0.25..2.0");
        }
        // The upper bound follows Poses.LIST.length, so adding or removing poses changes which
        // indices are accepted.
        NetValidation.requireRange(pose, -1, Poses.LIST.length - 1, "decoy pose");
        // Runs after the range check, so isRetired is only asked about indices from 0 to
        // LIST.length-1; pose -1 skips the test.
        if (pose >= 0 && Poses.isRetired(pose)) {
            throw new IllegalArgumentException("retired decoy pose " + pose);
        }
    }

    /** An inactive slot — hide one decoy. */
    public static DecoyS2C off(UUID owner, int slot) {
        // Scale is 1 rather than 0 because the constructor refuses scales below 0.25 even for
        // inactive slots; pose -1 likewise avoids the retired-pose test.
        return new DecoyS2C(owner, slot, false, 0, 0, 0, 0, 1f, -1, false);
    }

    /** Hide every decoy of the owner. */
    public static DecoyS2C offAll(UUID owner) {
        // Slot -1 with active false is the one combination the constructor accepts for clearing
        // every slot.
        return off(owner, -1);
    }

    public static final class_8710.class_9154<DecoyS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "decoy_s2c"));
    public static final class_9139<class_9129, DecoyS2C> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    /**
     * Field order is owner, slot byte, active, x, y, z, yaw, scale, pose, ceiling; read must take
     * each field in exactly this order and width.
     */
    private static void write(class_9129 buf, DecoyS2C v) {
        buf.method_10797(v.owner);
        buf.method_52997(v.slot);
        buf.method_52964(v.active);
        buf.method_52940(v.x);
        buf.method_52940(v.y);
        buf.method_52940(v.z);
        buf.method_52941(v.yaw);
        buf.method_52941(v.scale);
        buf.method_10804(v.pose);
        buf.method_52964(v.ceiling);
    }

    private static DecoyS2C read(class_9129 buf) {
        UUID owner = buf.method_10790();
        // A signed byte read, so slot -1 round-trips intact.
        int slot = buf.readByte();
        boolean active = buf.readBoolean();
        double x = buf.readDouble();
        double y = buf.readDouble();
        double z = buf.readDouble();
        float yaw = buf.readFloat();
        float scale = buf.readFloat();
        int pose = buf.method_10816();
        boolean ceiling = buf.readBoolean();
        return new DecoyS2C(owner, slot, active, x, y, z, yaw, scale, pose, ceiling);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
