/*
 * Describes one paint shot for the client: the origin and hit point as doubles, a color int, the
 * block position, the face and a variant number. Its codec is hand-written, and write and read
 * walk all ten components in one shared order.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server → Client: a paint shot from origin ({@code ox, oy, oz}) hit
 * ({@code hx, hy, hz}) on the given block face.
 */
public record PaintShotS2C(
        double ox, double oy, double oz,
        double hx, double hy, double hz,
        int color,
        class_2338 block,
        int face,
        int variant
) implements class_8710 {

    public static final class_8710.class_9154<PaintShotS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "paint_shot_s2c"));

    public static final class_9139<class_9129, PaintShotS2C> CODEC =
            class_9139.method_56437(PaintShotS2C::write, PaintShotS2C::read);

    /**
     * Order on the wire is origin x, y, z, then hit x, y, z, then color, block, face and variant;
     * reordering here without changing read would shift every later value.
     */
    private static void write(class_9129 buf, PaintShotS2C v) {
        buf.method_52940(v.ox);
        buf.method_52940(v.oy);
        buf.method_52940(v.oz);
        buf.method_52940(v.hx);
        buf.method_52940(v.hy);
        buf.method_52940(v.hz);
        buf.method_53002(v.color);
        buf.method_10807(v.block);
        buf.method_10804(v.face);
        buf.method_10804(v.variant);
    }

    private static PaintShotS2C read(class_9129 buf) {
        double ox = buf.readDouble();
        double oy = buf.readDouble();
        double oz = buf.readDouble();
        double hx = buf.readDouble();
        double hy = buf.readDouble();
        double hz = buf.readDouble();
        // Color is read with readInt to match method_53002 in write, unlike face and variant,
        // which use the method_10804 and method_10816 pair.
        int color = buf.readInt();
        class_2338 block = buf.method_10811();
        int face = buf.method_10816();
        int variant = buf.method_10816();
        return new PaintShotS2C(ox, oy, oz, hx, hy, hz, color, block, face, variant);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
