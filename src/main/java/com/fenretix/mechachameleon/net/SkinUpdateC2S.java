/*
 * Client-to-server payload carrying a byte array, written and read through class_9135.field_48987.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → Server: raw bytes of the player's selected skin. */
public record SkinUpdateC2S(byte[] data) implements class_8710 {

    public static final class_8710.class_9154<SkinUpdateC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "skin_c2s"));

    /**
     * The record's equals compares the data array by reference, and the data accessor returns that
     * same array, so two payloads with equal bytes are not equal and changes made through data()
     * show in the record.
     */
    public static final class_9139<class_9129, SkinUpdateC2S> CODEC =
            class_9139.method_56434(
                    class_9135.field_48987, SkinUpdateC2S::data,
                    SkinUpdateC2S::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
