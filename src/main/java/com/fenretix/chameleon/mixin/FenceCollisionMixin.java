/*
 * Picks the collision shape at the head of getCollisionShape: round collision comes from the
 * global playersSolid flag, or from the entity's own UUID when one is present, and when it applies
 * the shadowed method_9530 shape replaces the normal one.
 */
package com.fenretix.chameleon.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(net.minecraft.class_2310.class)
public abstract class FenceCollisionMixin {

    @Shadow
    protected abstract net.minecraft.class_265 method_9530(net.minecraft.class_2680 state, net.minecraft.class_1922 world, net.minecraft.class_2338 pos, net.minecraft.class_3726 context);

    /**
     * Fences are standable under round collision: a fence's collision shape is
     * replaced by its outline shape.
     */
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void cham$fencesStandable(net.minecraft.class_2680 state, net.minecraft.class_1922 world,
                                     net.minecraft.class_2338 pos, net.minecraft.class_3726 context,
                                     CallbackInfoReturnable<net.minecraft.class_265> cir) {
        boolean roundCollision = com.fenretix.chameleon.CollisionState.playersSolid;
        if (context instanceof net.minecraft.class_3727 ec
                && ec.method_32480() != null && !ec.method_32480().method_37908().field_9236) {
            // A per-player answer overrides the global flag only for an entity whose world has
            // field_9236 unset.
            roundCollision = com.fenretix.chameleon.Chameleon.usesRoundCollision(ec.method_32480().method_5667());
        }
        // Only class_2354 instances get the swap; everything else falls through to the normal
        // method.
        if (roundCollision && ((Object) this) instanceof net.minecraft.class_2354) {
            cir.setReturnValue(method_9530(state, world, pos, context));
        }
    }
}
