/*
 * Server-to-client payload carrying one string, the tagged target's name, through a hand-written
 * codec.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Server → Client: the named player has been tagged. */
public record TagConfirmS2C(String targetName) implements class_8710 {

    /**
     * Keyed mechachameleon:tag_confirm_s2c; method_56479 returns this ID.
     */
    public static final class_8710.class_9154<TagConfirmS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "tag_confirm_s2c"));

    public static final class_9139<class_9129, TagConfirmS2C> CODEC =
            class_9139.method_56437(TagConfirmS2C::write, TagConfirmS2C::read);

    /**
     * Writes only the name with method_10814, and read pairs it with method_19772, so the whole
     * payload is that one string.
     */
    private static void write(class_9129 buf, TagConfirmS2C v) {
        buf.method_10814(v.targetName);
    }

    private static TagConfirmS2C read(class_9129 buf) {
        return new TagConfirmS2C(buf.method_19772());
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
