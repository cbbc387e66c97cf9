package com.fenretix.chameleon.mixin;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(net.minecraft.class_898.class)
public class EntityShadowMixin {

    /**
     * Suppresses entity shadows: every shadow while a hide-and-seek round is active,
     * players hidden in the hub, the local player while editing a skin, and any
     * scaled-down player.
     */
    @Inject(method = "renderShadow",
            at = @At("HEAD"),
            cancellable = true)
    private static void cham$noShadowWhileEditing(net.minecraft.class_4587 matrices,
                                                  net.minecraft.class_4597 vertexConsumers,
                                                  net.minecraft.class_1297 entity,
                                                  float opacity,
                                                  float tickDelta,
                                                  net.minecraft.class_4538 world,
                                                  float radius,
                                                  CallbackInfo ci) {
        // This cancels every shadow during a round, so the per-entity rules below only matter
        // outside one.
        if (com.fenretix.chameleon.client.HideSeekGame.isActive()) {
            ci.cancel();
            return;
        }
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();

        // Players hidden in the hub cast no shadow.
        if (entity instanceof net.minecraft.class_1657 hidden
                && com.fenretix.chameleon.client.SocialClientState.shouldHideHubPlayer(hidden.method_5667())) {
            ci.cancel();
            return;
        }

        // Identity check against the client's own player, so other players keep their shadows
        // while the local player edits a skin.
        if (com.fenretix.chameleon.client.ClientSkinManager.isEditing()
                && mc.field_1724 != null && entity == mc.field_1724) {
            ci.cancel();
            return;
        }

        // Any scaled-down player, not just hiders.
        if (entity instanceof net.minecraft.class_1657 player
                && player.method_55693() < 0.99f) {
            // The cutoff is 0.99, not 1.0, so a scale between 0.99 and 1.0 still casts a shadow.
            // Between 0.9 and 0.99 a player loses the shadow but keeps the normal render layer.
            ci.cancel();
        }
    }
}
