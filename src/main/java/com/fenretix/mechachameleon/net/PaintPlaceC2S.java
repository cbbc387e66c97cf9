/*
 * Carries a block position, a facing number and a variant string from client to server through a
 * hand-written codec: write puts the five components on the buffer, and read takes them back in
 * the same order to rebuild the record.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Client → Server: place paint of the given variant on a block face.
 *
 * <p>Position and facing are sent as plain var-ints.</p>
 */
public record PaintPlaceC2S(
        int x, int y, int z,
        int facing,
        String variant
) implements class_8710 {

    public static final class_8710.class_9154<PaintPlaceC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "paint_place_c2s"));

    public static final class_9139<class_9129, PaintPlaceC2S> CODEC =
            class_9139.method_56437(PaintPlaceC2S::write, PaintPlaceC2S::read);

    /**
     * Field order here is the wire format, and read must match it exactly, since values come back
     * by position rather than by name.
     */
    private static void write(class_9129 buf, PaintPlaceC2S v) {
        buf.method_10804(v.x);
        buf.method_10804(v.y);
        buf.method_10804(v.z);
        buf.method_10804(v.facing);
        buf.method_10814(v.variant);
    }

    private static PaintPlaceC2S read(class_9129 buf) {
        int x = buf.method_10816();
        int y = buf.method_10816();
        int z = buf.method_10816();
        int facing = buf.method_10816();
        // The variant string comes last, read by method_19772 to pair with method_10814 in write.
        String variant = buf.method_19772();
        return new PaintPlaceC2S(x, y, z, facing, variant);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
