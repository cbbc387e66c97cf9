package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → server, one chunk of an uploaded thumbnail PNG. The whole image is
 *  streamed as numbered chunks of {@link #CHUNK} bytes. {@code index} is the
 *  0-based chunk number; {@code total} is how many chunks make the whole image. */
public record MapThumbUploadC2S(String name, int index, int total, byte[] chunk)
        implements class_8710 {

    public static final class_8710.class_9154<MapThumbUploadC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "map_thumb_upload_c2s"));

    /** Per-chunk payload size. */
    public static final int CHUNK = 24 * 1024;

    /** Upper bound on the number of chunks for one image. */
    public static final int MAX_TOTAL_CHUNKS = 48;

    public static final class_9139<class_9129, MapThumbUploadC2S> CODEC = class_9139.method_56437(
            MapThumbUploadC2S::write, MapThumbUploadC2S::read);

    private static void write(class_9129 buf, MapThumbUploadC2S v) {
        // The order name, index, total, chunk is the wire format.
        buf.method_10814(v.name);
        buf.method_10804(v.index);
        buf.method_10804(v.total);
        buf.method_10813(v.chunk);
    }

    /**
     * Reads the fields in write order. A chunk may be up to CHUNK + 512 = 25,088 bytes, and name
     * up to 128 characters.
     */
    private static MapThumbUploadC2S read(class_9129 buf) {
        String name  = buf.method_10800(128);
        int    index = buf.method_10816();
        int    total = buf.method_10816();
        // a little slack over CHUNK when reading
        byte[] chunk = buf.method_10803(CHUNK + 512);
        return new MapThumbUploadC2S(name, index, total, chunk);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
