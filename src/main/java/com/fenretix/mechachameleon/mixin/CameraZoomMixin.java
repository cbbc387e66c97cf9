package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PaintMode;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5498;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Constant;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyConstant;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Pulls the 3rd-person camera back from the default 4 blocks during a hide &
 * seek round, adjustable with the scroll wheel via
 * {@link HideSeekGame#addZoom(double)}.
 *
 * <p>The camera distance is the literal {@code 4.0F} in {@code update}, so that
 * constant is replaced.
 */
@Mixin(class_4184.class)
public class CameraZoomMixin {

    /**
     * Every 4.0F literal in update is routed through here, so each branch must return original
     * when it does not apply.
     */
    @ModifyConstant(method = "update", constant = @Constant(floatValue = 4.0F))
    private float mecha$farView(float original) {
        // Paint mode is checked before the round checks and applies even outside a round.
        if (PaintMode.active) return PaintMode.distance;         // studio free-cam distance
        if (!HideSeekGame.isHider()
                || !HideSeekGame.isActive()) return original;
        class_310 client = class_310.method_1551();
        // MouseScrollMixin skips the same field_26664 case, so scrolling never changes a zoom that
        // is not being shown.
        if (client.field_1690 == null
                || client.field_1690.method_31044() == class_5498.field_26664) return original;
        return (float) HideSeekGame.currentZoom();
    }

    /**
     * In the paint studio, skip vanilla's camera collision entirely, so the
     * camera always sits at the requested distance.
     */
    @Inject(method = "clipToSpace", at = @At("HEAD"), cancellable = true)
    private void mecha$noClipInStudio(float desiredCameraDistance, CallbackInfoReturnable<Float> cir) {
        // Returning at HEAD skips vanilla's clipping, so walls never pull the studio camera
        // closer. Outside paint mode vanilla runs unchanged.
        if (PaintMode.active) cir.setReturnValue(desiredCameraDistance);
    }
}
