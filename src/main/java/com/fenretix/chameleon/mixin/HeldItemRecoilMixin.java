package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.Chameleon;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 *
 * Paint shotgun recoil: at the start of the main-hand first-person item render, the
 * matrices are pushed up and back and tilted by TagGun's current view recoil.
 */
@Mixin(net.minecraft.class_759.class)
public class HeldItemRecoilMixin {

    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
    private void cham$recoil(net.minecraft.class_742 player, float tickDelta, float pitch, net.minecraft.class_1268 hand,
                             float swingProgress, net.minecraft.class_1799 item, float equipProgress,
                             net.minecraft.class_4587 matrices, net.minecraft.class_4597 vertexConsumers,
                             int light, CallbackInfo ci) {
        // Main hand only; the off hand never gets the recoil.
        if (hand != net.minecraft.class_1268.field_5808) return;
        if (item.method_31574(Chameleon.PAINT_SHOTGUN)) {
            float r = com.fenretix.chameleon.client.TagGun.viewRecoil();
            // Zero or negative recoil leaves the matrices untouched.
            if (r <= 0.0f) return;
            // up and back, plus a tilt around the x axis
            matrices.method_46416(0.0f, 0.020f * r, 0.100f * r);
            matrices.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(7.0f * r));
        }
    }
}
