package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;
import com.fenretix.chameleon.CollisionState;

import net.minecraft.class_1922;
import net.minecraft.class_2338;
import net.minecraft.class_2544;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3726;
import net.minecraft.class_3727;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * When round collision is on, these blocks collide with the shape from
 * method_9530 instead of their normal collision shape. The default is
 * CollisionState.playersSolid; on the server, an entity's own setting
 * (Chameleon.usesRoundCollision) decides instead.
 */
@Mixin(class_2544.class)
public abstract class WallCollisionMixin {

    @Shadow protected abstract class_265 method_9530(class_2680 state, class_1922 world, class_2338 pos, class_3726 context);

    /**
     * Cancels only when round collision is on; otherwise the normal collision shape is computed.
     */
    @Inject(method = "getCollisionShape", at = @At("HEAD"), cancellable = true)
    private void cham$wallsStandable(class_2680 state, class_1922 world, class_2338 pos,
            class_3726 context, CallbackInfoReturnable<class_265> cir) {
        // Client worlds and contexts without an entity use the global flag.
        boolean roundCollision = CollisionState.playersSolid;
        // The per-entity setting applies only to an entity context whose entity is in a server
        // world, i.e. where field_9236 is false.
        if (context instanceof class_3727 entityContext
                && entityContext.method_32480() != null
                && !entityContext.method_32480().method_37908().field_9236) {
            roundCollision = Chameleon.usesRoundCollision(entityContext.method_32480().method_5667());
        }
        if (roundCollision) {
            // The same context is passed on, so the returned shape can still depend on the
            // colliding entity.
            cir.setReturnValue(method_9530(state, world, pos, context));
        }
    }
}
