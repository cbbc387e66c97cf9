package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.SpiderClimb;

import org.spongepowered.asm.mixin.injection.At;

/**
 *
 * Scroll-wheel zoom: in paint mode the wheel moves the studio camera distance; otherwise,
 * outside first person with no screen open, it zooms the spider's ceiling camera or the
 * hider's game camera. Other scrolling passes through.
 */
@org.spongepowered.asm.mixin.Mixin(net.minecraft.class_312.class)
public class MouseScrollMixin {

    @org.spongepowered.asm.mixin.injection.Inject(
            method = "onMouseScroll(JDD)V", at = @At("HEAD"), cancellable = true)
    private void cham$zoomScroll(long window, double horizontal, double vertical,
                                 org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        // World-edit studio: the wheel moves the studio camera.
        if (com.fenretix.chameleon.client.PaintMode.active) {
            // Wheel up (positive vertical) lowers the studio distance by 0.7 per notch.
            com.fenretix.chameleon.client.PaintMode.addDistance(-vertical * 0.7);
            ci.cancel();
            return;
        }
        // The studio zoom has already returned, so it still works with a screen open. The other
        // zooms don't.
        if (client.field_1755 != null) return;             // a screen is open
        // Not in first person.
        if (client.field_1690 == null
                || client.field_1690.method_31044() == net.minecraft.class_5498.field_26664) return;
        // Ceiling cam: the wheel changes the camera distance.
        if (SpiderClimb.isOnCeiling()) {
            // One notch changes the ceiling zoom by 1; wheel up reduces it.
            SpiderClimb.addCeilingZoom(-vertical);
            ci.cancel();
            return;
        }
        if (!com.fenretix.chameleon.client.HideSeekGame.isHider()
                || !com.fenretix.chameleon.client.HideSeekGame.isActive()) return;
        // Hider game zoom, four steps per scroll notch.
        com.fenretix.chameleon.client.HideSeekGame.addZoom(-vertical * 4.0);
        // Cancelling keeps vanilla from also handling the scroll, such as changing the hotbar
        // slot.
        ci.cancel();
    }
}
