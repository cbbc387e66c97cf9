/*
 * Sends the party member list, capped at 64 UUIDs. The writer checks the cap before writing
 * anything, and the reader checks the count read from the wire against the same cap before
 * allocating, so both directions enforce the same limit.
 */
package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server sends the current party member list to clients. */
public record PartyS2C(List<UUID> members) implements class_8710 {
    /**
     * Shared by the writer check and the reader check, so both sides agree on the limit.
     */
    private static final int MAX_MEMBERS = 64;

    /**
     * Empty party, reusable wherever there is no party to send.
     */
    public static final PartyS2C NONE = new PartyS2C(List.of());

    public static final class_8710.class_9154<PartyS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "party_s2c"));

    public static final class_9139<class_9129, PartyS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                // Throws before the count is written, so an oversized list puts no partial data in
                // the buffer.
                if (v.members.size() > MAX_MEMBERS)
                    throw new IllegalArgumentException("party member count exceeds " + MAX_MEMBERS);
                buf.method_10804(v.members.size());
                for (UUID id : v.members) class_4844.field_48453.encode(buf, id);
            },
            buf -> {
                // Bounding the count first keeps a bogus value from sizing the list; a count of 65
                // throws here.
                int n = NetValidation.readCount(buf, MAX_MEMBERS, "party members");
                List<UUID> list = new ArrayList<>(n);
                for (int i = 0; i < n; i++) list.add(class_4844.field_48453.decode(buf));
                return new PartyS2C(list);
            }
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
