package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.PaintMode;

import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_630;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Skin studio capture: while PlayerEntityRendererMixin has capture on, each of the six
 * parts it handed to PaintMode stores its view-space matrix once its own rotation is applied.
 */
@Mixin(class_630.class)
public class ModelPartMixin {

    @Inject(method = "render(Lnet/minecraft/client/util/math/MatrixStack;Lnet/minecraft/client/render/VertexConsumer;III)V",
            at = @At(value = "INVOKE",
                    target = "Lnet/minecraft/client/model/ModelPart;rotate(Lnet/minecraft/client/util/math/MatrixStack;)V",
                    shift = At.Shift.AFTER))
    private void cham$capturePart(class_4587 matrices, class_4588 vertices, int light, int overlay, int color,
                                  CallbackInfo ci) {
        if (!PaintMode.capturing) return;
        for (int i = 0; i < PaintMode.PARTS; i++) {
            if ((Object) this == PaintMode.partRefs[i]) {
                PaintMode.partView[i] = new Matrix4f(matrices.method_23760().method_23761());
                PaintMode.partSeen[i] = true;
                return;
            }
        }
    }
}
