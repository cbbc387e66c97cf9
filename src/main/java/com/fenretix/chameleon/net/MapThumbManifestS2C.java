package com.fenretix.chameleon.net;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → client: the thumbnail hash of every map that has a custom
 *  thumbnail, as a parallel pair of name/hash lists, framed like
 *  {@link LeaderboardS2C}. */
public record MapThumbManifestS2C(List<String> names, List<Integer> hashes) implements class_8710 {

    /** Hard cap on entries — guards a hostile/corrupt varint before we allocate. */
    private static final int MAX_ROWS = 256;

    public static final class_8710.class_9154<MapThumbManifestS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_thumb_manifest_s2c"));

    public static final class_9139<class_9129, MapThumbManifestS2C> CODEC =
            class_9139.method_56437(MapThumbManifestS2C::write, MapThumbManifestS2C::read);

    /**
     * Writes the entry count, then each name followed by its hash; read expects this exact
     * sequence.
     */
    private static void write(class_9129 buf, MapThumbManifestS2C v) {
        // Reject mismatched parallel lists so no hash is paired with the wrong name.
        int n = NetValidation.requireSameSize("thumbnail manifest", MAX_ROWS, v.names, v.hashes);
        buf.method_10804(n);
        for (int i = 0; i < n; i++) {
            // Read uses the same 128-character limit, and a longer name fails to encode.
            buf.method_10788(v.names.get(i), 128);
            buf.method_53002(v.hashes.get(i));
        }
    }

    private static MapThumbManifestS2C read(class_9129 buf) {
        // The count is bounded by MAX_ROWS, which is 256, before either list is allocated from it.
        int n = NetValidation.readCount(buf, MAX_ROWS, "thumbnail manifest");
        List<String> names = new ArrayList<>(n);
        List<Integer> hashes = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            names.add(buf.method_10800(128));
            // Hashes are fixed four-byte ints, matching the write side.
            hashes.add(buf.readInt());
        }
        return new MapThumbManifestS2C(names, hashes);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
