package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.CollisionState;

import net.minecraft.class_1297;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Makes players report themselves as collidable while
 * {@link CollisionState#playersSolid} is set, so they can't stand inside one
 * another.
 */
@Mixin(class_1297.class)
public class PlayerCollisionMixin {

    @Inject(method = "isCollidable", at = @At("HEAD"), cancellable = true)
    private void mecha$playersSolidDuringRound(CallbackInfoReturnable<Boolean> cir) {
        // This targets class_1297, so every entity runs it. Only class_1657 instances are forced
        // to true. Everything else, and all players while the flag is off, keep vanilla's answer,
        // which is never forced to false.
        if (CollisionState.playersSolid && (Object) this instanceof class_1657) {
            cir.setReturnValue(true);
        }
    }
}
