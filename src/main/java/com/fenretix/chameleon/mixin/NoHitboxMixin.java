/*
 * Both injections share one predicate, so the client and server-side hitbox draws are always
 * hidden or shown together; neither keeps any state of its own.
 */
package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.HitboxDebug;

import net.minecraft.class_1297;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Suppresses the entity hitbox debug render, both the client and the
 * server-side variant, while a hide-and-seek round is active, unless
 * {@link HitboxDebug} has been switched on.
 */
@Mixin(class_898.class)
public class NoHitboxMixin {

    private static boolean cham$suppressed() {
        // This is read again on every render call, so switching HitboxDebug.enabled during a round
        // takes effect on the next frame. With no active round it is false whatever the flag says.
        return HideSeekGame.isActive() && !HitboxDebug.enabled;
    }

    @Inject(method = "renderHitbox", at = @At("HEAD"), cancellable = true)
    private static void cham$noClientHitbox(class_4587 matrices, class_4588 vertices,
            class_1297 entity, float red, float green, float blue, float alpha, CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method, so no part of this entity's box is drawn.
        if (cham$suppressed()) ci.cancel();
    }

    @Inject(method = "renderServerSideHitbox", at = @At("HEAD"), cancellable = true)
    private static void cham$noServerHitbox(class_4587 matrices, class_1297 entity,
            class_4597 vertexConsumers, CallbackInfo ci) {
        if (cham$suppressed()) ci.cancel();
    }
}
