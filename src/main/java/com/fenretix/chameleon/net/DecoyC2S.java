/*
 * Client request to place a decoy in slot 0..7 or, with (false, -1), to clear all of the sender's
 * decoys. The compact constructor runs both when a record is built to send and when read decodes
 * one, so a placement without a real slot never becomes a record.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * C2S: place a decoy in a slot, or clear all of my decoys ({@code false, -1}).
 */
public record DecoyC2S(boolean active, int slot) implements class_8710 {
    /**
     * Allowed combinations are active with 0..7 or inactive with -1..7; after the range check,
     * only active with -1 is refused.
     */
    public DecoyC2S {
        NetValidation.requireRange(slot, -1, 7, "decoy slot");
        if (active && slot < 0) throw new IllegalArgumentException("a decoy placement needs a real slot");
    }

    /** Clear everything I own. */
    public static DecoyC2S clearAll() { return new DecoyC2S(false, -1); }

    public static final class_8710.class_9154<DecoyC2S> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "decoy_c2s"));
    public static final class_9139<class_9129, DecoyC2S> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    /**
     * The slot is written as a single byte, which holds the whole -1..7 range.
     */
    private static void write(class_9129 buf, DecoyC2S v) {
        buf.method_52964(v.active);
        buf.method_52997(v.slot);
    }

    private static DecoyC2S read(class_9129 buf) {
        boolean active = buf.readBoolean();
        // readByte returns a signed value, so the byte written for -1 comes back as -1 rather than
        // 255.
        int slot = buf.readByte();
        return new DecoyC2S(active, slot);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
