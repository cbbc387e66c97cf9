package com.fenretix.chameleon.mixin;

import net.minecraft.class_243;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;

/**
 *   During the seek phase the local hider's sprint-jump gets a smaller horizontal
 *   boost than vanilla: part of the vanilla boost is taken back after the jump.
 */
@Mixin(net.minecraft.class_1309.class)
public class HiderJumpMixin {

    @Inject(method = "jump", at = @At("TAIL"))
    private void cham$slowHiderSprintJump(org.spongepowered.asm.mixin.injection.callback.CallbackInfo ci) {
        net.minecraft.class_1309 self = (net.minecraft.class_1309) (Object) this;
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // Only the local player's jump is changed; other entities jump normally.
        if (self != mc.field_1724) return;
        // Only sprint-jumps get the extra boost being reduced, so a plain jump is left alone.
        if (!self.method_5624()) return;
        boolean seekingHider = com.fenretix.chameleon.client.HideSeekGame.getPhase()
                == com.fenretix.chameleon.client.HideSeekGame.Phase.SEEK
                && com.fenretix.chameleon.client.HideSeekGame.isHider();
        if (!seekingHider) return;
        final double VANILLA_BOOST = 0.2; // vanilla sprint-jump horizontal boost
        final double HIDER_SPEED = 0.65;  // share of that boost a hider keeps
        // Degrees to radians (π/180).
        float yawRad = self.method_36454() * 0.017453292F;
        // 0.2 × (1 − 0.65) = 0.07 taken back, leaving 0.13 of the 0.2 boost.
        double remove = VANILLA_BOOST * (1 - HIDER_SPEED);
        class_243 velocity = self.method_18798();
        // Opposite of the forward push: +sin(yaw) on X and −cos(yaw) on Z. At yaw 0 this subtracts
        // 0.07 from Z velocity.
        self.method_18799(velocity.method_1031(class_3532.method_15374(yawRad) * remove, 0.0, -class_3532.method_15362(yawRad) * remove));
    }
}
