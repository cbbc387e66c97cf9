/*
 * Carries the sender's role as one int field, using a codec built from the role accessor and the
 * canonical constructor.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → server: the sender's current game role. */
public record RoleUpdateC2S(int role) implements class_8710 {

    public static final class_8710.class_9154<RoleUpdateC2S> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "role_c2s"));

    public static final class_9139<class_9129, RoleUpdateC2S> CODEC = class_9139.method_56434(
            class_9135.field_48550, RoleUpdateC2S::role, RoleUpdateC2S::new);

    /**
     * This runs for every instance, including those the codec decodes through RoleUpdateC2S::new,
     * so a received role of 3 reaches NetValidation.requireRange before any handler sees it.
     */
    public RoleUpdateC2S {
        NetValidation.requireRange(role, 0, 2, "updated role");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
