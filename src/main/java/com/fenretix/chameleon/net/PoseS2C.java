/*
 * Server broadcast of one player's pose by UUID, with -1 standing for no pose. The constructor
 * checks the index against the known pose list and rejects retired poses; the decoder builds
 * through it.
 */
package com.fenretix.chameleon.net;

import com.fenretix.chameleon.client.Poses;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_4844;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9135;
import net.minecraft.class_9139;

/**
 * Server → Clients. A player's cosmetic pose; -1 means "no pose".
 */
public record PoseS2C(UUID uuid, int pose) implements class_8710 {
    public PoseS2C {
        // The upper bound follows the pose list length, so with 10 entries, 10 throws.
        NetValidation.requireRange(pose, -1, Poses.LIST.length - 1, "pose");
        // The retired lookup is skipped for -1 because -1 is not an index into the list.
        if (pose >= 0 && Poses.isRetired(pose))
            throw new IllegalArgumentException("retired pose " + pose);
    }

    public static final class_8710.class_9154<PoseS2C> ID = new class_8710.class_9154<>(class_2960.method_60655("chameleon", "pose_s2c"));

    public static final class_9139<class_9129, PoseS2C> CODEC = class_9139.method_56435(
            class_4844.field_48453, PoseS2C::uuid,
            class_9135.field_48550, PoseS2C::pose,
            PoseS2C::new
    );

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return ID; }
}
