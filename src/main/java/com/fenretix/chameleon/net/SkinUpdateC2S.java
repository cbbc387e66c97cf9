/*
 * Carries the sender's skin bytes from client to server in a single byte-array field.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: the sender's skin data, at most 65536 bytes. */
public record SkinUpdateC2S(byte[] data) implements class_8710 {

    public static final class_8710.class_9154<SkinUpdateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "skin_c2s"));

    /**
     * 65536 is the byte limit stated in the record's doc. SkinUpdateS2C passes the same value for
     * its byte array, so change the two together.
     */
    public static final class_9139<class_9129, SkinUpdateC2S> CODEC = class_9139.method_56434(
            class_9135.method_56895(65536), SkinUpdateC2S::data, SkinUpdateC2S::new);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
