/*
 * Payload carrying one String, buildTag, under path mod_info_s2c. It is encoded by a small
 * hand-written codec.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: carries the server's build tag. */
public record ModInfoS2C(String buildTag) implements class_8710 {
    public static final class_8710.class_9154<ModInfoS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("mechachameleon", "mod_info_s2c"));

    /**
     * buildTag is written with method_10814 and read back with method_19772. These are the same
     * pair MapThumbS2C uses for its name, so the string travels with no extra fields.
     */
    public static final class_9139<class_9129, ModInfoS2C> CODEC = class_9139.method_56437(
            (buf, v) -> buf.method_10814(v.buildTag),
            buf -> new ModInfoS2C(buf.method_19772())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
