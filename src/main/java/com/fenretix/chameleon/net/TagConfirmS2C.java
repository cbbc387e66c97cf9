/*
 * Server-to-client payload that carries one string, the name of the tagged target, under the id
 * chameleon:tag_confirm_s2c.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** "You tagged X" — names the tagged target. */
public record TagConfirmS2C(String targetName) implements class_8710 {
    public static final class_8710.class_9154<TagConfirmS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "tag_confirm_s2c"));

    /**
     * The encoder writes exactly one string and the decoder reads one back, so the two lambdas
     * must stay symmetric. The name is not length-checked here.
     */
    public static final class_9139<class_9129, TagConfirmS2C> CODEC = class_9139.method_56437(
            (buf, value) -> buf.method_10814(value.targetName),
            buf -> new TagConfirmS2C(buf.method_19772())
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
