/*
 * Server-to-client payload holding one int role, keyed mechachameleon:role_assign_s2c.
 */
package com.fenretix.mechachameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → Client: your assigned role. */
public record RoleAssignS2C(int role) implements class_8710 {

    public static final class_8710.class_9154<RoleAssignS2C> ID = new class_8710.class_9154<>(
            class_2960.method_60655("mechachameleon", "role_assign_s2c"));

    /**
     * The role is encoded through class_9135.field_48550 using the role accessor and decoded by
     * passing the value to RoleAssignS2C::new; RoleUpdateC2S has the same shape, and only the
     * distinct IDs tell the two apart.
     */
    public static final class_9139<class_9129, RoleAssignS2C> CODEC =
            class_9139.method_56434(
                    class_9135.field_48550, RoleAssignS2C::role,
                    RoleAssignS2C::new
            );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
