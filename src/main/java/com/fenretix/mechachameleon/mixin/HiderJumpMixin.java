package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.HideSeekGame;

import net.minecraft.class_1309;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Weakens the hider's sprint-jump during the seek phase.
 *
 * <p>Sprint-jumping adds a horizontal boost in the facing direction. For the
 * hider's own client player during SEEK, part of that boost is taken back
 * after the jump, leaving the hider a fraction of it. Vertical jump velocity
 * is left intact.
 */
@Mixin(class_1309.class)
public class HiderJumpMixin {

    @Inject(method = "jump", at = @At("TAIL"))
    private void mecha$slowHiderSprintJump(CallbackInfo ci) {
        // The mixin class is not a class_1309 subtype to the compiler, so this goes through
        // Object.
        class_1309 self = (class_1309) (Object) this;
        class_310 mc = class_310.method_1551();

        // Only the hider's own client-authoritative jump during SEEK.
        if (self != mc.field_1724) return;
        if (!self.method_5624()) return;
        if (HideSeekGame.getPhase() != HideSeekGame.Phase.SEEK
                || !HideSeekGame.isHider()) return;

        final double VANILLA_BOOST = 0.2;
        final double TARGET_TOP_SPEED = 0.7;
        // 0.017453292F is pi/180, converting yaw from degrees to radians.
        float yawRad = self.method_36454() * 0.017453292F;
        // Part of the vanilla boost to take back, leaving TARGET_TOP_SPEED of it.
        double horizontalBoost = VANILLA_BOOST * (1.0 - TARGET_TOP_SPEED);
        class_243 v = self.method_18798();
        // (sin, 0, -cos) points opposite the facing vector (-sin, cos) used in FreeCamMixin. This
        // subtracts boost along the facing direction, and y is left at 0.
        self.method_18799(v.method_1031(class_3532.method_15374(yawRad) * horizontalBoost, 0.0,
            -class_3532.method_15362(yawRad) * horizontalBoost));
    }
}
