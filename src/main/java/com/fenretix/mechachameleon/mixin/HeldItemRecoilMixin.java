package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.MechaChameleon;
import com.fenretix.mechachameleon.client.TagGun;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_742;
import net.minecraft.class_759;
import net.minecraft.class_7833;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The paint shotgun kicks when fired: a quick diminishing jolt of the held
 * item in the first-person view. {@link TagGun#viewRecoil()} drives the
 * amount.
 */
@Mixin(class_759.class)
public class HeldItemRecoilMixin {

    /** Head of the first-person item render: offsets the main-hand paint
     *  shotgun by the current recoil. */
    @Inject(method = "renderFirstPersonItem", at = @At("HEAD"))
    private void mecha$recoil(class_742 player, float tickDelta, float pitch,
                              class_1268 hand, float swingProgress, class_1799 item, float equipProgress,
                              class_4587 matrices, class_4597 vertexConsumers,
                              int light, CallbackInfo ci) {
        // Only the hand equal to class_1268.field_5808 is offset. The other hand renders
        // unchanged.
        if (hand != class_1268.field_5808) return;
        if (item.method_31574(MechaChameleon.PAINT_SHOTGUN)) {
            float r = TagGun.viewRecoil();
            // At zero recoil the matrices are left untouched.
            if (r <= 0.0f) return;
            // View-space kick applied at the HEAD of the item render: back
            // along the aim plus a slight upward pitch, scaled by the recoil.
            matrices.method_46416(0.0f, 0.02f * r, 0.1f * r);
            // At HEAD these transforms come before vanilla's own item transforms. For example, r =
            // 0.5 gives a 0.01 lift, a 0.05 push and a 3.5 degree tilt.
            matrices.method_22907(class_7833.field_40714.rotationDegrees(7.0f * r));
        }
    }
}
