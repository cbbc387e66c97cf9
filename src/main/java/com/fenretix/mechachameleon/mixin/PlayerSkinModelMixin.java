/*
 * After a client player's skin textures are looked up, swaps in the model type ClientSkinManager
 * holds for that UUID. The result is left alone when there is no override, no result, or the model
 * already matches.
 */
package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.ClientSkinManager;

import net.minecraft.class_742;
import net.minecraft.class_8685;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_742.class)
public class PlayerSkinModelMixin {

    @Inject(method = "getSkinTextures", at = @At("RETURN"), cancellable = true)
    private void mecha$forceDecoyModel(CallbackInfoReturnable<class_8685> cir) {
        class_742 self =
                (class_742)(Object)this;
        class_8685.class_7920 want = ClientSkinManager.getModelOverride(self.method_5667());
        if (want == null) return;
        class_8685 cur = cir.getReturnValue();
        if (cur == null || cur.comp_1629() == want) return;
        // Rebuilt with every other component carried over; only comp_1629, the model type,
        // changes.
        cir.setReturnValue(new class_8685(
                cur.comp_1626(), cur.comp_1911(), cur.comp_1627(), cur.comp_1628(), want, cur.comp_1630()));
    }
}
