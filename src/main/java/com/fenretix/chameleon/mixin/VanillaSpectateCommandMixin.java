/*
 * Stops vanilla's /spectate command from being registered.
 */
package com.fenretix.chameleon.mixin;

import net.minecraft.class_4694;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Drops the registration of vanilla's /spectate command entirely.
 */
@Mixin(class_4694.class)
public class VanillaSpectateCommandMixin {

    /**
     * The target method is static, so the handler is static too, and cancellable is needed for the
     * cancel below.
     */
    @Inject(method = "register", at = @At("HEAD"), cancellable = true)
    private static void cham$dropVanillaSpectate(CallbackInfo ci) {
        // Cancelling at HEAD skips the whole method body, so nothing from it reaches the
        // dispatcher.
        ci.cancel();
    }
}
