/*
 * Sends the player's entitlement key strings and a level. This record has no compact constructor;
 * its limits live in the codec helpers: at most 512 keys, each up to 128 characters, and a level
 * of at least 1 on the wire.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** S2C: your entitlement key set + level (at least 1). */
public record EntitlementsS2C(List<String> keys, int level) implements class_8710 {
    /**
     * Shared cap for write and read, so any list the sender accepts is within what the reader
     * allows.
     */
    private static final int MAX_KEYS = 512;

    public static final class_8710.class_9154<EntitlementsS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "entitlements_s2c"));
    public static final class_9139<class_9129, EntitlementsS2C> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    private static void write(class_9129 buf, EntitlementsS2C value) {
        // Fails before the count is written.
        if (value.keys.size() > MAX_KEYS) throw new IllegalArgumentException("entitlement count exceeds 512");
        buf.method_10804(value.keys.size());
        for (String key : value.keys) {
            // 128 is the maximum string length, and read uses the same limit.
            buf.method_10788(key, 128);
        }
        // Clamped rather than rejected: a level of 0 or -5 goes out as 1, which meets read's lower
        // bound of 1.
        buf.method_10804(Math.max(1, value.level));
    }

    private static EntitlementsS2C read(class_9129 buf) {
        // The count comes first on the wire and bounds the loop below.
        int size = NetValidation.readCount(buf, MAX_KEYS, "entitlements");
        List<String> keys = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            keys.add(buf.method_10800(128));
        }
        int level = NetValidation.requireRange(buf.method_10816(), 1, Integer.MAX_VALUE, "entitlement level");
        return new EntitlementsS2C(keys, level);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
