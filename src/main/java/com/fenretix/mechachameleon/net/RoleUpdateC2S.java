/*
 * Client-to-server payload with a single int role, sharing the wire shape of RoleAssignS2C but
 * keyed under the path role_c2s.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Client → Server: the role the player asks for. */
public record RoleUpdateC2S(int role) implements class_8710 {

    public static final class_8710.class_9154<RoleUpdateC2S> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "role_c2s"));

    /**
     * The role goes out through the role accessor and class_9135.field_48550, and comes back
     * through RoleUpdateC2S::new.
     */
    public static final class_9139<class_9129, RoleUpdateC2S> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, RoleUpdateC2S::role,
                    RoleUpdateC2S::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
