package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.SocialClientState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Players scaled below 0.9 render through the flat hider layer in the player renderer:
 * during a round, or outside one while paint practice is available.
 */
@Mixin(net.minecraft.class_922.class)
public abstract class LivingEntityRendererMixin {

    /**
     * At RETURN vanilla picks its layer first. This then replaces it whatever showBody,
     * translucent and showOutline are.
     */
    @Inject(method = "getRenderLayer(Lnet/minecraft/entity/LivingEntity;ZZZ)Lnet/minecraft/client/render/RenderLayer;",
            at = @At("RETURN"), cancellable = true)
    private void cham$flatLightOnlyForHidingHiders(net.minecraft.class_1309 entity, boolean showBody,
                                                   boolean translucent, boolean showOutline,
                                                   CallbackInfoReturnable<net.minecraft.class_1921> cir) {
        // Only scaled-down players in the player renderer.
        if (!((Object) this instanceof net.minecraft.class_1007)
                || !(entity instanceof net.minecraft.class_742 player)
                || player.method_55693() >= 0.9f) return;
        // Outside a round, only while paint practice is available.
        if (HideSeekGame.getPhase() == HideSeekGame.Phase.IDLE
                && !SocialClientState.canPracticePaint()) return;
        // Uses the texture the player renderer supplies for this player, so the flat layer keeps
        // that player's skin.
        net.minecraft.class_2960 texture = ((net.minecraft.class_1007) (Object) this).method_4216(player);
        cir.setReturnValue(com.fenretix.chameleon.client.FlatHiderRenderLayer.get(texture));
    }
}
