/*
 * Runs after the player model computes its vanilla angles and overwrites body, limb and optional
 * head rotations for players with an effective pose from PoseManager, resolved through PoseTuner.
 * A player with no pose who is the local PaintMode player or render-locked has every main part
 * zeroed instead. In both paths the outer-layer parts and the hat are then copied from their base
 * parts, so the layers match.
 */
package com.fenretix.mechachameleon.mixin;

import com.fenretix.mechachameleon.client.PaintMode;
import com.fenretix.mechachameleon.client.PoseManager;
import com.fenretix.mechachameleon.client.PoseTuner;
import com.fenretix.mechachameleon.client.Poses;
import com.fenretix.mechachameleon.client.PositionLock;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_591.class)
public abstract class PlayerModelPoseMixin {

    @Shadow public class_630 field_3484; // follows the left arm
    @Shadow public class_630 field_3486; // follows the right arm
    @Shadow public class_630 field_3482; // follows the left leg
    @Shadow public class_630 field_3479; // follows the right leg
    @Shadow public class_630 field_3483; // follows the body

    /**
     * Injected at TAIL so these angles override the walk and look animation vanilla just wrote.
     */
    @Inject(method = "setAngles(Lnet/minecraft/entity/LivingEntity;FFFFF)V", at = @At("TAIL"))
    private void mecha$applyPose(class_1309 entity, float limbAngle, float limbDistance,
                                 float animationProgress, float headYaw, float headPitch, CallbackInfo ci) {
        // The model also serves non-player entities, which are left alone.
        if (!((Object) entity instanceof class_1657)) return;
        class_572<?> biped = (class_572<?>) (Object) this;

        Integer idx = PoseManager.effectivePose(entity.method_5667());
        if (idx == null) {
            // reset to the rest pose in paint mode or while locked
            boolean studioLocal = PaintMode.active
                    && entity == class_310.method_1551().field_1724;
            boolean locked = PositionLock.isRenderLocked(entity.method_5667());
            if (studioLocal || locked) {
                rest(biped.field_3398);
                rest(biped.field_3391);
                rest(biped.field_3401);
                rest(biped.field_27433);
                rest(biped.field_3392);
                rest(biped.field_3397);
                // Without these copies the outer-layer parts would keep the vanilla swing while
                // the base parts sit at rest.
                field_3483.method_17138(biped.field_3391);
                field_3486.method_17138(biped.field_3401);
                field_3484.method_17138(biped.field_27433);
                field_3479.method_17138(biped.field_3392);
                field_3482.method_17138(biped.field_3397);
                biped.field_3394.method_17138(biped.field_3398);
            }
            return;
        }

        // A null resolution leaves the vanilla angles in place.
        Poses.Pose p = PoseTuner.resolve(entity, idx);
        if (p == null) return;

        set(biped.field_3391, p.body);
        set(biped.field_3401, p.rightArm);
        set(biped.field_27433,  p.leftArm);
        set(biped.field_3392, p.rightLeg);
        set(biped.field_3397,  p.leftLeg);
        // a null head keeps the player's look
        if (p.head != null) {
            set(biped.field_3398, p.head);
            biped.field_3394.method_17138(biped.field_3398);
        }

        // keep the outer layer in sync
        field_3483.method_17138(biped.field_3391);
        field_3486.method_17138(biped.field_3401);
        field_3484.method_17138(biped.field_27433);
        field_3479.method_17138(biped.field_3392);
        field_3482.method_17138(biped.field_3397);
    }

    /**
     * Writes r[0], r[1] and r[2] to field_3654, field_3675 and field_3674. Each array needs at
     * least three entries, and only the head array is null-checked by the caller.
     */
    private static void set(class_630 part, float[] r) {
        part.field_3654 = r[0]; part.field_3675 = r[1]; part.field_3674 = r[2];
    }

    private static void rest(class_630 part) {
        part.field_3654 = 0f; part.field_3675 = 0f; part.field_3674 = 0f;
    }
}
