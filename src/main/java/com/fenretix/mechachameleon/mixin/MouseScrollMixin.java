package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PaintMode;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_5498;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * A mouse scroll normally cycles the hotbar slot; instead it adjusts the
 * hider's 3rd-person camera distance. While any UI screen is open the scroll
 * goes to that screen untouched, so menus keep their own scrolling.
 */
@Mixin(class_312.class)
public class MouseScrollMixin {

    @Inject(method = "onMouseScroll(JDD)V", at = @At("HEAD"), cancellable = true)
    private void mecha$zoomScroll(long window, double horizontal, double vertical,
                                   CallbackInfo ci) {
        class_310 client = class_310.method_1551();
        // Studio free-cam: scroll dollies the camera.
        if (PaintMode.active) {
            // Up-scroll (positive vertical) moves the camera in. One notch of 1.0 subtracts 0.7
            // from the distance.
            PaintMode.addDistance(-vertical * 0.7);
            ci.cancel();
            return;
        }
        // The paint check runs before the screen check, so the studio dollies even with a screen
        // open.
        if (client.field_1755 != null) return;                // menu keeps scrolling
        if (client.field_1690 == null) return;
        if (!HideSeekGame.isHider()
                || !HideSeekGame.isActive()) return;
        if (client.field_1690.method_31044() == class_5498.field_26664) return;
        // Scroll up (positive vertical) zooms in: shrink the distance.
        HideSeekGame.addZoom(-vertical * 4.0);
        // Cancelling keeps the scroll from also changing the hotbar slot.
        ci.cancel();
    }
}
