package com.fenretix.chameleon.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(net.minecraft.class_2349.class)
public abstract class FenceGateCollisionMixin {

    /**
     * Under round collision, a fence gate whose collision shape rises above one block
     * keeps only the part above the full cube. The gate's outline is untouched.
     */
    @org.spongepowered.asm.mixin.injection.Inject(method = "getCollisionShape", at = @At("RETURN"), cancellable = true)
    private void cham$gatesJumpable(net.minecraft.class_2680 state, net.minecraft.class_1922 world,
                                    net.minecraft.class_2338 pos, net.minecraft.class_3726 context,
                                    org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable<net.minecraft.class_265> cir) {
        // Same choice as the fence mixin: the shared flag by default, or the per-player setting
        // for an entity context that passes the world test.
        boolean roundCollision = com.fenretix.chameleon.CollisionState.playersSolid;
        if (context instanceof net.minecraft.class_3727 ec
                && ec.method_32480() != null && !ec.method_32480().method_37908().field_9236) {
            roundCollision = com.fenretix.chameleon.Chameleon.usesRoundCollision(ec.method_32480().method_5667());
        }
        if (!roundCollision) return;
        // At RETURN the shape is whatever vanilla, or any earlier injection, produced.
        net.minecraft.class_265 shape = cir.getReturnValue();
        // Null, empty, or no higher than 1.0 on that axis: the shape passes through unchanged.
        if (shape == null || shape.method_1110() || shape.method_1105(net.minecraft.class_2350.class_2351.field_11052) <= 1.0) {
            // Nothing above one block: leave it alone.
            return;
        }
        // Cuts the full unit cube out of the shape. A gate collision box 1.5 high keeps only the
        // slab from 1.0 to 1.5.
        cir.setReturnValue(net.minecraft.class_259.method_1072(
                shape, net.minecraft.class_259.method_1077(), net.minecraft.class_247.field_16896));
    }
}
