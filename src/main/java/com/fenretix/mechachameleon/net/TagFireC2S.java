/*
 * Fieldless client-to-server payload keyed mechachameleon:tag_fire_c2s, whose codec method_56431
 * builds from the shared INSTANCE.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Client → Server: player fired a tag. No payload. */
public record TagFireC2S() implements class_8710 {

    /**
     * Because the record has no components, every instance equals this one, so a single constant
     * serves each fire request.
     */
    public static final TagFireC2S INSTANCE = new TagFireC2S();

    public static final class_8710.class_9154<TagFireC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "tag_fire_c2s"));

    public static final class_9139<class_9129, TagFireC2S> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
