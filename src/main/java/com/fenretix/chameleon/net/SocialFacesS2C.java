/*
 * Sends up to MAX_ROWS player face rows as four parallel lists: UUIDs, names, skin strings and
 * signature strings. The encoder writes each list as its own count-prefixed block rather than
 * interleaving rows, repeating the same size before each block. The decoder reads the four blocks
 * separately and checks that their counts agree only after all four are read.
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

/** Server → client: names, skins and skin signatures for a set of player
 *  UUIDs, as parallel lists. */
public record SocialFacesS2C(
        List<UUID> ids,
        List<String> names,
        List<String> skins,
        List<String> signatures) implements class_8710 {

    /**
     * A public cap, unlike the private caps in the other list packets. It is used for the
     * write-side size check and for each of the four read counts.
     */
    public static final int MAX_ROWS = 48;

    public static final class_8710.class_9154<SocialFacesS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "social_faces_s2c"));

    public static final class_9139<class_9129, SocialFacesS2C> CODEC = class_9139.method_56437(
            (buffer, packet) -> {
                // All four lists go to requireSameSize together, so the single size written before
                // each block stands for every list.
                int size = NetValidation.requireSameSize("social faces", MAX_ROWS,
                        packet.ids, packet.names, packet.skins, packet.signatures);
                buffer.method_10804(size);
                for (UUID id : packet.ids) class_4844.field_48453.encode(buffer, id);
                buffer.method_10804(size);
                for (String name : packet.names) buffer.method_10788(name, 64);
                buffer.method_10804(size);
                // A null skin or signature is written as an empty string, so that row decodes with
                // "" in its place rather than null.
                for (String skin : packet.skins) {
                    buffer.method_10788(skin == null ? "" : skin, 32767);
                }
                buffer.method_10804(size);
                for (String signature : packet.signatures) {
                    buffer.method_10788(signature == null ? "" : signature, 32767);
                }
            },
            buffer -> {
                // Each block's count is read and capped on its own. A disagreement between blocks
                // shows up only after every block has been consumed.
                int idCount = NetValidation.readCount(buffer, MAX_ROWS, "social face IDs");
                List<UUID> ids = new ArrayList<>(idCount);
                for (int i = 0; i < idCount; i++) ids.add(class_4844.field_48453.decode(buffer));
                int nameCount = NetValidation.readCount(buffer, MAX_ROWS, "social face names");
                List<String> names = new ArrayList<>(nameCount);
                for (int i = 0; i < nameCount; i++) names.add(buffer.method_10800(64));
                int skinCount = NetValidation.readCount(buffer, MAX_ROWS, "social face skins");
                List<String> skins = new ArrayList<>(skinCount);
                for (int i = 0; i < skinCount; i++) skins.add(buffer.method_10800(32767));
                int signatureCount = NetValidation.readCount(
                        buffer, MAX_ROWS, "social face signatures");
                List<String> signatures = new ArrayList<>(signatureCount);
                for (int i = 0; i < signatureCount; i++) {
                    signatures.add(buffer.method_10800(32767));
                }
                // Example: counts of 3, 3, 2, 3 decode all four blocks, then throw
                // IllegalArgumentException here because skinCount differs from idCount.
                if (idCount != nameCount || idCount != skinCount
                        || idCount != signatureCount) {
                    throw new IllegalArgumentException("social face lists have mismatched lengths");
                }
                return new SocialFacesS2C(ids, names, skins, signatures);
            });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
