package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HubNotice;

import net.minecraft.class_2561;
import net.minecraft.class_329;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Keeps the hub notice on the action bar: while a notice holds the bar,
 * any other overlay message is dropped.
 */
@Mixin(class_329.class)
public class OverlayMessageMixin {

    /**
     * The dropped message is cancelled at HEAD, not queued. It does not reappear after the notice
     * releases the action bar.
     */
    @Inject(method = "setOverlayMessage", at = @At("HEAD"), cancellable = true)
    private void cham$keepNoticeVisible(class_2561 message, boolean tinted, CallbackInfo ci) {
        if (HubNotice.holdsActionBar()) {
            ci.cancel();
        }
    }
}
