package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.HideSeekGame;
import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.PositionLock;
import com.fenretix.mechachameleon.client.SpiderClimb;

import net.minecraft.class_310;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Stops player-controlled movement.
 *
 * <p>{@code KeyboardInput.tick} turns the movement keys into the movement
 * fields on the input. Overwriting those fields AFTER that tick keeps the
 * keyboard from moving the player in the locked modes. The mouse is untouched,
 * so looking is unaffected.
 */
@Mixin(class_743.class)
public class KeyboardInputMixin {
    // 28% speed
    private static final float POSE_FINE_FACTOR = 0.28f;

    /**
     * The (ZF)V descriptor pins the tick overload that takes a boolean and a float.
     */
    @Inject(method = "tick(ZF)V", at = @At("TAIL"))
    private void mecha$freezeMovement(boolean slowDown, float slowDownFactor, CallbackInfo ci) {
        class_744 self = (class_744) (Object) this;
        class_310 mc = class_310.method_1551();
        // Posed avatar or PositionLock on.
        boolean posed = mc.field_1724 != null
                && (PositionLock.isLocked()
                || PoseManager
                        .getPose(mc.field_1724.method_5667()) != null);
        // Posed or locked always clears field_3903, even in pose-fine mode.
        if (posed) {
            // Pose-fine mode: instead of zeroing the directional input, scale it
            // down so a single tap nudges the pose step-by-step — but only when
            // sneak is held and PositionLock is off.
            if (!PositionLock.isLocked()
                    && mc.field_1690.field_1832.method_1434()) {
                // Scaling rather than zeroing turns a full press of 1.0 into 0.28, keeping the
                // sign of the input.
                self.field_3905 *= POSE_FINE_FACTOR;
                self.field_3907 *= POSE_FINE_FACTOR;
            }
            self.field_3903 = false;
        }

        // Win-freeze overrides everything. PositionLock alone freezes only while spider climb is
        // inactive.
        boolean freeze = HideSeekGame.isWinFreeze()
                // Spider climb keeps its input unless win-frozen.
                || (PositionLock.isLocked() && !SpiderClimb.isActive());
        if (!freeze) return;
        // While frozen, no movement key reaches the player entity.
        self.field_3905 = 0.0f;
        self.field_3907 = 0.0f;
        self.field_3910 = false;
        self.field_3909 = false;
        self.field_3908 = false;
        self.field_3906 = false;
        self.field_3904 = false;
        self.field_3903 = false;
    }
}
