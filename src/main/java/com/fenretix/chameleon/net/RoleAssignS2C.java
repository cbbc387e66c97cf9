/*
 * Sends the receiving player's assigned role as one int field, using a codec built from the role
 * accessor and the canonical constructor.
 */
package com.fenretix.chameleon.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/** Server → client: the receiving player's own assigned role (0 to 2). */
public record RoleAssignS2C(int role) implements class_8710 {

    public static final class_8710.class_9154<RoleAssignS2C> ID =
            new class_8710.class_9154<>(class_2960.method_60655("chameleon", "role_assign_s2c"));

    public static final class_9139<class_9129, RoleAssignS2C> CODEC = class_9139.method_56434(
            class_9135.field_48550, RoleAssignS2C::role, RoleAssignS2C::new);

    /**
     * The codec builds instances through RoleAssignS2C::new, so this check runs both on decode and
     * on direct construction. A role outside 0 to 2 goes to NetValidation.requireRange either way.
     */
    public RoleAssignS2C {
        NetValidation.requireRange(role, 0, 2, "assigned role");
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
