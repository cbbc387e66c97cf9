package com.fenretix.chameleon.mixin;

import com.fenretix.chameleon.PoseState;
import com.fenretix.chameleon.client.Poses;

import net.minecraft.class_1657;
import net.minecraft.class_4048;
import net.minecraft.class_4050;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Fits the player's hitbox to the pose recorded for them in
 * {@link PoseState}: lower and/or wider than the vanilla dimensions.
 */
@Mixin(class_1657.class)
public abstract class PlayerDimensionsMixin {

    /**
     * Injected at RETURN so vanilla's dimensions for the pose serve as the baseline.
     */
    @Inject(method = "getBaseDimensions", at = @At("RETURN"), cancellable = true)
    private void cham$poseHitbox(class_4050 pose, CallbackInfoReturnable<class_4048> cir) {
        Integer idx = PoseState.poseOf(((class_1657) (Object) this).method_5667());
        // Players with no recorded pose keep the vanilla dimensions.
        if (idx == null) return;

        class_4048 base = cir.getReturnValue();
        if (base == null) return;

        float height = Poses.hitboxHeight(idx);
        // Width never drops below vanilla and height never rises above it. Vanilla 0.6 x 1.8 with
        // a pose of 0.9 wide and 0.6 tall gives 0.9 x 0.6.
        float width = Math.max(base.comp_2185(), Poses.hitboxWidth(idx));

        // Only widen/shrink past what vanilla already decided for this pose.
        if (height >= base.comp_2186() && width <= base.comp_2185()) return;

        // base.comp_2187() is carried onto the new dimensions, so only width and height change.
        cir.setReturnValue(
            class_4048.method_18384(width, Math.min(height, base.comp_2186())).method_55685(base.comp_2187()));
    }
}
