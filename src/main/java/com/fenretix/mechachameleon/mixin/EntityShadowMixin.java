package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.ClientSkinManager;
import com.fenretix.mechachameleon.client.HideSeekGame;

import net.minecraft.class_1297;
import net.minecraft.class_310;
import net.minecraft.class_4538;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_898;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Removes entity ground shadows: all of them during a hide & seek round, and
 * the own player's while the skin editor is open.
 */
@Mixin(class_898.class)
public class EntityShadowMixin {

    /**
     * Cancelling at HEAD skips the whole shadow for that one entity. The target method is static,
     * so the handler is too.
     */
    @Inject(method = "renderShadow", at = @At("HEAD"), cancellable = true)
    private static void mecha$noShadowWhileEditing(class_4587 matrices,
                                                    class_4597 vertexConsumers,
                                                    class_1297 entity, float opacity, float tickDelta,
                                                    class_4538 world, float radius,
                                                    CallbackInfo ci) {
        // No ground shadows mid-round.
        if (HideSeekGame.isActive()) {
            // The round check comes first, so the editor check only matters outside a round.
            ci.cancel();
            return;
        }
        // The identity comparison means only the exact local player instance loses its shadow.
        // Other players keep theirs while the editor is open.
        class_310 client = class_310.method_1551();
        // Editor mannequin: no drop shadow under our own editing model.
        if (ClientSkinManager.isEditing()
                && client.field_1724 != null && entity == client.field_1724) {
            ci.cancel();
        }
    }

}
