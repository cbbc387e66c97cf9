package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PaintMode;
import com.fenretix.chameleon.client.SpiderClimb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 *   Third-person camera distance for the world-edit studio, the hider's game zoom and
 *   the spider's ceiling camera. We (a) replace Camera.update's default distance (4.0),
 *   and (b) skip clipToSpace's wall check in the studio and on a ceiling, so the camera
 *   stays at the full desired distance there.
 */
@Mixin(net.minecraft.class_4184.class)
public class CameraZoomMixin {

    /**
     *   Swap Camera.update's default third-person distance (4.0) for the target distance.
     */
    @ModifyConstant(method = "update",
                    constant = @Constant(floatValue = 4.0f))
    private float cham$farView(float original) {
        // World-edit studio: use the studio's own camera distance.
        if (PaintMode.active) return PaintMode.distance;
        // Hider during the round, or the spider while on a ceiling, outside first person.
        // Everything else keeps the default 4.0.
        boolean active = (HideSeekGame.isHider() && HideSeekGame.isActive()) || SpiderClimb.isOnCeiling();
        // The studio distance has already returned above, so it applies in every perspective; only
        // the hider and ceiling zoom depend on the perspective check below.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // A missing options object is treated like first person, so the default 4.0 is kept.
        if (active && mc.field_1690 != null
                && mc.field_1690.method_31044() != net.minecraft.class_5498.field_26664) {
            // Without an ordinal, the ModifyConstant replaces every 4.0f literal in update, so
            // each use of that constant takes this distance.
            return (float) HideSeekGame.currentZoom();
        }
        return original;
    }

    /**
     *   Skip clipToSpace's wall check: return the unclipped desired distance, so
     *   geometry doesn't pull the camera in.
     */
    @Inject(method = "clipToSpace", at = @At("HEAD"), cancellable = true)
    private void cham$noClipInStudio(float desiredCameraDistance, CallbackInfoReturnable<Float> cir) {
        // The studio returns before the ceiling and perspective checks, so painting is never
        // clipped, in any perspective.
        if (PaintMode.active) { cir.setReturnValue(desiredCameraDistance); return; }
        // Only un-clip the spider camera, never the hider's game zoom.
        if (!SpiderClimb.isOnCeiling()) return;
        // Not in first person.
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // A missing options object leaves vanilla clipping in place.
        if (mc.field_1690 != null
                && mc.field_1690.method_31044() != net.minecraft.class_5498.field_26664) {
            // Cancelling at HEAD skips the whole wall check, so the ceiling camera can sit behind
            // or inside blocks.
            cir.setReturnValue(desiredCameraDistance);
        }
    }
}
