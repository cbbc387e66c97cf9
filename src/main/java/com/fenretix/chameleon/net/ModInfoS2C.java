/*
 * Carries the server's build tag and protocol number in one packet; the codec writes the tag and
 * then the number, and the reader takes them back in that same order to rebuild the record.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Server sends its build identity + protocol version.
 */
public record ModInfoS2C(String buildTag, int protocol) implements class_8710 {
    /**
     * Fixed ID under the chameleon namespace, returned by method_56479 below.
     */
    public static final class_8710.class_9154<ModInfoS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "mod_info_s2c"));

    public static final class_9139<class_9129, ModInfoS2C> CODEC = class_9139.method_56437(
            (buf, v) -> { buf.method_10814(v.buildTag); buf.method_10804(v.protocol); },
            buf -> new ModInfoS2C(buf.method_19772(), buf.method_10816())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
