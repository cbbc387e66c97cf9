/*
 * Server message that draws a paint shot from an origin to a hit point, with the shooter, color,
 * struck block, face, variant and trail color. The constructor validates the coordinates and small
 * ranges, and the decoder builds through it, so malformed data is rejected on receipt. The writer
 * and reader share a strict field order.
 */
package com.fenretix.chameleon.net;

import java.util.UUID;

import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server tells receivers to render a paint shot flying from an origin to a hit point. */
public record PaintShotS2C(UUID shooter, double ox, double oy, double oz,
                           double hx, double hy, double hz, int color,
                           class_2338 block, int face, int variant, int trailColor) implements class_8710 {
    /**
     * Every coordinate must be finite, which keeps NaN and infinities from reaching rendering;
     * this runs both when the server builds the packet and when the decoder rebuilds it.
     */
    public PaintShotS2C {
        NetValidation.requireFinite(ox, "paint origin x");
        NetValidation.requireFinite(oy, "paint origin y");
        NetValidation.requireFinite(oz, "paint origin z");
        NetValidation.requireFinite(hx, "paint hit x");
        NetValidation.requireFinite(hy, "paint hit y");
        NetValidation.requireFinite(hz, "paint hit z");
        // Accepts -1 through 5, so 6 or -2 throws.
        NetValidation.requireRange(face, -1, 5, "paint face");
        // Variant must fall between 0 and 4 inclusive.
        NetValidation.requireRange(variant, 0, 4, "paint variant");
    }

    public static final class_8710.class_9154<PaintShotS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "paint_shot_s2c"));

    /**
     * The order is shooter, origin xyz, hit xyz, color, block, face, variant and then trail color;
     * the reader uses readInt for both color fields.
     */
    public static final class_9139<class_9129, PaintShotS2C> CODEC = class_9139.method_56437(
            (buf, v) -> {
                class_4844.field_48453.encode(buf, v.shooter);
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
                buf.method_53002(v.trailColor);
            },
            buf -> new PaintShotS2C(
                    class_4844.field_48453.decode(buf),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.readInt(), buf.method_10811(), buf.method_10816(), buf.method_10816(),
                    buf.readInt()
            )
    );

    @Override public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
