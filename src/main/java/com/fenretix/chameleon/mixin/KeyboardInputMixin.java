package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.client.HideSeekGame;
import com.fenretix.chameleon.client.PoseManager;
import com.fenretix.chameleon.client.PositionLock;
import com.fenretix.chameleon.client.SpiderClimb;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Movement input adjustments at the tail of the keyboard input tick:
 * - with a position lock, a held pose or spider climb: holding sneak while neither
 *   locked nor on a ceiling scales horizontal input by POSE_FINE_FACTOR for fine
 *   adjustment, and the sneak flag is cleared unless clinging to a ceiling unlocked.
 * - a win freeze, or a position lock without spider climb, zeroes all movement input.
 */
@Mixin(net.minecraft.class_743.class)
public class KeyboardInputMixin {

    /** Horizontal input scale while sneaking to fine-adjust a pose. */
    private static final float POSE_FINE_FACTOR = 0.28f;

    @Inject(method = "tick(ZF)V", at = @At("TAIL"))
    private void cham$freezeMovement(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        net.minecraft.class_744 self = (net.minecraft.class_744) (Object) this;
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.field_1724 != null
                && (PositionLock.isLocked()
                || PoseManager.getPose(mc.field_1724.method_5667()) != null
                || SpiderClimb.isActive())) {
            // Sneak while not locked and not on a ceiling: scale horizontal input down.
            if (!PositionLock.isLocked()
                    && mc.field_1690.field_1832.method_1434()
                    && !SpiderClimb.isOnCeiling()) {
                // Full forward input of 1.0 becomes 0.28.
                self.field_3905 *= POSE_FINE_FACTOR;
                self.field_3907 *= POSE_FINE_FACTOR;
            }
            // Clear the sneak flag, except on a ceiling while not position-locked.
            if (PositionLock.isLocked() || !SpiderClimb.isOnCeiling()) {
                // The scaling above reads the sneak key binding, not this flag, so clearing the
                // flag here does not affect it.
                self.field_3903 = false;
            }
        }

        // Win freeze zeroes all input; a position lock does too unless spider climb is active.
        if (!HideSeekGame.isWinFreeze()) {
            // A win freeze skips both early returns, so it zeroes input even during spider climb.
            if (!PositionLock.isLocked()) return;
            if (SpiderClimb.isActive()) return;
        }
        // Runs after the pose branch, so it overrides the fine-adjust scaling: both axes and every
        // boolean input flag are reset.
        self.field_3905 = 0;
        self.field_3907 = 0;
        self.field_3910 = false;
        self.field_3909 = false;
        self.field_3908 = false;
        self.field_3906 = false;
        self.field_3904 = false;
        self.field_3903 = false;
    }
}
