/*
 * Replaces the model type in a client player's skin textures with the one ClientSkinManager gives
 * for that player's UUID, rebuilding the returned record only when the two differ.
 */
package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.ClientSkinManager;

import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Applies the model type from {@code ClientSkinManager.getModelOverride} to a
 * player's skin textures; no override = unchanged.
 */
@Mixin(class_742.class)
public class PlayerSkinModelMixin {

    /**
     * Injecting at RETURN lets the vanilla lookup finish first, so only its result is swapped.
     */
    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    private void cham$forceDecoyModel(CallbackInfoReturnable<class_8685> cir) {
        class_742 self = (class_742) (Object) this;
        class_8685.class_7920 want = ClientSkinManager.getModelOverride(self.method_5667());
        if (want == null) return;
        class_8685 cur = cir.getReturnValue();
        // A missing result is left alone, and a matching model skips building a new record.
        if (cur == null || cur.comp_1629() == want) return;
        // All other components are copied in order; only the model slot takes the override.
        cir.setReturnValue(new class_8685(cur.comp_1626(), cur.comp_1911(), cur.comp_1627(),
                cur.comp_1628(), want, cur.comp_1630()));
    }
}
