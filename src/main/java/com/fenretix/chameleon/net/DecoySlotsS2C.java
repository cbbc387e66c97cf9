/*
 * Sends the local player's decoy slot count, the cooldown length and one cooldown-left value for
 * each slot. No separate list length goes on the wire: the slot count doubles as the length, so
 * write emits slots+2 integers and read loops slots times. For example, slots 3, cooldown 200 and
 * remaining [0, 150, 0] are written as 3, 200, 0, 150, 0.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * S2C: the local player's decoy slot count, the cooldown length and the cooldown ticks left for
 * each slot. {@code remaining} holds exactly one entry per slot.
 */
public record DecoySlotsS2C(int slots, int cooldownTicks, List<Integer> remaining) implements class_8710 {
    /** Upper bound for {@code slots}. */
    public static final int MAX_SLOTS = 8;

    public DecoySlotsS2C {
        NetValidation.requireRange(slots, 0, MAX_SLOTS, "decoy slots");
        NetValidation.requireRange(cooldownTicks, 0, 12000, "decoy cooldown");
        // List.copyOf makes an unmodifiable copy and throws on null elements, so later changes to
        // the caller's list never reach the record.
        remaining = List.copyOf(remaining);
        // Checked after copying, so the size tested is the size stored.
        if (remaining.size() != slots) {
            throw new IllegalArgumentException("decoy cooldown list has " + remaining.size()
                    + " entries for " + slots + " slots");
        }
        // Each entry has the same 0..12000 bound as cooldownTicks but is not compared against it.
        for (int r : remaining) {
            NetValidation.requireRange(r, 0, 12000, "decoy cooldown left");
        }
    }

    public static final class_8710.class_9154<DecoySlotsS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "decoy_slots_s2c"));
    public static final class_9139<class_9129, DecoySlotsS2C> CODEC = class_9139.method_56437(
            (buf, value) -> write(buf, value),
            buf -> read(buf));

    private static void write(class_9129 buf, DecoySlotsS2C v) {
        buf.method_10804(v.slots);
        buf.method_10804(v.cooldownTicks);
        for (int r : v.remaining) buf.method_10804(r);
    }

    private static DecoySlotsS2C read(class_9129 buf) {
        // The count is checked here, before it sizes the list and drives the loop, and not only in
        // the constructor.
        int slots = NetValidation.requireRange(buf.method_10816(), 0, MAX_SLOTS, "decoy slots");
        int cooldown = buf.method_10816();
        List<Integer> remaining = new ArrayList<>(slots);
        // Reads exactly slots entries, matching write's one integer per remaining element.
        for (int i = 0; i < slots; i++) remaining.add(buf.method_10816());
        return new DecoySlotsS2C(slots, cooldown, remaining);
    }

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
