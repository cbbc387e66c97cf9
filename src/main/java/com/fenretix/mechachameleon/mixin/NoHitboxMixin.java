package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.HideSeekGame;

import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Hides every entity hitbox while a hide & seek round is running, by making
 * the render dispatcher's {@code shouldRenderHitboxes} check return false.
 */

@Mixin(class_898.class)
public class NoHitboxMixin {
    @Inject(method = "shouldRenderHitboxes", at = @At("HEAD"), cancellable = true)
    private void mecha$noHitboxesDuringRound(CallbackInfoReturnable<Boolean> cir) {
        // During a round the vanilla check is skipped entirely. Outside a round its result stands.
        if (HideSeekGame.isActive()) cir.setReturnValue(false);
    }
}
